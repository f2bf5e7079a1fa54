import java.util.Vector;

/**
 * A level object with two states -- off (layer 100) and on (layer 10).
 *
 * It switches when an event 11 or 16 carrying its id arrives. For event 16
 * the switch only happens while its sprite is in the viewport; otherwise it
 * raises event 13 so the view is scrolled to it first.
 */
public final class Toggle extends BaseScene {

    // The link id matched against the data of incoming events.
    private int link;

    // Current state: 0 = off, 1 = on.
    public int state;

    /**
     * Frame set 0 is off and set 1 is on; the toggle starts on set 0.
     */
    public Toggle(DataReader reader, int id) {
        super(reader);

        ((Animation) sprite).loadFrames(0, reader);
        ((Animation) sprite).setAnimation(0);
        ((Animation) sprite).loadFrames(1, reader);
        sprite.play();

        state = 0;      // Starts off.
        link = id;
    }

    public final Sprite createView() {
        return new Animation(100);     // Starts at "off".
    }

    /**
     * Listens for 11 and 16 only while shown.
     */
    public final void show() {
        super.show();

        GameBase.engine.addEntry(this, 11);
        GameBase.engine.addEntry(this, 16);
    }

    public final void hide() {
        super.hide();

        GameBase.engine.removeEntry(this);
    }

    /**
     * The sound plays only when switching on. The renderer is hidden while on and shown again when
     * off. A state other than 0 or 1 changes nothing.
     */
    public final void onTrigger() {
        if (state == 0) {
            // Switch on.
            state = 1;
            ((Animation) sprite).setAnimation(1);
            sprite.setDepth(10);

            renderer.hide();
            GameBase.engine.playStoredSound(8);
        } else {
            if (state == 1) {
                // Switch off.
                state = 0;
                ((Animation) sprite).setAnimation(0);
                sprite.setDepth(100);

                renderer.show();
            }
        }
    }

    public final boolean isOn() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final void onUpdate() {
        Vector messages = GameBase.engine.getEvents(this);

        for (int i = 0; i < messages.size(); i++) {
            Message event = (Message) messages.elementAt(i);

            switch (event.type) {
                case 11:
                    // Events 11 and 16 must carry an Integer payload.
                    if (((Integer) (event.payload)).intValue() == link) {
                        onTrigger();
                    }
                    break;

                case 16:
                    // Only trigger when the toggle is in view -- if it's
                    // off-screen, ask for the view to be scrolled to it first.
                    if (((Integer) (event.payload)).intValue() == link) {
                        if (GameBase.engine.isSpriteInViewport(sprite)) {
                            onTrigger();
                        } else {
                            // Nothing switches here; the toggle changes only when onTrigger() is
                            // called later, as DelayedTrigger does once its scroll arrives.
                            GameBase.engine.dispatchEvent(new Message(13, this));
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        messages.removeAllElements();
    }
}
