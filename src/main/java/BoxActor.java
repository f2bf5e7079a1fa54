public final class BoxActor extends PathWalker
{
	public BoxActor(DataReader reader)
	{
		super(reader);
	}
	
	public final void onTrigger()
	{
		int freecells = GameBase.engine.countFreeSteps(grid, getX(), getY(), direction, 1);
		
		if(freecells == 0)
		{
			halt(0);
			return;
		}
	
		target.setPosition(getX() + direction.x * 18, getY() + direction.y * 18);
		
		stepIndex = initialStep;
		GameBase.levels.onPlayerMoved(target.x / 18, target.y / 18);
	}
}
