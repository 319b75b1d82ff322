package app.events.screen;

/** The result of a load: whether it succeeded, the loaded ad and the slot it was loaded for. */
public class AdLoadResult {

    public final boolean success;
    public final Object ad;
    public AdSlot slot;

    public AdLoadResult(boolean success, Object ad) {
        this.success = success;
        this.ad = ad;
    }

    public void setSlot(AdSlot slot) {
        this.slot = slot;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getAd() {
        return ad;
    }

    public AdSlot getSlot() {
        return slot;
    }
}
