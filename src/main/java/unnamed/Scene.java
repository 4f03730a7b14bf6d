package unnamed;

import javax.microedition.lcdui.Graphics;

// A timed game played from a room object's menu: the clock, back, the goal and the result box with its reward.
// The garden and the kitchen play their own part of each frame and paint their own field.
public abstract class Scene extends BaseScreen {
    private static final int RESULT_TIME = 3000;

    // the hard variant has been paid for
    public boolean unlocked = false;
    // played once, so the menu offers to go on
    public boolean active = false;
    public boolean done = false;
    public int progress = 0;
    // the time left, in ms
    public int timer = 0;
    int goal;
    int cursor;
    // the item kind the game gives
    byte reward;
    Cell cat;
    final GameRoom room;
    private int shownFor;
    private long lastTick;

    Scene(int x, int y, int width, int height, byte layer, GameRoom room) {
        super(x, y, width, height, layer);
        this.room = room;
    }

    // the end of each variant's setup: nothing done yet, the cat in its animation
    final void begin(int animation) {
        this.cursor = 0;
        this.progress = 0;
        this.done = false;
        this.lastTick = Game.now;
        this.cat = new Cell(this.room.player.getSprite());
        this.cat.setAnimation(animation, true);
        Input.consume();
        this.goTo(0);
    }

    public final void update() {
        int elapsed = (int)Math.max(0L, Math.min(Game.now - this.lastTick, 1000L));
        this.lastTick = Game.now;
        boolean tapped = Input.state == 2;
        if (tapped) {
            Input.state = 0;
        }
        if (this.state == 1) {
            this.shownFor += elapsed;
            if (Input.fire || Input.released || tapped || this.shownFor > RESULT_TIME) {
                this.leave();
            }
            return;
        }
        if (Input.released || tapped && Input.pointerY > Config.screenHeight - GameEngine.offsetY && Input.pointerX > Config.screenWidth >> 1) {
            this.leave();
            return;
        }
        this.timer -= elapsed;
        this.play(elapsed, tapped);
        Input.consume();
        if (this.progress >= this.goal || this.timer <= 0) {
            this.timer = Math.max(0, this.timer);
            addItem(this.room, this.reward, this.given());
            this.shownFor = 0;
            this.goTo(1);
        }
    }

    // the game's own part of a frame: its timers, the cursor, and a fire or a tap on its field
    abstract void play(int elapsed, boolean tapped);

    // how many of the reward the game gives for its progress
    abstract int given();

    private void leave() {
        Input.consume();
        this.done = true;
    }

    // adds count of a kind to the owned items
    private static void addItem(GameRoom room, byte kind, int count) {
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < room.items.nextIndex; ++i) {
            UnitStats unit = (UnitStats)room.items.items()[i];
            if (unit.kind == kind) {
                unit.category = (byte)Math.min(120, unit.category + count);
                return;
            }
        }
        UnitStats unit = UnitStats.create(kind, room);
        unit.category = (byte)Math.min(120, count);
        unit.buildLabels();
        room.items.insert(room.items.nextIndex++, unit);
    }

    // the time left and the count of the goal along the top, the result box once over, and the soft keys
    final void paintStatus(Graphics g) {
        int seconds = (this.timer + 999) / 1000;
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Game.font.font.getHeight() + 4);
        g.setFont(Game.font.font);
        g.setColor(seconds <= 10 ? 0xff6040 : 0xffffff);
        g.drawString(seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, 6, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(this.progress + " / " + this.goal, Config.screenWidth - 6, 2, Graphics.TOP | Graphics.RIGHT);
        if (this.state == 1) {
            this.paintResult(g);
            GameEngine.paint(g, Constants.okText, -1);
        } else {
            GameEngine.paint(g, Constants.okText, Constants.backText);
        }
    }

    // a box with the count reached and the item given
    private void paintResult(Graphics g) {
        int h = Game.font.font.getHeight();
        int top = Config.screenHeight / 2 - h - 12;
        g.setColor(this.progress >= this.goal ? 0x286030 : 0x3c285a);
        g.fillRect(30, top, Config.screenWidth - 60, 2 * h + 24);
        g.setColor(0xffffff);
        g.drawRect(30, top, Config.screenWidth - 61, 2 * h + 23);
        g.setFont(Game.font.font);
        g.drawString(this.progress + " / " + this.goal, Config.screenWidth / 2, top + 8, Graphics.TOP | Graphics.HCENTER);
        int given = this.given();
        if (given > 0) {
            Label name = Game.text(300 + this.reward);
            String plus = "+" + given + " ";
            int w = Game.font.font.stringWidth(plus) + name.measureWidth(0);
            int left = Config.screenWidth - w >> 1;
            g.drawString(plus, left, top + 12 + h, Graphics.TOP | Graphics.LEFT);
            name.draw(g, left + Game.font.font.stringWidth(plus), top + 12 + h, 0);
        }
    }
}
