public final class BlockActor extends BaseScene
{
	public BlockActor(DataReader memory)
	{
		super(memory);
		((AnimatedSprite)sprite).readFrame(memory);
		sprite.pause();
	}

	public final Sprite createView()
	{
		return new AnimatedSprite(100);
	}
}
