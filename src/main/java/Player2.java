/**
 * A PathWalker that carries the player with it: each round it walks as far
 * as GameEngine.countClearSteps() allows, keeping the player at its own
 * position. It lets nothing enter its tile.
 */
public final class Player2 extends PathWalker {

    public Player2(DataReader reader) {
        super(reader);
    }

    public final Sprite createSprite() {
        return new AnimatedSprite(10);
    }

    public final void onTrigger() {
        int distance = GameEngine.countClearSteps(getX(), getY(), speed);

        if (distance == 0) {
            setMode(0);
            return;
        }

        int newX = getX() + speed.x * 18 * distance;
        int newY = getY() + speed.y * 18 * distance;

        target.setPosition(newX, newY);
        mode = nextMode;
        GameBase.world.vacate(getX() / 18, getY() / 18);
        GameBase.world.occupy(newX / 18, newY / 18);

        Game.scene.player.resetRoute();
        resetRoute();

        Game.scene.player.moving = true;
    }

    public final void show() {
        super.show();
        GameBase.world.occupy(getX() / 18, getY() / 18);
    }

    public final void hide() {
        super.hide();
        GameBase.world.vacate(getX() / 18, getY() / 18);
    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        Game.scene.player.setPosition(x, y);
    }

    public final boolean canEnter(BaseScene sender) {
        return false;
    }

    public final int stepToward(int diffX, int diffY, Point offset) {
        int newX = (fixedPos.x + diffX) / 1000;
        int newY = (fixedPos.y + diffY) / 1000;

        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY)
                >= GameEngine.manhattanDistance(getX(), getY(), target.x, target.y)) {
            offset.setPosition((1000 * Math.abs(target.x - getX())) * speed.x,
                    (1000 * Math.abs(target.y - getY())) * speed.y);

            setMode(0);
            mode = 0;

            // The player stops moving together with this unit.
            Game.scene.player.moving = false;
            return -1;
        }

        return 0;
    }

}
