public final class MessageActor extends BaseScene
{
	public String message;

	public MessageActor(DataReader memory, Object value)
	{
		super(memory);
		((AnimatedSprite)sprite).readFrame(memory);
		sprite.pause();
		message = (String)value;
	}

	public final Sprite createView()
	{
		return new AnimatedSprite(100);
	}
}
