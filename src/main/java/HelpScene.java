import java.util.Vector;

/**
 * The ending text; when it is closed the game is over (message 32).
 */
public final class HelpScene extends DialogBox
{
	public HelpScene()
	{
		super(GameBase.engine.getStringByText("end1"), true);
		// Listens for message 8, and any one of them ends the game.
		GameBase.engine.addEntry(this, 8);
	}
	
	public final void update()
	{
		super.update();
		Vector events = GameBase.engine.getEvents(this);
		if (!events.isEmpty())
		{
			// Cleared before message 32 is sent, so the same events are not handled again.
			events.removeAllElements();
			GameBase.engine.dispatchEvent(new Message(32, null));
		}
	}
	
	public final void hide()
	{
		GameBase.engine.removeEntry(this);
	}
}
