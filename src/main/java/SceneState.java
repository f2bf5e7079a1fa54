import java.util.Vector;

/**
 * A scene made of a stack of scenes. The top scene is updated and gets the
 * keys; the whole stack is drawn from the bottom up. A scene pushed on top
 * pauses the one below, which resumes when the top one is taken away.
 */
public abstract class SceneState implements Scene, KeyHandler
{
	private Vector scenes = new Vector();
	
	public final void switchTo(Scene scene)
	{
		// The old top is paused before the new scene is pushed and shown.
		if (!scenes.isEmpty()) currentView().pause();
		scenes.addElement(scene);
		scene.show();
	}
	
	public final void exitScene()
	{
		if (scenes.isEmpty()) return;
		Scene top = currentView();
		// The top is hidden before it is removed, then the one below resumes.
		top.hide();
		scenes.removeElementAt(scenes.size() - 1);
		if (!scenes.isEmpty()) currentView().resume();
	}
	
	public final Scene currentView()
	{
		// Null when the stack is empty.
		return scenes.isEmpty()? null: (Scene) scenes.lastElement();
	}
	
	/**
	 * Disposes the scenes from the bottom up without calling hide.
	 */
	public void dispose()
	{
		for (int i = 0; i < scenes.size(); i++)
			((Scene) scenes.elementAt(i)).dispose();
		scenes.removeAllElements();
	}
	
	public void show() {}
	public void hide() {}
	
	public void pause()
	{
		if (!scenes.isEmpty()) currentView().pause();
	}
	
	public void resume()
	{
		if (!scenes.isEmpty()) currentView().resume();
	}
	
	public void update()
	{
		if (!scenes.isEmpty()) currentView().update();
	}
	
	public void render()
	{
		// Drawn from the bottom up, so the top scene is painted over the others.
		for (int i = 0; i < scenes.size(); i++)
			((Scene) scenes.elementAt(i)).render();
	}
	
	public boolean onKeyPressed(int key)
	{
		Scene top = currentView();
		// False when the stack is empty or the top takes no keys.
		return top instanceof KeyHandler && ((KeyHandler) top).onKeyPressed(key);
	}
	
	public boolean onKeyReleased(int key)
	{
		Scene top = currentView();
		return top instanceof KeyHandler && ((KeyHandler) top).onKeyReleased(key);
	}
}
