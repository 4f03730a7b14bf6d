package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CookScene extends BaseScreen {
    public boolean unlocked = false;
    public boolean active = false;
    public boolean started = false;
    public boolean locked = true;
    public boolean done = false;
    public int progress = 0;
    public int timer = 0;
    private final GameRoom room;

    public CookScene(int x, int y, int width, int height, byte layer, GameRoom room) {
        super(x, y, width, height, layer);
        this.room = room;
    }

    public final void start() {
        this.done = false;
    }

    public final void startAlt() {
        this.done = false;
    }

    public final void startAlt2() {
        this.done = false;
    }

    public final void update() {
        this.done = true;
    }

    public final void paint(Graphics g) {
    }
}
