public final class MessageActor extends BaseScene
{
	public String message;

	public MessageActor(DataReader memory, Object value)
	{
		super(memory);
		((Animation)sprite).loadFrames(0, memory);
		((Animation)sprite).setFrame2(0);
		sprite.pause();
		message = (String)value;
	}

	public final Sprite createView()
	{
		return new Animation(100);
	}
}
