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
		lastChange = (System.currentTimeMillis() - lastChange);
	}

	public final void resume()
	{
		super.resume();
		lastChange = (System.currentTimeMillis() - lastChange);
	}

	public final int getSoul()
	{
		return 0;
	}

	public final int getMaxSoul()
	{
		return 0;
	}

	public final void setSoul(int value)
	{
	}

	public final void die()
	{
	}

	public final void update()
	{
		long time = System.currentTimeMillis();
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
			view.setFrame2(4);
			break;
		case 2:
			setDirection(1);
			view.setFrame2(5);
			break;
		case 3:
			setDirection(2);
			view.setFrame2(6);
			break;
		case 4:
			setDirection(3);
			view.setFrame2(7);
			break;
		case 5:
			switch (getDirection())
			{
			case 0:
				view.setFrame2(8);
				break;
			case 1:
				view.setFrame2(9);
				break;
			case 2:
				view.setFrame2(10);
				break;
			case 3:
				view.setFrame2(11);
				break;
			}
		}
		sprite.tick();
	}
}
