/**
 * Actor that loads frame set 1 into an Animation view, selects it and starts playback when
 * constructed.
 */
public final class StartActor extends BaseScene
{
	public StartActor(DataReader memory)
	{
		super(memory);
		((Animation)sprite).loadFrames(1, memory);
		((Animation)sprite).setAnimation(1);
		sprite.play();
	}

	public final Sprite createView()
	{
		return new Animation(100);
	}
}
