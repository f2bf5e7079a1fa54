/**
 * Callbacks that return true when a key event was consumed.
 */
public interface KeyHandler
{
	public boolean onKeyPressed(int key);
	public boolean onKeyReleased(int key);
}
