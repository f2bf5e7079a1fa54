/**
 * A switch that starts on layer 100 and, when triggered, changes to its
 * pressed state on layer 10.
 */
public final class Button extends BaseScene {

    public Button(DataReader reader) {
        super(reader);

        ((Animation) sprite).loadFrames(0, reader);
        ((Animation) sprite).setFrame2(0);
        ((Animation) sprite).loadFrames(1, reader);
        sprite.pause();
    }

    public final Sprite createView() {
        return new Animation(100);
    }

    public final void onTrigger() {
        Animation anim = ((Animation) sprite);

        anim.setFrame2(1);
        renderer.hide();
        sprite.setFrame(10);
    }
}
