public final class PlayerUnit extends MovingUnit
{
	private Point destination, path;
	private int mode, targetId;
	public PlayerUnit(DataReader reader, int mode)
	{
		super(reader);
		AnimatedSprite sprite = (AnimatedSprite) this.sprite;
		sprite.load(reader);
		sprite.defineAnimation(2, reader.readShort());
		sprite.defineAnimation(3, reader.readShort());
		sprite.defineAnimation(1, reader.readShort());
		this.sprite.pause();
		destination = new Point();
		path = new Point();
		this.mode = mode;
		if (this.mode == 1)
		{
			setFacing(0);
		}
		else
		{
			if (this.mode == 2)
			{
				setFacing(2);
			}
		}
		targetId = reader.readInt();
	}
	public final Sprite createView() {return new AnimatedSprite(100);}
	public final int tryStep(int x, int y, Point step)
	{
		int sx = ((offset.x + x)/1000);
		int sy = ((offset.y + y)/1000);
		if (GameEngine.manhattanDistance(getX(), getY(), sx, sy) >= GameEngine.manhattanDistance(getX(), getY(), destination.x, destination.y))
		{
			step.setPosition(1000 * Math.abs(destination.x - getX()) * heading.x, 1000 * Math.abs(destination.y - getY()) * heading.y);
			setMoveState(0);
			moveState = 0;
			return -1;
		}
		if (GameBase.engine.checkMove(renderer, sx, sy) == -1)
		{
			setMoveState(0);
			moveState = 0;
			return -1;
		}
		return 0;
	}
	public final int orderFor(BaseScene order)
	{	
		if (order == Game.scene.player)
		{
			((Usable)order).use(targetId, null);
			return 0;
		}
		if (order instanceof TriggerActor)
		{				
			order.orderFor(this);
			return 0;
		}
		return -1;
	}
	public final boolean accepts(BaseScene scene)
	{
		if (scene instanceof PlayerUnit || scene instanceof PatrolActor || scene instanceof Portal)
		{
			return false;
		}
		if (scene instanceof PathWalker && ((MovingUnit)scene).moveState != 0)
		{
			return false;
		}
		if (scene instanceof PlayerActor && this.moveState==0)
		{
			return false;
		}
		if (scene instanceof TriggerActor && this.moveState==0)
		{
			return false;
		}
		return true;
	}
	public final void startMove()
	{
		if (facing == 0)
		{
			return;
		}
		if (moveState != 0)
		{
			return;
		}
		AnimatedSprite sprite = (AnimatedSprite) this.sprite;
		switch (facing)
		{
			case 1:
			{
				setFacing(0);
				sprite.setAnimation(2);
				break;
			}
			
			case 2:
			{
				setFacing(1);
				sprite.setAnimation(3);
				break;
			}
			
			case 3:
			{
				setFacing(2);
				sprite.setAnimation(1);
				break;
			}
			
			case 4:
			{
				setFacing(3);
				sprite.setAnimation(0);
				break;
			}
		}
		int x = ((getX()/18) + heading.x) * 18 + 9;
		int y = ((getY()/18) + heading.y) * 18 + 9;
		destination.setPosition(x, y);
		moveState = direction;
	}
	private void nudge(Point p)
	{
		if (mode == 3)
		{
			MovingUnit.turnLeft(p);
		}
		else
		{
			MovingUnit.turnRight(p);
		}
	}
	private void findRoute()
	{
		path.copyFrom(heading);
		if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) > 0)
		{
			setMoveState(MovingUnit.directionOf(path));
			return;
		}
		nudge(path);
		if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) > 0)
		{
			setMoveState(MovingUnit.directionOf(path));
			return;
		}
		nudge(path);
		if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) > 0)
		{
			setMoveState(MovingUnit.directionOf(path));
			return;
		}
		nudge(path);
		if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) > 0)
		{
			setMoveState(MovingUnit.directionOf(path));
			return;
		}
		setMoveState(0);
		moveState = 0;	
	}
	public final void onEnter()
	{
		if (moveState != 0)
		{
			return;
		}
		if (mode == 1 || mode == 2)
		{
			if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), heading, 1) > 0)
			{
				setMoveState(MovingUnit.directionOf(heading));
			}
			else
			{
				if (mode == 1)
				{
					if (getFacing() == 0)
					{
						setFacing(1);
					}
					else
					{
						setFacing(0);
					}
					return;
				}
				if (mode == 2)
				{
					if (getFacing() == 2)
					{
						setFacing(3);
					}
					else
					{
						setFacing(2);
					}
				}
			}
			return;
		}
		path.copyFrom(heading);
		if (mode == 3)
		{
			MovingUnit.turnRight(path);
			if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) == 0)
			{
				findRoute();
			}
			else
			{
				int sx = ((getX()/18) + path.x)*18 + 9;
				int sy = ((getY()/18) + path.y)*18 + 9;
				MovingUnit.turnRight(path);
				if (GameBase.engine.countFreeSteps(renderer, sx, sy, path, 1) == 0)
				{
					path.copyFrom(heading);
					MovingUnit.turnRight(path);
					setFacing(MovingUnit.sideOf(path));
					findRoute();
				}
				else
				{
					findRoute();
				}
			}
		}
		else
		{
			MovingUnit.turnLeft(path);
			if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) == 0)
			{
				findRoute();
			}
			else
			{
				int sx = ((getX()/18) + path.x)*18 + 9;
				int sy = ((getY()/18) + path.y)*18 + 9;
				MovingUnit.turnLeft(path);
				if (GameBase.engine.countFreeSteps(renderer, sx, sy, path, 1) == 0)
				{
					path.copyFrom(heading);
					MovingUnit.turnLeft(path);
					setFacing(MovingUnit.sideOf(path));
					findRoute();
				}
				else
				{
					findRoute();
				}
			}
		}
	}
	public final boolean isModal() {return false;}
	public final boolean isBlocking() {return true;}
}
