/**
 * Scrolls the view to an exit point just past the owner's bounds in its facing direction,
 * remembering the owner's current position. On arrival it resizes the owner to the target, calls
 * finishMove if the engine allows the move to the exit, and then resizes the owner to the exit.
 * onFinish resizes the owner back to the saved position.
 */
public final class FollowerEffect extends ViewScroller
{
	private MovingUnit owner;
	private int exitX;
	private int exitY;
	
	private int ownerX;
	private int ownerY;
	
	private int targetX;
	private int targetY;

	public FollowerEffect(int x, int y, MovingUnit owner)
	{
		this.owner = owner;
		targetX = x;
		targetY = y;
		Rect ownerBounds = owner.renderer.bounds;
		// The offset along each axis is the bound size plus 10; e.g. direction.x = 1 and width 16
		// give exitX = x + 26.
		exitX = (x + owner.direction.x
				* (9 + ownerBounds.width + 1));
		exitY = y + owner.direction.y
				* (9 + ownerBounds.height + 1);
		ownerX = owner.getX();
		ownerY = owner.getY();
		scrollTo(exitX, exitY, 0);
	}
	
	public final void onArrive()
	{
		owner.resize(targetX, targetY);
		if (GameBase.engine.checkMove(owner.renderer, exitX, exitY) >= 0)
			finishMove();
		owner.resize(exitX, exitY);
	}
	
	public final void onFinish()
	{
		owner.resize(ownerX, ownerY);
	}
}
