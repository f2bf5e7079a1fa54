/**
 * The story text shown on the way to a map or on arriving there.
 */
public final class GameLevel extends DialogBox
{
	/**
	 * The title and the text are shown as given, not looked up by key.
	 */
	public GameLevel(String title, String text)
	{
		super(title, text, true);
	}
}
