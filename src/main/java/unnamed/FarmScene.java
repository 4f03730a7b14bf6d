package unnamed;

import javax.microedition.lcdui.Graphics;

// The garden: plant, water and harvest a grid of plots before the time runs out.
// Fire on a plot sows it, waters it, or harvests it once it is ripe; each harvest counts in progress.
// When the goal is met or the time is up the harvest is shown and given as food; back leaves at once.
public final class FarmScene extends BaseScreen {
    static final byte EMPTY = 0;
    static final byte SOWN = 1;
    static final byte GROWING = 2;
    static final byte RIPE = 3;
    static final byte WITHERED = 4;
    // the food kind a harvest gives (rice)
    static final byte CROP = 4;
    private static final int SIZE = 48;
    private static final int GAP = 6;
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
    int cols;
    int rows;
    int cursor;
    byte[] plots;
    // per plot: the time until a watered plot is ripe, or until a ripe one withers
    int[] plotTimers;
    private int growTime;
    private int wiltTime;
    private int shownFor;
    private long lastTick;
    private Cell cat;
    private final GameRoom room;

    public FarmScene(int x, int y, int width, int height, byte layer, GameRoom room) {
        super(x, y, width, height, layer);
        this.room = room;
    }

    // a medium garden
    public final void start() {
        this.setup(4, 2, 8, 60000, 4000, 0);
    }

    // a small garden
    public final void startAlt() {
        this.setup(3, 2, 6, 60000, 3000, 0);
    }

    // a big garden whose ripe crops wither when left too long
    public final void startAlt2() {
        this.setup(4, 3, 12, 50000, 4000, 5000);
    }

    private void setup(int cols, int rows, int goal, int time, int growTime, int wiltTime) {
        this.cols = cols;
        this.rows = rows;
        this.goal = goal;
        this.timer = time;
        this.growTime = growTime;
        this.wiltTime = wiltTime;
        this.plots = new byte[cols * rows];
        this.plotTimers = new int[cols * rows];
        this.cursor = 0;
        this.progress = 0;
        this.done = false;
        this.lastTick = Game.now;
        this.cat = new Cell(this.room.player.getSprite());
        this.cat.setAnimation(PlayerState.IDLE, true);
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
        for (int i = 0; i < this.plots.length; ++i) {
            if (this.plots[i] == GROWING || this.plots[i] == RIPE && this.wiltTime > 0) {
                this.plotTimers[i] -= elapsed;
                if (this.plotTimers[i] <= 0) {
                    this.plots[i] = this.plots[i] == GROWING ? RIPE : WITHERED;
                    this.plotTimers[i] = this.wiltTime;
                }
            }
        }
        int col = this.cursor % this.cols;
        int row = this.cursor / this.cols;
        if (Input.left && col > 0) {
            --this.cursor;
        } else if (Input.right && col < this.cols - 1) {
            ++this.cursor;
        } else if (Input.up && row > 0) {
            this.cursor -= this.cols;
        } else if (Input.down && row < this.rows - 1) {
            this.cursor += this.cols;
        }
        if (tapped) {
            col = (Input.pointerX - this.left()) / (SIZE + GAP);
            row = (Input.pointerY - this.top()) / (SIZE + GAP);
            if (Input.pointerX >= this.left() && Input.pointerY >= this.top() && col < this.cols && row < this.rows) {
                this.cursor = row * this.cols + col;
                Input.fire = true;
            }
        }
        if (Input.fire) {
            this.work(this.cursor);
        }
        Input.consume();
        if (this.progress >= this.goal || this.timer <= 0) {
            this.timer = Math.max(0, this.timer);
            addItem(this.room, CROP, this.progress);
            this.shownFor = 0;
            this.goTo(1);
        }
    }

    // sows, waters, harvests or clears a plot
    final void work(int plot) {
        byte stage = this.plots[plot];
        if (stage == EMPTY) {
            this.plots[plot] = SOWN;
        } else if (stage == SOWN) {
            this.plots[plot] = GROWING;
            this.plotTimers[plot] = this.growTime;
        } else if (stage == RIPE) {
            this.plots[plot] = EMPTY;
            ++this.progress;
            this.cat.setAnimation(PlayerState.PICKING_UP, false);
        } else if (stage == WITHERED) {
            this.plots[plot] = EMPTY;
        }
    }

    private void leave() {
        Input.consume();
        this.done = true;
    }

    private int left() {
        return this.x + (this.width - this.cols * (SIZE + GAP) + GAP >> 1);
    }

    private int top() {
        return this.y + 90;
    }

    // adds count of a kind to the owned items
    static void addItem(GameRoom room, byte kind, int count) {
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

    public final void paint(Graphics g) {
        g.drawImage(Game.loadImage(Constants.BG_FARM), this.x, this.y, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.plots.length; ++i) {
            int px = this.left() + i % this.cols * (SIZE + GAP);
            int py = this.top() + i / this.cols * (SIZE + GAP);
            int cx = px + SIZE / 2;
            byte stage = this.plots[i];
            g.setColor(stage == GROWING || stage == RIPE ? 0x5c3a1a : 0x8b5a2b);
            g.fillRect(px, py, SIZE, SIZE);
            g.setColor(0x6e4520);
            g.drawLine(px + 4, py + 16, px + SIZE - 5, py + 16);
            g.drawLine(px + 4, py + 32, px + SIZE - 5, py + 32);
            if (stage == SOWN) {
                g.setColor(0xe0c890);
                g.fillArc(cx - 3, py + 29, 6, 6, 0, 360);
            } else if (stage == GROWING) {
                int h = 6 + 20 * (this.growTime - this.plotTimers[i]) / this.growTime;
                g.setColor(0x40b030);
                g.fillRect(cx - 1, py + 38 - h, 3, h);
                g.fillArc(cx - 6, py + 36 - h, 6, 4, 0, 360);
                g.fillArc(cx + 1, py + 36 - h, 6, 4, 0, 360);
            } else if (stage == RIPE) {
                g.setColor(0x30a020);
                g.fillRect(cx - 1, py + 8, 3, 32);
                g.fillArc(cx - 12, py + 20, 12, 6, 0, 360);
                g.fillArc(cx + 1, py + 20, 12, 6, 0, 360);
                g.setColor(0xf0d040);
                g.fillArc(cx - 6, py + 4, 12, 14, 0, 360);
            } else if (stage == WITHERED) {
                g.setColor(0x807050);
                g.drawLine(cx, py + 40, cx + 8, py + 14);
                g.drawLine(cx + 8, py + 14, cx + 14, py + 20);
            }
        }
        int px = this.left() + this.cursor % this.cols * (SIZE + GAP);
        int py = this.top() + this.cursor / this.cols * (SIZE + GAP);
        g.setColor(0xffe020);
        g.drawRect(px - 2, py - 2, SIZE + 3, SIZE + 3);
        g.drawRect(px - 1, py - 1, SIZE + 1, SIZE + 1);
        if (this.cat.isAnimationDone()) {
            this.cat.setAnimation(PlayerState.IDLE, true);
        }
        this.cat.x = px + SIZE / 2;
        this.cat.y = this.top() + this.rows * (SIZE + GAP) + 34;
        this.cat.paint(g);
        paintStatus(g, this.timer, this.progress, this.goal);
        if (this.state == 1) {
            paintResult(g, this.progress, this.goal, CROP, this.progress);
            GameEngine.paint(g, Constants.okText, -1);
        } else {
            GameEngine.paint(g, Constants.okText, Constants.backText);
        }
    }

    // the time left and the count of the goal along the top
    static void paintStatus(Graphics g, int timer, int count, int goal) {
        int seconds = (timer + 999) / 1000;
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Game.font.font.getHeight() + 4);
        g.setFont(Game.font.font);
        g.setColor(seconds <= 10 ? 0xff6040 : 0xffffff);
        g.drawString(seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, 6, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString(count + " / " + goal, Config.screenWidth - 6, 2, Graphics.TOP | Graphics.RIGHT);
    }

    // a box with the count reached and the item given
    static void paintResult(Graphics g, int count, int goal, byte kind, int given) {
        int h = Game.font.font.getHeight();
        int top = Config.screenHeight / 2 - h - 12;
        g.setColor(count >= goal ? 0x286030 : 0x3c285a);
        g.fillRect(30, top, Config.screenWidth - 60, 2 * h + 24);
        g.setColor(0xffffff);
        g.drawRect(30, top, Config.screenWidth - 61, 2 * h + 23);
        g.setFont(Game.font.font);
        g.drawString(count + " / " + goal, Config.screenWidth / 2, top + 8, Graphics.TOP | Graphics.HCENTER);
        if (given > 0) {
            Label name = Game.text(300 + kind);
            String plus = "+" + given + " ";
            int w = Game.font.font.stringWidth(plus) + name.measureWidth(0);
            int left = Config.screenWidth - w >> 1;
            g.drawString(plus, left, top + 12 + h, Graphics.TOP | Graphics.LEFT);
            name.draw(g, left + Game.font.font.stringWidth(plus), top + 12 + h, 0);
        }
    }
}
