/**
 * Pushes the box one 18-pixel cell along its direction when triggered, if that cell is free;
 * otherwise its move state is reset to 0.
 */
public final class BoxActor extends PathWalker
{
	public BoxActor(DataReader reader)
	{
		super(reader);
	}
	
	public final void onTrigger()
	{
		int freecells = GameBase.engine.countFreeSteps(renderer, getX(), getY(), direction, 1);
		
		if(freecells == 0)
		{
			setMoveState(0);
			return;
		}
	
		target.setPosition(getX() + direction.x * 18, getY() + direction.y * 18);
		
		moveState = nextMode;
		GameBase.mapReader.onPlayerMoved(target.x / 18, target.y / 18);
	}
}
