package app.events.screen;

/** The result of a display: whether the slot's ad was shown. */
public class AdShowResult {

    public final boolean shown;
    public AdSlot slot;

    public AdShowResult(boolean shown) {
        this.shown = shown;
    }

    public void setSlot(AdSlot slot) {
        this.slot = slot;
    }

    public AdSlot getSlot() {
        return slot;
    }

    public boolean isShown() {
        return shown;
    }
}
