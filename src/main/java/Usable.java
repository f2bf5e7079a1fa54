import java.util.Vector;

/**
 * A figure that walks by input, strikes the one in front of it and takes blows:
 * the knight, the enemies and the wanderers.
 */
public abstract class Usable extends MovingUnit
{
	/** Set while a platform carries it. */
	public boolean carried;
	private boolean firing;
	
	public Usable(DataReader reader)
	{
		super(reader);
		Animation view = (Animation) sprite;
		// walking left, right, up, down (4-7), then standing the same ways (8-11)
		for (int i = 4; i < 12; i++) view.loadFrames(i, reader);
		loadFrames(reader);
		// 8 + 3: it starts standing, facing down.
		view.setAnimation(11);
		sprite.play();
	}
	
	public Sprite createView()
	{
		return new Animation(100);
	}
	
	/** Reads the frame sets of the subclass. */
	public void loadFrames(DataReader reader) {}
	
	/** Health. */
	public abstract int getHealth();
	/** Attack. */
	public abstract int getAttack();
	public abstract void setHealth(int value);
	public abstract void die();
	
	/** 0 stand, 1-4 walk left, right, up, down, 5 strike. */
	public final void setInput(int input)
	{
		// A strike happens only on a new press of 5. Holding 5 does not strike again until some
		// other input comes.
		if (input == 5 && !firing) strike();
		firing = input == 5;
		if (input >= 1 && input <= 4) setDirection(input - 1);
		// Input 5 stops the walk.
		setMoveState(input < 5? input: 0);
	}
	
	public void startMove()
	{
		moveState = carried? 0: nextMode;
		((Animation) sprite).setAnimation((moveState != 0? 4: 8) + getDirection());
	}
	
	public boolean isBusy()
	{
		return carried;
	}
	
	/** Takes a blow of the amount; at no health it dies. */
	public void takeDamage(int amount, Point from)
	{
		// A dead figure takes no more blows, so die runs only once.
		if (getHealth() <= 0) return;
		// Clamped at 0: health 3 and a blow of 5 give 0.
		int health = Math.max(0, getHealth() - amount);
		setHealth(health);
		PlayerStats.showPopup(this, 2, amount, false);
		if (health == 0) die();
	}
	
	/** Strikes the other with its attack. */
	public void hit(Usable actor)
	{
		// The position is passed as the source, so an enemy that is hit strikes back.
		actor.takeDamage(getAttack(), position);
	}
	
	private void strike()
	{
		Rect front = new Rect();
		// The box is one 18-pixel tile ahead and the size of its own box.
		renderer.computeBounds(getX() + direction.x * 18, getY() + direction.y * 18, front);
		Vector objects = Game.scene.objects;
		for (int i = 0; i < objects.size(); i++)
		{
			Object other = objects.elementAt(i);
			if (other != this && other instanceof Usable && front.intersects(((Usable) other).renderer.bounds))
			{
				// Only the first figure found in list order is hit.
				hit((Usable) other);
				return;
			}
		}
	}
}
