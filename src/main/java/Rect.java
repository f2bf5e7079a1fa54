/**
 * An axis aligned rectangle.
 */
public final class Rect
{
	public int x, y, width, height;
	
	public final void setBounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/** Grows this rectangle to hold the given one; an empty rectangle takes it whole. */
	public final void union(int x, int y, int width, int height)
	{
		// Only a rectangle with both width and height zero counts as empty; one with just one side
		// zero is grown from as usual.
		if (this.width == 0 && this.height == 0)
		{
			setBounds(x, y, width, height);
			return;
		}
		// The far edges are taken before x and y change: (0,0,10,10) with (5,5,10,10) gives right
		// 15 and bottom 15, so (0,0,15,15).
		int right = Math.max(this.x + this.width, x + width);
		int bottom = Math.max(this.y + this.height, y + height);
		this.x = Math.min(this.x, x);
		this.y = Math.min(this.y, y);
		this.width = right - this.x;
		this.height = bottom - this.y;
	}
	
	public final boolean intersects(Rect r)
	{
		return intersects(r.x, r.y, r.width, r.height);
	}
	
	public final boolean intersects(int x, int y, int width, int height)
	{
		// The comparisons are strict, so boxes that only share an edge, such as x 0 width 10 and x
		// 10, do not meet.
		return x < this.x + this.width && this.x < x + width
				&& y < this.y + this.height && this.y < y + height;
	}
	
	public final int getX() {return x;}
	public final int getY() {return y;}
	public final int getWidth() {return width;}
	public final int getHeight() {return height;}
}
