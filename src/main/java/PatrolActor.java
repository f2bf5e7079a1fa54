/**
 * Solid actor that starts hidden and fires out periodically. Once per delay it becomes visible and
 * moves 15 units along its direction from the origin recorded in show. When the base move fails,
 * it hides and returns to the origin. interact damages a PlayerActor and returns 0 for it and for
 * toggles that are on, -1 otherwise.
 */
public final class PatrolActor extends MovingUnit
{
	private Point origin = new Point();
	private int delay;
	private long lastTick;
	private int damage;

	public PatrolActor(DataReader memory)
	{
		super(memory);
		((Animation)sprite).loadFrames(0, memory);
		((Animation)sprite).setAnimation(0);
		this.damage = memory.readInt();
		this.delay = memory.readInt();
		setDirection(memory.readByte());
		lastTick = (System.currentTimeMillis()
				+ GameBase.randomBetween(delay, 0));
		sprite.visible = false;
	}

	public final Sprite createView()
	{
		return new Animation(1000);
	}

	public final void show()
	{
		super.show();
		origin.setPosition(getX(), getY());
	}

	public final void reset()
	{
	}

	public final void pause()
	{
		super.pause();
		// pause stores the elapsed time in lastTick and resume turns it back into a timestamp, so
		// the wait carries over; e.g. a tick at 1000 and a pause at 1300 store 300, and resuming
		// at 5000 gives 4700.
		lastTick = (System.currentTimeMillis() - lastTick);
	}

	public final void resume()
	{
		super.resume();
		lastTick = (System.currentTimeMillis() - lastTick);
	}

	public final void onUpdate()
	{
		// Nothing happens until delay milliseconds have passed since lastTick, which is then reset
		// to the current time.
		if (lastTick + delay < System.currentTimeMillis())
		{
			advance();
			lastTick = System.currentTimeMillis();
		}
	}

	private void advance()
	{
		sprite.visible = true;
		sprite.play();
		savedStep = stepSize;
		// The target is always measured from origin rather than the current position, so repeated
		// advances land on the same spot.
		resize(origin.x
				+ (direction.x * 15),
				origin.y + (direction.y * 15));
	}

	private void retreat()
	{
		sprite.visible = false;
		sprite.stop();
		savedStep = 0;
		resize(origin.x, origin.y);
	}

	public final boolean isSolid()
	{
		return true;
	}

	public final int moveBy(int x, int y, Point obstacle)
	{
		// Any negative base result retracts the actor, and every other result is reported as 0.
		if (super.moveBy(x, y, obstacle) < 0)
		{
			retreat();
			return -1;
		}
		return 0;
	}

	public final int interact(BaseScene target)
	{
		if ((target instanceof PlayerActor))
		{
			((PlayerActor)target).takeDamage(damage, null);
			return 0;
		}
		if (target instanceof Toggle
				&& ((Toggle)target).isOn())
			return 0;
		return -1;
	}

	public final boolean accepts(BaseScene target)
	{
		// Player2 is refused even if it also matches one of the accepted types.
		return !(target instanceof Player2)
				&& (target instanceof PathWalker
						|| target instanceof PlayerActor
						|| target instanceof Toggle);
	}
}
