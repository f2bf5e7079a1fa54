import java.util.Vector;

/**
 * Base class for units that walk in 18-pixel tiles toward a target tile.
 *
 * A round starts with beginRound(), which calls the subclass's onTrigger()
 * to pick the target. TriggerActors met on the way are collected and
 * notified when the target is reached.
 */
public abstract class PathWalker extends MovingUnit {

    // Position the unit is currently walking toward.
    public Point target;

    // TriggerActors met during the current walk.
    public Vector linkedTraps;

    public PathWalker(DataReader reader) {
        super(reader);

        target = new Point();
        linkedTraps = new Vector();

        ((AnimatedSprite) (sprite)).load(reader);
        sprite.pause();
    }

    public Sprite createSprite() {
        return new AnimatedSprite(100);
    }

    public void show() {
        super.show();
    }

    public void hide() {
        super.hide();
    }

    public final void advance(int amount) {
        stepBy(amount);
        setMode(modeFor(speed));
    }

    public int stepToward(int diffX, int diffY, Point offset) {
        int newX = (fixedPos.x + diffX) / 1000;
        int newY = (fixedPos.y + diffY) / 1000;

        GameBase.engine.clearOverlaps(renderer, newX, newY);

        // Stops on the target once the step would reach or pass it.
        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY)
                >= GameEngine.manhattanDistance(getX(), getY(), target.x, target.y)) {
            offset.setPosition((1000 * Math.abs(target.x - getX())) * speed.x,
                    (1000 * Math.abs(target.y - getY())) * speed.y);

            setMode(0);
            mode = 0;

            GameBase.world.markArrival(target.x / 18, target.y / 18);

            notifyTraps();
            return -1;
        }

        return 0;
    }

    /**
     * Begins a new round with a fresh list of met traps and calls
     * onTrigger(). Does nothing if remaining is 0 or the unit is already
     * walking.
     */
    public final void beginRound() {
        if (remaining == 0) return;
        if (mode != 0) return;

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
    public final int tryConnect(BaseScene sender) {
        if (sender instanceof TriggerActor) {
            if (!linkedTraps.contains(sender)) {
                linkedTraps.addElement(sender);
            }

            sender.tryConnect(this);
            return 0;
        } else {
            if (sender instanceof Portal) {
                ((Portal) (sender)).activate(5, null);
                return 0;
            } else {
                return -1;
            }
        }
    }

    public boolean canEnter(BaseScene sender) {
        if (sender instanceof Wall) {
            return false;
        }

        if (sender instanceof PatrolActor) {
            return false;
        }

        if (sender instanceof PlayerUnit) {
            return false;
        }

        if (mode == 0) {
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

    private void notifyTraps() {
        for (int i = 0; i < linkedTraps.size(); i++) {
            TriggerActor trap = (TriggerActor) linkedTraps.elementAt(i);
            trap.onStep(this);
        }
    }
}
