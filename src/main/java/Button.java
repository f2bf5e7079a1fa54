/**
 * A switch that starts on layer 100 and, when triggered, changes to its
 * pressed state on layer 10.
 */
public final class Button extends BaseScene {

    public Button(DataReader reader) {
        super(reader);

        ((Animation) sprite).loadFrames(0, reader);
        ((Animation) sprite).setAnimation(0);
        ((Animation) sprite).loadFrames(1, reader);
        sprite.play();
    }

    public final Sprite createView() {
        return new Animation(100);
    }

    /**
     * Shows the pressed frames (set 1) and moves the sprite from layer 100 to layer 10.
     */
    public final void onTrigger() {
        ((Animation) sprite).setAnimation(1);
        renderer.hide();
        sprite.setDepth(10);
    }
}
