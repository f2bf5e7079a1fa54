/**
 * Actor that shows a looping animation from frame set 0 and carries the map name handed in as its
 * value. When the player touches it, the player dispatches message 5 with that name.
 */
public final class MessageActor extends BaseScene
{
	public String targetMap;

	public MessageActor(DataReader memory, Object value)
	{
		super(memory);
		((Animation)sprite).loadFrames(0, memory);
		((Animation)sprite).setAnimation(0);
		sprite.play();
		targetMap = (String)value;
	}

	public final Sprite createView()
	{
		return new Animation(100);
	}
}
