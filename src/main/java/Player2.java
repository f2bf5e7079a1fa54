/**
 * A PathWalker that carries the player with it: each round it walks as far
 * as GameEngine.countClearSteps() allows, keeping the player at its own
 * position. It lets nothing enter its tile.
 */
public final class Player2 extends PathWalker {

    public Player2(DataReader reader) {
        super(reader);
    }

    public final Sprite createView() {
        return new Animation(10);
    }

    /**
     * Distance counts whole tiles; for example, at x=36 facing direction (1,0) with 3 clear tiles,
     * the target x is 36 + 1*18*3 = 90. Zero clear tiles stops the unit without starting a walk.
     */
    public final void onTrigger() {
        int distance = GameEngine.countClearSteps(getX(), getY(), direction);

        if (distance == 0) {
            setMoveState(0);
            return;
        }

        int newX = getX() + direction.x * 18 * distance;
        int newY = getY() + direction.y * 18 * distance;

        target.setPosition(newX, newY);
        // A walk starts only here, using the mode prepared in nextMode; startMove() returns early
        // unless moveState is 0.
        moveState = nextMode;
        // Map cells are positions divided by 18, so the example above vacates cell 2 and occupies
        // cell 5 before the walk begins.
        GameBase.mapReader.vacate(getX() / 18, getY() / 18);
        GameBase.mapReader.occupy(newX / 18, newY / 18);

        Game.scene.player.resetRoute();
        resetRoute();

        // Stays true until this unit's stepToward() reaches the target and clears it.
        Game.scene.player.carried = true;
    }

    public final void show() {
        super.show();
        GameBase.mapReader.occupy(getX() / 18, getY() / 18);
    }

    public final void hide() {
        super.hide();
        GameBase.mapReader.vacate(getX() / 18, getY() / 18);
    }

    /**
     * Every repositioning also moves the player to the same point.
     */
    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        Game.scene.player.setPosition(x, y);
    }

    public final boolean accepts(BaseScene sender) {
        return false;
    }

    // Crosses water.
    public final boolean canCross() {
        return true;
    }

    /**
     * Replaces PathWalker's version: arrival clamps and stops the same way, but without
     * clearOverlaps, markArrival or notifying met traps.
     */
    public final int stepToward(int diffX, int diffY, Point offset) {
        int newX = (fixedPos.x + diffX) / 1000;
        int newY = (fixedPos.y + diffY) / 1000;

        if (GameEngine.manhattanDistance(getX(), getY(), newX, newY)
                >= GameEngine.manhattanDistance(getX(), getY(), target.x, target.y)) {
            offset.setPosition((1000 * Math.abs(target.x - getX())) * direction.x,
                    (1000 * Math.abs(target.y - getY())) * direction.y);

            setMoveState(0);
            moveState = 0;

            // The player stops moving together with this unit.
            Game.scene.player.carried = false;
            return -1;
        }

        return 0;
    }

}
