/**
 * A health potion: the knight who takes it heals by its amount.
 */
public final class HealthPickup extends BaseScene
{
	public int amount;
	
	public HealthPickup(DataReader reader)
	{
		super(reader);
		((Animation)sprite).loadFrames(0, reader);
		((Animation)sprite).setAnimation(0);
		sprite.play();
		// The amount comes after the frames, so the data must keep that order.
		amount = reader.readInt();
	}
	
	public final Sprite createView()
	{
		return new Animation(100);
	}
}
