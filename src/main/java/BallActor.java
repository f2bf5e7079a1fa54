public final class BallActor extends PathWalker
{
	public BallActor(DataReader reader)
	{
		super(reader);
	}
	
	public final void onTrigger()
	{
		final int freecells = GameBase.engine.countFreeSteps(grid, getX(), getY(), direction, 100);
		
		if(freecells == 0)
		{
			halt(0);
			return;
		}
		
		target.setPosition(getX() + direction.x * 18 * freecells, getY() + direction.y * 18 * freecells);
		stepIndex = initialStep;
		
		GameBase.levels.onPlayerMoved(target.x / 18, target.y / 18);
	}
}
