public final class FollowerEffect extends ViewScroller
{
	private MovingUnit owner;
	private int x2;
	private int y2;
	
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
		x2 = (x + owner.direction.x
				* (9 + ownerBounds.width + 1));
		y2 = y + owner.direction.y
				* (9 + ownerBounds.height + 1);
		ownerX = owner.getX();
		ownerY = owner.getY();
		scrollTo(x2, y2, 0);
	}
	
	public final void onArrive()
	{
		owner.resize(targetX, targetY);
		if (GameBase.engine.checkMove(owner.renderer, x2, y2) >= 0)
			finishMove();
		owner.resize(x2, y2);
	}
	
	public final void onFinish()
	{
		owner.resize(ownerX, ownerY);
	}
}
