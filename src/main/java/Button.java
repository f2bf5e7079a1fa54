/**
 * A switch that starts on layer 100 and, when triggered, changes to its
 * pressed state on layer 10.
 */
public final class Button extends BaseScene {

    public Button(DataReader reader) {
        super(reader);

        ((AnimatedSprite) sprite).load(reader);
        ((AnimatedSprite) sprite).setOffset(1, reader.readHeight());
        sprite.pause();
    }

    public final Sprite createSprite() {
        return new AnimatedSprite(100);
    }

    public final void onTrigger() {
        AnimatedSprite anim = ((AnimatedSprite) sprite);

        anim.setState(1);
        renderer.hide();
        sprite.setFrame(10);
    }
}
