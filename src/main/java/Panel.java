import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed box. The frame art is a 3x3 grid of cells: the corners, the
 * edges and the middle, which are repeated to fill the box.
 */
public final class Panel
{
	private static Image frame;
	private static int cell;
	
	private int x, y, width, height;
	
	public static void setup(int imageIndex)
	{
		frame = GameBase.engine.getImage(imageIndex);
		// The frame image is taken to be 3 cells wide, so each cell is a third of its width.
		cell = frame.getWidth() / 3;
	}
	
	public Panel(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
	
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public final int getX() {return x;}
	public final int getWidth() {return width;}
	public final int getHeight() {return height;}
	
	public final void draw(Graphics g)
	{
		for (int py = 0; py < height; py += cell)
		{
			int row = py == 0? 0: (py + cell >= height? 2: 1);
			for (int px = 0; px < width; px += cell)
			{
				int col = px == 0? 0: (px + cell >= width? 2: 1);
				g.drawRegion(frame, col * cell, row * cell, cell, cell, 0,
						x + (col == 2? width - cell: px), y + (row == 2? height - cell: py), Graphics.TOP|Graphics.LEFT);
			}
		}
	}
}
