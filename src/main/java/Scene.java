/**
 * <p>Basic interface for main game scenes.</p>
 */
public interface Scene 
{
	void dispose();
	/**
	 * The scenes shown here build their display items in show, and render relies on that having
	 * run.
	 */
	void show();
	void hide();
	void pause();
	void resume();
	void update();
	void render();
}
