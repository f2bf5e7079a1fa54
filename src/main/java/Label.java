import javax.microedition.lcdui.Graphics;

/**
 * A line of text in the bitmap font, with room around it for the menu cursor.
 */
public final class Label
{
	private static final int PAD_X = 12, PAD_Y = 4;
	
	public Rect bounds = new Rect();
	private String text;
	private BitmapFont font;
	
	public Label(String text, BitmapFont font)
	{
		this(text, font, font.stringWidth(text));
	}
	
	public Label(String text, BitmapFont font, int width)
	{
		this.font = font;
		setText(text, width);
	}
	
	public final void setText(String text, int width)
	{
		this.text = text;
		// The padding is added on both sides, so text 40 wide gives bounds 64 wide and a height of
		// charHeight + 8.
		bounds.width = width + 2 * PAD_X;
		bounds.height = font.charHeight + 2 * PAD_Y;
	}
	
	/** Places the label; the anchor takes Graphics.HCENTER and Graphics.VCENTER, else top left. */
	public final void place(int x, int y, int anchor)
	{
		// Centring takes half of the padded size, not half of the text.
		if ((anchor & Graphics.HCENTER) != 0) x -= bounds.width / 2;
		if ((anchor & Graphics.VCENTER) != 0) y -= bounds.height / 2;
		bounds.x = x;
		bounds.y = y;
	}
	
	public final void draw(Graphics g)
	{
		// The text is centred across the box and sits PAD_Y below its top.
		font.drawString(g, text, bounds.x + bounds.width / 2, bounds.y + PAD_Y, Graphics.HCENTER|Graphics.TOP);
	}
}
