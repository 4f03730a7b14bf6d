package unnamed;

// A part of the screen with a state; the engine sets needsUpdate on the first update after a change.
public abstract class BaseScreen {
    public int x;
    public int y;
    public int width;
    public int height;
    public byte layer;
    public int state = -1;
    public boolean needsUpdate = false;
    int shownState = -1;
    boolean redraw = true;

    public BaseScreen(int x, int y, int width, int height, byte layer) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.layer = layer;
    }

    public final void goTo(int state) {
        this.state = state;
    }

    public final void setState(int state) {
        goTo(state);
    }

    // sets the state without counting it as a change
    public final void reset(int state) {
        this.state = state;
        this.shownState = state;
        this.needsUpdate = false;
    }

    // asks for the screen to be painted again
    public final void refreshView() {
        this.redraw = true;
    }

    // takes the commands of its panels and menus
    protected void handleCommand(Object source, int command) {
    }
}
