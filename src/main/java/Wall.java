/**
 * A danger cell: it hurts the knight by a percent of his maximum health.
 */
public final class Wall extends BaseScene
{
	private int damage;
	
	public Wall(DataReader reader)
	{
		super(reader);
		((Animation)sprite).loadFrames(0, reader);
		((Animation)sprite).setAnimation(0);
		sprite.play();
		damage = reader.readInt();
	}
	
	public final Sprite createView()
	{
		return new Animation(10);
	}
	
	public final int interact(BaseScene actor)
	{
		// Only the knight is hurt, with a null source because this is no blow.
		if (actor instanceof PlayerActor) ((PlayerActor)actor).takeDamage(damage, null);
		return 0;
	}
}
