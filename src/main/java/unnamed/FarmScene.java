/*
 * Runs the garden minigame on a cols by rows grid kept in two parallel arrays, plots for each
 * plot's stage and plotTimers for its countdown. play first counts down the timers, then moves the
 * cursor by key or tap, and on fire passes the chosen plot to work, which moves it one stage
 * along. A ripe plot becomes empty and counts toward progress; a withered one is cleared without
 * counting. setup must run before play or paint, since they index the arrays it creates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The garden: plant, water and harvest a grid of plots before the time runs out.
// Fire on a plot sows it, waters it, or harvests it once it is ripe; each harvest counts in progress.
// When the goal is met or the time is up the harvest is shown and given as food; back leaves at once.
public final class FarmScene extends Scene {
    static final byte EMPTY = 0;
    static final byte SOWN = 1;
    static final byte GROWING = 2;
    static final byte RIPE = 3;
    /**
     * Only the big garden reaches this stage, because ripe plots count down only when wiltTime is
     * above 0.
     */
    static final byte WITHERED = 4;
    // the food kind a harvest gives (rice)
    static final byte CROP = 4;
    private static final int SIZE = 48;
    private static final int GAP = 6;

    int cols;
    int rows;
    byte[] plots;
    // per plot: the time until a watered plot is ripe, or until a ripe one withers
    int[] plotTimers;
    private int growTime;
    private int wiltTime;

    public FarmScene(int x, int y, int width, int height, byte layer, GameRoom room) {
        super(x, y, width, height, layer, room);
        this.reward = CROP;
    }

    // a medium garden
    public final void start() {
        // The arguments are columns, rows, harvests to reach, time, ripening time and wilting
        // time, times in milliseconds; a wilting time of 0 keeps ripe plots forever.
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
        this.begin(PlayerState.IDLE);
    }

    final void play(int elapsed, boolean tapped) {
        for (int i = 0; i < this.plots.length; ++i) {
            // Growing plots always count down; ripe ones only when wiltTime is above 0.
            if (this.plots[i] == GROWING || this.plots[i] == RIPE && this.wiltTime > 0) {
                this.plotTimers[i] -= elapsed;
                if (this.plotTimers[i] <= 0) {
                    this.plots[i] = this.plots[i] == GROWING ? RIPE : WITHERED;
                    // A plot that just ripened gets wiltTime to wither in; for a withered plot the
                    // value is not read again.
                    this.plotTimers[i] = this.wiltTime;
                }
            }
        }
        int col = this.cursor % this.cols;
        int row = this.cursor / this.cols;
        // One move per tick, with left, right, up and down checked in that order; the edge checks
        // keep the cursor inside the grid.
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
            // Each cell is SIZE + GAP wide, so a tap in a gap selects the plot before it.
            col = (Input.pointerX - this.left()) / (SIZE + GAP);
            row = (Input.pointerY - this.top()) / (SIZE + GAP);
            // The checks against left() and top() are needed because integer division rounds
            // toward zero: a tap up to 53 pixels left of the grid would otherwise give column 0.
            if (Input.pointerX >= this.left() && Input.pointerY >= this.top() && col < this.cols && row < this.rows) {
                this.cursor = row * this.cols + col;
                // A tap goes through the same fire path as the key.
                Input.fire = true;
            }
        }
        if (Input.fire) {
            this.work(this.cursor);
        }
    }

    // each harvest is given
    final int given() {
        return this.progress;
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
            // The pick animation does not loop; paint returns the cat to idle when it is done.
            this.cat.setAnimation(PlayerState.PICKING_UP, false);
        } else if (stage == WITHERED) {
            this.plots[plot] = EMPTY;
        }
    }

    private int left() {
        // Centres the grid: 4 columns take 4 * 54 - 6 = 210 pixels, so on a 240-wide scene they
        // start 15 pixels in.
        return this.x + (this.width - this.cols * (SIZE + GAP) + GAP >> 1);
    }

    private int top() {
        return this.y + 90;
    }

    public final void paint(Graphics g) {
        g.drawImage(Game.loadImage(Constants.BG_FARM), this.x, this.y, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.plots.length; ++i) {
            int px = this.left() + i % this.cols * (SIZE + GAP);
            int py = this.top() + i / this.cols * (SIZE + GAP);
            int cx = px + SIZE / 2;
            byte stage = this.plots[i];
            // Watered soil (growing or ripe) is drawn darker than dry soil.
            g.setColor(stage == GROWING || stage == RIPE ? 0x5c3a1a : 0x8b5a2b);
            g.fillRect(px, py, SIZE, SIZE);
            g.setColor(0x6e4520);
            g.drawLine(px + 4, py + 16, px + SIZE - 5, py + 16);
            g.drawLine(px + 4, py + 32, px + SIZE - 5, py + 32);
            if (stage == SOWN) {
                g.setColor(0xe0c890);
                g.fillArc(cx - 3, py + 29, 6, 6, 0, 360);
            } else if (stage == GROWING) {
                // The shoot grows from 6 to 26 pixels as the timer runs: growTime 4000 with 1000
                // left gives 6 + 20 * 3000 / 4000 = 21.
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
        // The cat follows the cursor's column and stands below the last row of plots.
        this.cat.x = px + SIZE / 2;
        this.cat.y = this.top() + this.rows * (SIZE + GAP) + 34;
        this.cat.paint(g);
        this.paintStatus(g);
    }
}
