import java.util.Vector;

/**
 * Base class for units that walk in 18-pixel tiles toward a target tile.
 *
 * A round starts with startMove(), which calls the subclass's onTrigger()
 * to pick the target. TriggerActors met on the way are collected and
 * notified when the target is reached.
 */
public abstract class PathWalker extends MovingUnit {

    // Position the unit is currently walking toward.
    public Point target;

    // TriggerActors met during the current walk.
    public Vector linkedTraps;

    /**
     * Only frame set 0 exists for walkers.
     */
    public PathWalker(DataReader reader) {
        super(reader);

        target = new Point();
        linkedTraps = new Vector();

        ((Animation) sprite).loadFrames(0, reader);
        ((Animation) sprite).setAnimation(0);
        sprite.play();
    }

    public Sprite createView() {
        return new Animation(100);
    }

    public void show() {
        super.show();
    }

    public void hide() {
        super.hide();
    }

    /**
     * The move state is derived from the new facing, so setDirection() must come first.
     */
    public final void advance(int side) {
        setDirection(side);
        setMoveState(MovingUnit.directionOf(direction));
    }

    /**
     * diffX and diffY are in thousandths of a pixel, matching fixedPos; dividing by 1000 gives
     * pixels. Returns -1 on arrival and 0 otherwise.
     */
    public int stepToward(int diffX, int diffY, Point offset) {
        int newX = (fixedPos.x + diffX) / 1000;
        int newY = (fixedPos.y + diffY) / 1000;

        GameBase.engine.clearOverlaps(renderer, newX, newY);

        // Stops on the target once the step would reach or pass it.
        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY)
                >= GameEngine.manhattanDistance(getX(), getY(), target.x, target.y)) {
            // Replaces the step with the exact remaining distance so the unit lands on the target.
            // Example: x 36, target 54, direction.x 1 gives offset (18000, 0).
            offset.setPosition((1000 * Math.abs(target.x - getX())) * direction.x,
                    (1000 * Math.abs(target.y - getY())) * direction.y);

            setMoveState(0);
            moveState = 0;

            // Tile coordinates: target pixel / 18. Example: 54 / 18 = 3.
            GameBase.mapReader.markArrival(target.x / 18, target.y / 18);

            // Traps are told only on arrival, once per walk.
            notifyTraps();
            return -1;
        }

        return 0;
    }

    /**
     * Begins a new round with a fresh list of met traps and calls
     * onTrigger(). Does nothing if nextMode is 0 or the unit is already
     * walking.
     */
    public final void startMove() {
        if (nextMode == 0) return;
        if (moveState != 0) return;

        linkedTraps = new Vector();

        onTrigger();
    }

    /**
     * Picks the next target and starts walking toward it.
     */
    public abstract void onTrigger();

    /**
     * Handles contact with another object: TriggerActors are remembered and
     * told about this unit, Portals are activated. Returns 0 when handled,
     * -1 otherwise.
     */
    public final int interact(BaseScene sender) {
        if (sender instanceof TriggerActor) {
            // A trap met twice in one walk is listed once, but it is told about this unit on every
            // contact.
            if (!linkedTraps.contains(sender)) {
                linkedTraps.addElement(sender);
            }

            sender.interact(this);
            return 0;
        } else {
            if (sender instanceof Portal) {
                ((Portal) (sender)).takeDamage(5, null);
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Walls, patrol actors and the player are always refused. While standing still (moveState 0),
     * traps and portals are refused as well.
     */
    public boolean accepts(BaseScene sender) {
        if (sender instanceof Wall) {
            return false;
        }

        if (sender instanceof PatrolActor) {
            return false;
        }

        if (sender instanceof PlayerUnit) {
            return false;
        }

        if (moveState == 0) {
            if (sender instanceof TriggerActor) {
                return false;
            } else {
                if (sender instanceof Portal) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Traps are notified in the order they were met.
     */
    private void notifyTraps() {
        for (int i = 0; i < linkedTraps.size(); i++) {
            TriggerActor trap = (TriggerActor) linkedTraps.elementAt(i);
            trap.onStep(this);
        }
    }
}
