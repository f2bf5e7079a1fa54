/**
 * Computer-controlled moving obstacle that walks tile by tile and hurts the player on contact.
 * mode picks the behaviour: modes 1 and 2 shuttle along one axis, reversing when blocked, while
 * other modes follow walls, mode 3 hugging its right side and the rest their left. onUpdate
 * chooses a direction only while idle, startMove turns that choice into a destination at the
 * centre of the next 18 px tile, and stepToward clips each step so the unit stops exactly there or
 * when the engine reports a blocked move. accepts and interact decide which objects may share its
 * cell and what contact does.
 */
public final class PlayerUnit extends MovingUnit
{
	private Point destination, path;
	private int mode, damage;
	public PlayerUnit(DataReader reader, int mode)
	{
		super(reader);
		Animation sprite = (Animation) this.sprite;
		// Frame sets are read from the stream in this fixed order, so it must match the data
		// layout; damage is read after them.
		sprite.loadFrames(0, reader);
		sprite.setAnimation(0);
		sprite.loadFrames(2, reader);
		sprite.loadFrames(3, reader);
		sprite.loadFrames(1, reader);
		this.sprite.play();
		destination = new Point();
		path = new Point();
		this.mode = mode;
		if (this.mode == 1)
		{
			setDirection(0);
		}
		else
		{
			if (this.mode == 2)
			{
				setDirection(2);
			}
		}
		damage = reader.readInt();
	}
	public final Sprite createView() {return new Animation(100);}
	public final int stepToward(int x, int y, Point step)
	{
		int sx = ((fixedPos.x + x)/1000);
		int sy = ((fixedPos.y + y)/1000);
		// Once the next step would reach or pass the destination, the step is trimmed to land on
		// it; e.g. x 45, destination 63, heading +1 gives a step of 18000 thousandths.
		if (GameEngine.manhattanDistance(getX(), getY(), sx, sy) >= GameEngine.manhattanDistance(getX(), getY(), destination.x, destination.y))
		{
			step.setPosition(1000 * Math.abs(destination.x - getX()) * direction.x, 1000 * Math.abs(destination.y - getY()) * direction.y);
			setMoveState(0);
			moveState = 0;
			return -1;
		}
		// A blocked move also halts the unit, leaving the step unchanged.
		if (GameBase.engine.checkMove(renderer, sx, sy) == -1)
		{
			setMoveState(0);
			moveState = 0;
			return -1;
		}
		return 0;
	}
	public final int interact(BaseScene order)
	{	
		// Contact with the player deals this unit's damage; trigger actors are handed this unit in
		// turn.
		if (order == Game.scene.player)
		{
			((Usable)order).takeDamage(damage, null);
			return 0;
		}
		if (order instanceof TriggerActor)
		{				
			order.interact(this);
			return 0;
		}
		return -1;
	}
	public final boolean accepts(BaseScene scene)
	{
		// Other units of this kind, patrol actors and portals never share its cell, and path
		// walkers only while standing still.
		if (scene instanceof PlayerUnit || scene instanceof PatrolActor || scene instanceof Portal)
		{
			return false;
		}
		if (scene instanceof PathWalker && ((MovingUnit)scene).moveState != 0)
		{
			return false;
		}
		// Player actors and triggers are accepted only while this unit is moving.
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
		if (nextMode == 0)
		{
			return;
		}
		if (moveState != 0)
		{
			return;
		}
		Animation sprite = (Animation) this.sprite;
		// nextMode 1 to 4 maps to direction 0 to 3, with animations 2, 3, 1 and 0.
		switch (nextMode)
		{
			case 1:
			{
				setDirection(0);
				sprite.setAnimation(2);
				break;
			}
			
			case 2:
			{
				setDirection(1);
				sprite.setAnimation(3);
				break;
			}
			
			case 3:
			{
				setDirection(2);
				sprite.setAnimation(1);
				break;
			}
			
			case 4:
			{
				setDirection(3);
				sprite.setAnimation(0);
				break;
			}
		}
		// Centre of the adjacent tile; e.g. x 50 is tile 2, heading +1 gives 3*18+9 = 63.
		int x = ((getX()/18) + direction.x) * 18 + 9;
		int y = ((getY()/18) + direction.y) * 18 + 9;
		destination.setPosition(x, y);
		moveState = nextMode;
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
		// Tries the current heading and then three successive turns the same way, so all four
		// directions are checked before the unit stops.
		path.copyFrom(direction);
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
	public final void onUpdate()
	{
		if (moveState != 0)
		{
			return;
		}
		// Shuttling modes flip between directions 0 and 1 (mode 1) or 2 and 3 (mode 2) when the
		// way ahead is blocked.
		if (mode == 1 || mode == 2)
		{
			if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), direction, 1) > 0)
			{
				setMoveState(MovingUnit.directionOf(direction));
			}
			else
			{
				if (mode == 1)
				{
					if (getDirection() == 0)
					{
						setDirection(1);
					}
					else
					{
						setDirection(0);
					}
					return;
				}
				if (mode == 2)
				{
					if (getDirection() == 2)
					{
						setDirection(3);
					}
					else
					{
						setDirection(2);
					}
				}
			}
			return;
		}
		// Wall following starts by probing the side cell, right for mode 3 and left otherwise.
		path.copyFrom(direction);
		if (mode == 3)
		{
			MovingUnit.turnRight(path);
			if (GameBase.engine.countFreeSteps(renderer, getX(), getY(), path, 1) == 0)
			{
				findRoute();
			}
			else
			{
				// From the open side cell it probes one more turn; if that is blocked the unit
				// first turns toward the side before picking a route.
				int sx = ((getX()/18) + path.x)*18 + 9;
				int sy = ((getY()/18) + path.y)*18 + 9;
				MovingUnit.turnRight(path);
				if (GameBase.engine.countFreeSteps(renderer, sx, sy, path, 1) == 0)
				{
					path.copyFrom(direction);
					MovingUnit.turnRight(path);
					setDirection(MovingUnit.sideOf(path));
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
					path.copyFrom(direction);
					MovingUnit.turnLeft(path);
					setDirection(MovingUnit.sideOf(path));
					findRoute();
				}
				else
				{
					findRoute();
				}
			}
		}
	}
	public final boolean canCross() {return false;}
	public final boolean isSolid() {return true;}
}
