/**
 * The soul the knight leaves where he died; it is only shown.
 */
public final class SoulPickup extends BaseScene
{
	public SoulPickup(DataReader reader)
	{
		// Only frames follow the base data for this object.
		super(reader);
		((Animation)sprite).loadFrames(0, reader);
		((Animation)sprite).setAnimation(0);
		sprite.play();
	}
	
	public final Sprite createView()
	{
		return new Animation(100);
	}
}
