/**
 * Makes the ball slide, when triggered, along its direction across as many free 18-pixel cells as
 * countFreeSteps reports (up to 100), or resets its move state to 0 when none are free.
 */
public final class BallActor extends PathWalker
{
	public BallActor(DataReader reader)
	{
		super(reader);
	}
	
	public final void onTrigger()
	{
		final int freecells = GameBase.engine.countFreeSteps(renderer, getX(), getY(), direction, 100);
		
		if(freecells == 0)
		{
			setMoveState(0);
			return;
		}
		
		target.setPosition(getX() + direction.x * 18 * freecells, getY() + direction.y * 18 * freecells);
		moveState = nextMode;
		
		GameBase.mapReader.onPlayerMoved(target.x / 18, target.y / 18);
	}
}
