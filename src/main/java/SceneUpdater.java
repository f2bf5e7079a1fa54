/*
 * Scene that forwards each lifecycle call to every object in Game.scene.objects, in list order.
 * update expires popups after all objects have run. render refreshes the map and draws the engine
 * sprites and popups first, then calls each object's own render on top.
 */
import java.util.Vector;

public final class SceneUpdater implements Scene
{
	public final void dispose()
	{ 
	}
	
	public final void show()
	{
		Vector actors = Game.scene.objects;
		// The size is read once, so objects appended during a pass are not visited until the next
		// one.
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).show();
	}

	public final void hide()
	{
		Vector actors = Game.scene.objects;
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).hide();
	}

	public final void pause()
	{
		Vector actors = Game.scene.objects;
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).pause();
	}

	public final void resume()
	{
		Vector actors = Game.scene.objects;
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).resume();
	}
	
	public final void update()
	{
		Vector actors = Game.scene.objects;
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).update();
		Game.progress.expirePopups();
	}

	public final void render()
	{
		GameBase.mapReader.refresh();
		GameBase.engine.drawSprites();
		Game.progress.drawPopups();
		Vector actors = Game.scene.objects;
		int size = actors.size();
		for (int i = 0; i < size; i++)
			((BaseScene)actors.elementAt(i)).render();
	}
}
