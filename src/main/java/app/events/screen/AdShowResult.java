package app.events.screen;

/** The result of a display: whether the slot's ad was shown. */
public class AdShowResult {

    public final boolean shown;
    public AdSlot page;

    public AdShowResult(boolean shown) {
        this.shown = shown;
    }

    public void setPage(AdSlot page) {
        this.page = page;
    }

    public AdSlot getPage() {
        return page;
    }

    public boolean isEnabledAgain() {
        return shown;
    }
}
