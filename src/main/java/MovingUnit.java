/**
 * A level object that moves. Its position is kept in 1/1000 pixel; each
 * frame it starts a requested move through startMove(), then steps along
 * its direction by its speed times the time passed, asking stepToward()
 * where to stop, and moves with moveBy().
 */
public abstract class MovingUnit extends BaseScene
{
	/** The position in 1/1000 pixel. */
	public Point fixedPos;
	/** The direction of the moves, a unit vector. */
	public Point direction;
	/** The move going on: 0 none, 1-4 left, right, up, down. */
	public int moveState;
	/** The move requested, as moveState. */
	public int nextMode;
	/** Speed in pixels per second. */
	public int stepSize;
	/** Speed of a move that goes on without a move state. */
	public int savedStep;
	
	private Point step = new Point(), nudge = new Point();
	
	public MovingUnit(DataReader reader)
	{
		super(reader);
		fixedPos = new Point();
		// A new unit faces down.
		direction = new Point(0, 1);
		stepSize = reader.readInt();
	}
	
	public final void setMoveState(int mode)
	{
		nextMode = mode;
	}
	
	/** Sets the direction by its side: 0 left, 1 right, 2 up, 3 down. */
	public final void setDirection(int side)
	{
		switch (side)
		{
			// Any other side leaves the direction as it was.
			case 0: direction.setPosition(-1, 0); break;
			case 1: direction.setPosition(1, 0); break;
			case 2: direction.setPosition(0, -1); break;
			case 3: direction.setPosition(0, 1); break;
		}
	}
	
	public final int getDirection()
	{
		return sideOf(direction);
	}
	
	public void resize(int x, int y)
	{
		// The position is reset only when the whole pixel changes, so the fraction survives. With
		// fixedPos.x 12345, resize(12, ...) keeps the 345.
		if (fixedPos.x / 1000 != x || fixedPos.y / 1000 != y) fixedPos.setPosition(x * 1000, y * 1000);
		super.resize(x, y);
	}
	
	public void setPosition(int x, int y)
	{
		resize(x, y);
	}
	
	/** Forgets the requested move. */
	public final void resetRoute()
	{
		nextMode = 0;
	}
	
	/**
	 * Moves by the step in 1/1000 pixel when the way is free.
	 * @return the code of GameEngine.checkMove: 0 moved, -2 terrain, -3 another object.
	 */
	public int moveBy(int dx, int dy, Point obstacle)
	{
		// The target is checked in whole pixels. On a negative code fixedPos stays as it was.
		int rc = GameBase.engine.checkMove(renderer, (fixedPos.x + dx) / 1000, (fixedPos.y + dy) / 1000);
		if (rc >= 0)
		{
			fixedPos.translate(dx, dy);
			setPosition(fixedPos.x / 1000, fixedPos.y / 1000);
		}
		return rc;
	}
	
	/** Starts the requested move. */
	public void startMove() {}
	
	/** Checks the step; -1 stops the move here with the step corrected. */
	public int stepToward(int dx, int dy, Point step)
	{
		return 0;
	}
	
	public void update()
	{
		// a frame longer than 100 ms is taken as 100 ms, so that no step jumps a tile
		int elapsed = (int) Math.min(100, System.currentTimeMillis() - timer);
		super.update();
		startMove();
		int speed = moveState != 0? stepSize: savedStep;
		// With no speed nothing moves and stepToward is not called.
		if (speed == 0) return;
		// Pixels per second times milliseconds gives 1/1000 pixel. For example, 60 px/s over 50 ms
		// is 3000, which is 3 pixels.
		step.setPosition(direction.x * speed * elapsed, direction.y * speed * elapsed);
		// Its return value is ignored; only the step it corrects is used.
		stepToward(step.x, step.y, step);
		nudge.setPosition(0, 0);
		// a mover blocked at a corner may slide by the nudge it was given
		if (moveBy(step.x, step.y, nudge) < 0 && (nudge.x != 0 || nudge.y != 0))
			moveBy(nudge.x, nudge.y, nudge);
	}
	
	public static void turnLeft(Point p)
	{
		// Turns (x, y) into (y, -x), so facing right (1, 0) becomes up (0, -1).
		p.setPosition(p.y, -p.x);
	}
	
	public static void turnRight(Point p)
	{
		// Facing right (1, 0) becomes down (0, 1).
		p.setPosition(-p.y, p.x);
	}
	
	/** The move state of a direction: 1-4 left, right, up, down, 0 none. */
	public static int directionOf(Point p)
	{
		// X is tested first, so a diagonal counts as left or right.
		if (p.x < 0) return 1;
		if (p.x > 0) return 2;
		if (p.y < 0) return 3;
		if (p.y > 0) return 4;
		return 0;
	}
	
	/** The side of a direction: 0 left, 1 right, 2 up, 3 down. */
	public static int sideOf(Point p)
	{
		// No direction gives -1.
		return directionOf(p) - 1;
	}
}
