/**
 * The menu cursor: an animation read from the "menu" definition.
 */
public final class Menu
{
	private Animation cursor;
	
	public Menu(DataReader reader)
	{
		cursor = new Animation(0);
		cursor.loadFrames(0, reader);
		cursor.setAnimation(0);
		cursor.play();
	}
	
	public final void moveCursor(int x, int y)
	{
		cursor.setOffset(x, y);
	}
	
	public final void update()
	{
		cursor.tick();
	}
	
	public final void render()
	{
		cursor.draw(0, 0);
	}
}
