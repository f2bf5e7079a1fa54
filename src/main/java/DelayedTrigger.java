/**
 * Scrolls the viewport to a toggle and triggers the toggle's action from
 * onArrive().
 */
public final class DelayedTrigger extends ViewScroller {

    private Toggle owner;

    public DelayedTrigger(Toggle toggle) {
        scrollTo(toggle.getX(), toggle.getY(), 1000);
        owner = toggle;
    }

    /**
     * Switches the toggle once the scroll has reached it.
     */
    public final void onArrive() {
        owner.onTrigger();
    }

    public final void onFinish() {
    }
}
