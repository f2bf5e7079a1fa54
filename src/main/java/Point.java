/**
 * The <code>Point</code> class represents a position on a two-dimensional space.
 */
public final class Point 
{
	public int x, y;

	public Point() 
	{
		this(0, 0);
	}

	public Point(int x, int y) 
	{
		this.x = x;
		this.y = y;
	}

	public final void setPosition(int x, int y) 
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies another point to this one
	 */
	public final void copyFrom(Point point) 
	{
		// A null argument leaves the point unchanged.
		if (point != null)
			setPosition(point.x, point.y);
	}

	/**
	 * Translate the <x, y> point.
	 */
	public final void translate(int x, int y) 
	{
		this.x += x;
		this.y += y;
	}

	public final boolean equals(Object obj) 
	{
		if (obj == null)
			return false;

		if (obj == this)
			return true;

		if (obj instanceof Point) 
		{
			Point point = (Point) obj;

			if (x == point.x && y == point.y)
				return true;

			return false;
		}

		return false;
	}
	
	/**
	 * This compares coordinates without building a Point.
	 */
	public final boolean isAt(int x, int y)
	{
		if(this.x == x && this.y == y) return true;
		return false;
	}
}
