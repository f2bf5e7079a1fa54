/**
 * Base for map objects that pairs a sprite from the subclass's createView with a Renderer built
 * from the same DataReader. show and hide add and remove both with the engine, though the renderer
 * is registered as a node only when its layer is 1. resize moves the position, sprite offset and
 * renderer together. The timer field holds the time of the last update, and pause and resume swap
 * it to and from elapsed time. The boolean hooks default to a passive, non-solid object that
 * accepts everything.
 */
public abstract class BaseScene implements Scene
{
	public Sprite sprite;
	public Renderer renderer;
	public Point position;
	public long timer = System.currentTimeMillis();
	public BaseScene(DataReader reader)
	{
		position = new Point(0,0);
		// createView runs before renderer exists and before subclass field initialisers, so
		// overrides must not touch either.
		sprite = createView();
		renderer = new Renderer(this, reader);
	}
	public final void dispose() {sprite = null; renderer = null;}
	public abstract Sprite createView();
	public void show()
	{
		GameBase.engine.insertSprite(sprite);
		if (renderer.layer == 1)
		{
			GameBase.engine.addNode(renderer);
		}
	}
	public void hide()
	{
		GameBase.engine.removeSprite(sprite);
		if (renderer.layer == 1)
		{
			GameBase.engine.removeNode(renderer);
		}
	}
	public void pause()
	{
		// Turns the last-update time into elapsed time; e.g. last update at 1000 and pause at 1300
		// leaves 300.
		timer = System.currentTimeMillis() - timer;
		sprite.startTimer();
	}
	public void resume()
	{
		// Reverses the pause swap: resuming at 5000 with 300 stored gives 4700, so the 300 ms
		// before the pause still count and the paused span does not.
		timer = System.currentTimeMillis() - timer;
		sprite.stopTimer();
	}
	public final int getX() {return position.x;}
	public final int getY() {return position.y;}
	public void resize(int x, int y)
	{
		position.setPosition(x,y);
		sprite.setOffset(x,y);
		renderer.resize(x, y);
	}
	public void onUpdate() {}
	public void update()
	{
		onUpdate();
		sprite.tick();
		timer = System.currentTimeMillis();
	}
	public boolean accepts(BaseScene scene) {return true;}
	public int interact(BaseScene scene) {return -1;}
	public boolean canCross() {return false;}
	public boolean isSolid() {return false;}
	public boolean canClimb() {return false;}
	public void render() {}
}
