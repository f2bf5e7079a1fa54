/**
 * Actor with no health or attack that changes behaviour at random intervals. At the start of each
 * interval it picks state 1 to 5. States 1 to 4 set a direction and a matching animation, and
 * state 5 picks an animation from the current direction. pause and resume keep the time already
 * spent in the current state.
 */
public final class RandomActor extends Usable
{
	private int state;
	private long lastChange;
	private int stateTimer;

	public RandomActor(DataReader memory)
	{
		super(memory);
		state = 1;
		lastChange = 0;
		stateTimer = 0;
		stepSize = 0;
	}
	
	public final void pause()
	{
		super.pause();
		// Same elapsed-time trick as resume: a change at 1000 and a pause at 1400 store 400, and
		// resuming at 3000 gives 2600.
		lastChange = (System.currentTimeMillis() - lastChange);
	}

	public final void resume()
	{
		super.resume();
		lastChange = (System.currentTimeMillis() - lastChange);
	}

	public final int getHealth()
	{
		return 0;
	}

	public final int getAttack()
	{
		return 0;
	}

	public final void setHealth(int value)
	{
	}

	public final void die()
	{
	}

	public final void update()
	{
		long time = System.currentTimeMillis();
		// stateTimer starts at 0, so the first update picks a state at once, and later intervals
		// come from randomBetween(2000, 1000).
		if (lastChange + stateTimer < time)
		{
			state = GameBase.randomBetween(5, 1);
			lastChange = time;
			stateTimer = GameBase.randomBetween(2000, 1000);
		}
		Animation view = (Animation)sprite;
		// states 1-4 turn and walk, state 5 stands facing the current direction
		switch (state)
		{
		case 1:
			setDirection(0);
			view.setAnimation(4);
			break;
		case 2:
			setDirection(1);
			view.setAnimation(5);
			break;
		case 3:
			setDirection(2);
			view.setAnimation(6);
			break;
		case 4:
			setDirection(3);
			view.setAnimation(7);
			break;
		case 5:
			switch (getDirection())
			{
			case 0:
				view.setAnimation(8);
				break;
			case 1:
				view.setAnimation(9);
				break;
			case 2:
				view.setAnimation(10);
				break;
			case 3:
				view.setAnimation(11);
				break;
			}
		}
		sprite.tick();
	}
}
