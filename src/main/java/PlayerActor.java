/**
 * The controlled player actor. It maps held keys to an input code, keeps its health and attack in
 * Game.progress, and reacts to each item type it touches in interact. It collects keys and spends
 * them on Buttons, and pushes PathWalkers after a 200 ms contact. When moveBy is blocked, it
 * advances a platform under it and computes a side-step nudge through tryPush. While blocked is
 * set, every move is refused.
 */
public final class PlayerActor extends Usable
{
	public int keyCount;
	public boolean blocked;
	private long contactTime;

	public PlayerActor(DataReader memory)
	{
		super(memory);
		keyCount = 0;
		contactTime = 0;
		blocked = false;
	}

	public final void loadFrames(DataReader memory)
	{
		((Animation)sprite).loadFrames(14, memory);
	}
	
	public final void update()
	{
		// A dead player reads no input and skips the base update.
		if (isAlive() == false)
			return;
		// Masks are tested in a fixed order and only the first one held sets the input, or 0 when
		// none is held.
		if (GameBase.engine.isKeyHeld(1040))
			setInput(5);
		else if (GameBase.engine.isKeyHeld(516))
			setInput(1);
		else if (GameBase.engine.isKeyHeld(2056))
			setInput(2);
		else if (GameBase.engine.isKeyHeld(129))
			setInput(3);
		else if (GameBase.engine.isKeyHeld(8194))
			setInput(4);
		else
			setInput(0);
		super.update();
	}

	public final void resume()
	{
		super.resume();
		// Clearing contactTime means a push after resuming needs a new 200 ms contact.
		contactTime = 0;
	}

	public final int interact(BaseScene item)
	{
		int rc = -1;
		if ((item instanceof PathWalker))
		{
			// A push needs two contacts: the first records the time, and a later one more than 200
			// ms after it advances the walker. For example, contacts at 1000 and then 1250 push,
			// while 1000 and then 1150 do nothing. rc stays -1 in every case.
			if (contactTime != 0)
			{
				if (contactTime + 200 < System.currentTimeMillis())
				{
					((PathWalker)item).advance(getDirection());
					contactTime = 0;
					GameBase.engine.playStoredSound(6);
				}
			}
			else
				contactTime = System.currentTimeMillis();
		}
		else if ((item instanceof BlockActor))
		{
			keyCount++;
			GameBase.engine.dispatchEvent(new Message(203, item));
			GameBase.engine.playStoredSound(7);
			rc = 0;
		}
		else if ((item instanceof HealthPickup))
		{
			Game.progress.heal(((HealthPickup)item).amount);
			GameBase.engine.dispatchEvent(new Message(203, item));
			GameBase.engine.playStoredSound(7);
			rc = 0;
		}
		else if ((item instanceof Button))
		{
			// Without a key the button is not triggered and rc stays -1.
			if (keyCount > 0)
			{
				keyCount--;
				((Button)item).onTrigger();
				GameBase.engine.playStoredSound(8);
				rc = 0;
			}
		}
		else if ((item instanceof MessageActor))
		{
			GameBase.engine.dispatchEvent(new Message(5,
					((MessageActor)item).targetMap));
			rc = 0;
		}
		else if ((item instanceof Quest))
		{
			// Quest and Teleport act only when the player is not busy, but both return -1 either
			// way.
			if (!isBusy())
				((Quest)item).submit();
			rc = -1;
		}
		else if ((item instanceof Teleport))
		{
			if (!isBusy())
				((Teleport)item).react(this);
			rc = -1;
		}
		else if ((item instanceof Wall))
		{
			item.interact(this);
			rc = 0;
		}
		else if ((item instanceof TriggerActor))
		{
			item.interact(this);
			rc = 0;
		}
		return rc;
	}

	public final boolean accepts(BaseScene target)
	{
		if ((target instanceof PatrolActor))
			return false;
		if ((target instanceof Player2))
			return false;
		if ((target instanceof PlayerUnit))
			return false;
		return true;
	}

	public final boolean isPlayer()
	{
		return true;
	}
	
	public final int getHealth()
	{
		return Game.progress.current;
	}

	public final int getAttack()
	{
		return Game.progress.attack;
	}

	public final void setHealth(int value)
	{
		Game.progress.current = value;
	}

	public final void takeDamage(int amount, Point from)
	{
		// No damage is taken while Game.levelReady is set.
		if (Game.levelReady)
			return;
		// Damage without a source point is first converted with Game.progress.percentOfMax.
		if (from == null)
			amount = Game.progress.percentOfMax(amount);
		super.takeDamage(amount, from);
		if (isAlive())
			GameBase.engine.playStoredSound(1);
	}

	public final int moveBy(int dx, int dy, Point obstacle)
	{
		if (blocked)
			return -1;
		int rc;
		if ((rc = super.moveBy(dx, dy, obstacle)) >= 0)
		{
			// A successful move resets the push timer and always reports 0.
			contactTime = 0;
			return 0;
		}
		PathWalker platform;
		// Pixel position / 18 gives the tile cell (e.g. x 40 is column 2). A platform found there
		// is advanced in the facing direction.
		if (GameBase.mapReader.hasTile(getX() / 18,
				getY() / 18))
		{
			platform = Game.scene.findPlatformAt(getX(),
					getY());
			if (platform != null)
				platform.advance(getDirection());
		}
		// Only result -2 gets a side-step. tryPush writes a perpendicular nudge into obstacle,
		// which is zeroed if the position reached with that nudge is still blocked.
		if (rc == -2)
		{
			if (tryPush(dx, dy, obstacle))
			{
				// fixedPos is in thousandths; e.g. 52000 plus a nudge of 1000 gives pixel 53.
				int nx = (fixedPos.x + obstacle.x) / 1000;
				int ny = (fixedPos.y + obstacle.y) / 1000;
				if (GameBase.engine.checkMove(renderer, nx, ny) < 0)
					obstacle.setPosition(0, 0);
			}
		}
		return -1;
	}

	/**
	 * Checks the two leading corners of the blocked destination against the current bounds: top
	 * then bottom for horizontal moves, left then right for vertical ones. The first free corner
	 * sets nudge to an offset toward that corner, perpendicular to the move and as large as it,
	 * and returns true. For example, dx = -500 with a free top corner gives (0, -500).
	 */
	private boolean tryPush(int dx, int dy, Point nudge)
	{
		int x = (fixedPos.x + dx) / 1000;
		int y = (fixedPos.y + dy) / 1000;
		Rect bounds = renderer.bounds;
		Rect blocking = new Rect();
		renderer.computeBounds(x, y, blocking);
		if (dx != 0)
		{
			if (dx < 0)
			{
				if (GameEngine.canMoveTo(renderer, blocking.x,
						blocking.y, bounds.x, bounds.y))
				{
					nudge.setPosition(0, dx);
					return true;
				}
				if (GameEngine.canMoveTo(renderer, blocking.x,
						blocking.y + blocking.height, bounds.x,
						bounds.y + bounds.height))
				{
					nudge.setPosition(0, -dx);
					return true;
				}
			}
			else
			{
				if (GameEngine.canMoveTo(renderer, blocking.x
						+ blocking.width, blocking.y, bounds.x
						+ bounds.width, bounds.y))
				{
					nudge.setPosition(0, -dx);
					return true;
				}
				if (GameEngine.canMoveTo(renderer, blocking.x
						+ blocking.width, blocking.y
						+ blocking.height, bounds.x
						+ bounds.width, bounds.y
						+ bounds.height))
				{
					nudge.setPosition(0, dx);
					return true;
				}
			}
		}
		if (dy != 0)
		{
			if (dy < 0)
			{
				if (GameEngine.canMoveTo(renderer, blocking.x,
						blocking.y, bounds.x, bounds.y))
				{
					nudge.setPosition(dy, 0);
					return true;
				}
				if (GameEngine.canMoveTo(renderer, blocking.x
						+ blocking.width, blocking.y, bounds.x
						+ bounds.width, bounds.y))
				{
					nudge.setPosition(-dy, 0);
					return true;
				}
			}
			else
			{
				if (GameEngine.canMoveTo(renderer, blocking.x,
						blocking.y + blocking.height, bounds.x,
						bounds.y + bounds.height))
				{
					nudge.setPosition(-dy, 0);
					return true;
				}
				if (GameEngine.canMoveTo(renderer, blocking.x
						+ blocking.width, blocking.y + blocking.height,
						bounds.x + bounds.width, bounds.y
								+ bounds.height))
				{
					nudge.setPosition(dy, 0);
					return true;
				}
			}
		}
		return false;
	}

	public final void hit(Usable actor)
	{
		super.hit(actor);
		// The hit sound plays only if the struck actor still has health.
		if (actor.getHealth() > 0)
		{
			GameBase.engine.playStoredSound(0);
		}
	}	
	
	public final boolean isAlive()
	{
		if (getHealth() > 0)
			return true;
		return false;
	}

	public final void die()
	{
		setHealth(0);
		Game.progress.removePopups(this);
		sprite.visible = false;
		// The player sprite is hidden and an actor_soul object is spawned at its position.
		Game.scene.spawnObject("actor_soul", getX(), getY());
		GameBase.engine.playStoredSound(2);
	}

	public final void showDeath()
	{
		((Animation)sprite).setAnimation(14);
	}

	public final void animateDeath()
	{
		((Animation)sprite).setAnimation(14);
		// The animation is set again on every call before ticking, so other code cannot leave a
		// different one running.
		sprite.tick();
	}
}
