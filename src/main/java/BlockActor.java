/**
 * Actor that loads frame set 0 into an Animation view, selects it and starts playback when
 * constructed.
 */
public final class BlockActor extends BaseScene
{
	public BlockActor(DataReader memory)
	{
		super(memory);
		((Animation)sprite).loadFrames(0, memory);
		((Animation)sprite).setAnimation(0);
		sprite.play();
	}

	public final Sprite createView()
	{
		return new Animation(100);
	}
}
