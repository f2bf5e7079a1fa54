import java.util.Vector;

/**
 * The {@code Quest} class represents a quest sign in the game, and 
 * enlists the visual and functional properties of it.
 */
public final class Quest extends BaseScene
{
	/** Title text of the message. */
	private String titleText; 
	/** String value for the message text. */
	private String bodyText;
	
	public Quest(DataReader reader, Object text)
	{
		// The superclass reads its part of the reader first, and loadFrames continues from there,
		// so this order must stay.
		super(reader);
		((Animation) sprite).loadFrames(0, reader);
		((Animation) sprite).setAnimation(0);
		sprite.play();
		
		// text must be a Vector whose first two elements are Integer keys: the title, then the
		// body.
		Vector text0 = (Vector) text;
		titleText = GameBase.engine.getStringByKey(((Integer)text0.elementAt(0)));
		bodyText = GameBase.engine.getStringByKey(((Integer)text0.elementAt(1)));
	}
	
	public final Sprite createView()
	{
		return new Animation(100);
	}

	public final void submit()
	{
		// show the quest message
		GameBase.engine.dispatchEvent(new Message(7, new Object[]{titleText, bodyText}));
	}
}
