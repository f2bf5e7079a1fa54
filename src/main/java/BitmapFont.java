import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>The game's typical font is a bitmap font, 
 * which assigns the glyphs into the 256-range
 * of the {@code char} primitive and the area
 * of each char to the size specific to the
 * application.</p>
 * 
 * This gives the advantage of greater font
 * flexibility than MIDP's default font,
 * and reduces code clutter by encapsulating
 * the glyph char positions directly into an object.
 */
public final class BitmapFont
{
	private Image image;
	/**
	 * Glyph origins are indexed by byte value 0..255. Characters missing from charSet keep 0,0 and
	 * draw the glyph at the image's top-left.
	 */
	private int [] gx = new int[256];
	private int [] gy = new int[256];
	
	public int charWidth = 0, charHeight = 0;
	
	/**
	 * Construct a simple bitmap font to display
	 * the characters in the set.
	 * @param charSet the string of characters in this font.
	 * @param image the {@link Image} object containing the font glyphs.
	 * @param width the character width, valid for all the chars in the set
	 * @param height the character height, valid for all the chars in the set
	 */
	public BitmapFont(String charSet, Image image, int width, int height) 
	{
		this.image = image;
		charWidth = width;
		charHeight = height;
	
		byte [] temp = charSet.getBytes();
		int x = 0, y = 0;
		
		// This is the number of glyphs per row. For example, a 160-pixel-wide image with 8-pixel
		// chars holds 20 glyphs per row before wrapping to the next row.
		int range = image.getWidth() / width;
		int current = 0;
		
		for (byte c: temp) 
		{
			// The mask turns the signed byte into 0..255. For a duplicate character, the later
			// position wins.
			gx[c & 0xFF] = x;
			gy[c & 0xFF] = y;
			current++;
			
			if(current >= range)
			{
				current = 0;
				x = 0;
				y += height;
			}
			else
			{
				x += width;
			}
		}
	}
	
	/**
	 * Draw a string of characters.
	 * @param g the target {@link Graphics}.
	 * @param string the desired string to draw.
	 * @param centerX the X location.
	 * @param centerY the Y location.
	 * @param align the alignment value, it supports HCENTER, VCENTER and their combination.
	 */
	public final void drawString(Graphics g, String string, int centerX, int centerY, int align)
	{
		if((align & Graphics.HCENTER) == Graphics.HCENTER)
			centerX -= stringWidth(string) / 2;
		
		if((align & Graphics.VCENTER) == Graphics.VCENTER)
			centerY -= charHeight / 2;
		
		for (int i = 0; i < string.length(); ++i)
		{
			// Characters must be below 256 to index the glyph tables.
			int c = string.charAt(i);
			g.drawRegion(image, gx[c], gy[c], charWidth, charHeight, 0, centerX, centerY, Graphics.TOP|Graphics.LEFT);
			centerX += charWidth;
		}
	}
	
	/**
	 * Returns the total width of a string of characters in this font.
	 * The calculation does not support new-line markers.
	 * @param string the string we want to measure.
	 * @return the string's width in pixels. 
	 */
	public final int stringWidth(String string) 
	{
		return string.length() * charWidth;
	}
}
