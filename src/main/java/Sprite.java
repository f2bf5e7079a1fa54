/**
 * Base for drawable, depth-layered views whose onTick() runs through tick(): nothing happens until
 * play() is called, after which each tick() call fires onTick() at most once per 50 ms, since
 * lastTick moves to the current time on each firing. setDepth() removes the sprite from the engine
 * and inserts it again, so the new depth takes effect in the engine's sprite list.
 */
public abstract class Sprite {

    private boolean playing;

    public int depth;
    public boolean visible;

    private long lastTick;

    public Sprite(int depth) {
        lastTick = System.currentTimeMillis();

        this.depth = depth;

        playing = false;
        visible = true;
    }

    public final void play() {
        playing = true;
    }

    public final void stop() {
        playing = false;
    }

    public final void startTimer() {
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public final void stopTimer() {
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public abstract void draw(int x, int y);
    public abstract void onTick();

    public abstract void setOffset(int leftX, int topY);
    public abstract int getX();
    public abstract int getY();
    public abstract int getWidth();
    public abstract int getHeight();

    // Calls onTick() at most every 50 ms, only after play() was called.
    public final void tick() {
        if (!playing) {
            return;
        }

        long time = System.currentTimeMillis();

        if (lastTick + 50 < time) {
            lastTick = time;

            onTick();
        }
    }

    public final void setDepth(int depth) {
        GameBase.engine.removeSprite(this);
        this.depth = depth;
        GameBase.engine.insertSprite(this);
    }
}
