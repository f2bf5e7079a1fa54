public abstract class Sprite {

    private boolean paused;

    public int frame;
    public boolean visible;

    private long lastTick;

    public Sprite(int displayAt) {
        lastTick = System.currentTimeMillis();

        frame = displayAt;

        paused = false;
        visible = true;
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void startTimer() {
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public final void stopTimer() {
        lastTick = System.currentTimeMillis() - lastTick;
    }

    public abstract void setPosition(int x, int y);
    public abstract void onTick();

    public abstract void setOffset(int leftX, int topY);
    public abstract int getX();
    public abstract int getY();
    public abstract int getWidth();
    public abstract int getHeight();

    // Calls onTick() at most every 50 ms, only after pause() was called.
    public final void tick() {
        if (!paused) {
            return;
        }

        long time = System.currentTimeMillis();

        if (lastTick + 50 < time) {
            lastTick = time;

            onTick();
        }
    }

    public final void setFrame(int idx) {
        GameBase.engine.removeSprite(this);
        frame = idx;
        GameBase.engine.insertSprite(this);
    }
}
