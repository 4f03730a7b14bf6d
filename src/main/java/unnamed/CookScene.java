package unnamed;

import javax.microedition.lcdui.Graphics;

// The kitchen: a recipe of ingredients to put in the pot in its order, picked from the shelf
// with left/right and fire (or the pointer) before the time runs out; each right pick counts in progress,
// a wrong one costs time. A finished recipe gives its dish as a treat; back leaves at once.
public final class CookScene extends Scene {
    // the ingredients on the shelf, food and drink kinds (their names are texts 300 + kind), and their colours
    static final byte[] KINDS = {1, 4, 2, 11, 3, 5};
    private static final int[] COLORS = {0x5080d0, 0xf0f0e0, 0xe0c040, 0xc0d8ff, 0xb03020, 0xf08090};
    private static final int BOX = 34;

    // the recipe: indexes into the shelf; progress counts the ingredients put in the pot
    byte[] recipe;
    int shelf;
    private int penalty;
    private int servings;
    private int flash;

    public CookScene(int x, int y, int width, int height, byte layer, GameRoom room) {
        super(x, y, width, height, layer, room);
    }

    // ham: four ingredients from five
    public final void start() {
        this.setup(4, 5, 30000, 3000, (byte)23, 2);
    }

    // cat biscuits: three ingredients from four
    public final void startAlt() {
        this.setup(3, 4, 30000, 3000, (byte)20, 2);
    }

    // prawns: six ingredients from six, mistakes cost more
    public final void startAlt2() {
        this.setup(6, 6, 25000, 5000, (byte)22, 3);
    }

    private void setup(int length, int shelf, int time, int penalty, byte dish, int servings) {
        this.recipe = new byte[length];
        for (int i = 0; i < length; ++i) {
            this.recipe[i] = (byte)Game.random.nextInt(shelf);
        }
        this.shelf = shelf;
        this.goal = length;
        this.timer = time;
        this.penalty = penalty;
        this.reward = dish;
        this.servings = servings;
        this.flash = 0;
        this.begin(PlayerState.COOKING);
    }

    final void play(int elapsed, boolean tapped) {
        this.flash = Math.max(0, this.flash - elapsed);
        if (Input.left) {
            this.cursor = (this.cursor + this.shelf - 1) % this.shelf;
        } else if (Input.right) {
            this.cursor = (this.cursor + 1) % this.shelf;
        }
        if (tapped && Input.pointerY >= this.shelfTop() && Input.pointerY < this.shelfTop() + BOX) {
            int box = (Input.pointerX - this.shelfLeft()) / (BOX + 4);
            if (Input.pointerX >= this.shelfLeft() && box < this.shelf) {
                this.cursor = box;
                Input.fire = true;
            }
        }
        if (Input.fire) {
            this.pick(this.cursor);
        }
    }

    // a finished recipe gives its servings of the dish
    final int given() {
        return this.progress >= this.goal ? this.servings : 0;
    }

    // puts an ingredient from the shelf in the pot: the next one of the recipe counts, another costs time
    final void pick(int box) {
        if (this.recipe[this.progress] == box) {
            ++this.progress;
        } else {
            this.timer -= this.penalty;
            this.flash = 400;
        }
    }

    private int shelfLeft() {
        return this.x + (this.width - this.shelf * (BOX + 4) + 4 >> 1);
    }

    private int shelfTop() {
        return this.y + this.height - GameEngine.offsetY - BOX - 12;
    }

    public final void paint(Graphics g) {
        g.drawImage(Game.loadImage(Constants.BG_COOK), this.x, this.y, Graphics.TOP | Graphics.LEFT);
        int h = Game.font.font.getHeight();
        // the recipe, the next ingredient marked
        g.setColor(0x3c285a);
        g.fillRect(this.x + 2, this.y + h + 10, 110, this.recipe.length * (h + 4) + 8);
        for (int i = 0; i < this.recipe.length; ++i) {
            int ly = this.y + h + 16 + i * (h + 4);
            g.setColor(COLORS[this.recipe[i]]);
            g.fillArc(this.x + 18, ly + (h >> 1) - 5, 10, 10, 0, 360);
            Game.text(300 + KINDS[this.recipe[i]]).draw(g, this.x + 34, ly, 0);
            if (i < this.progress) {
                g.setColor(0xa0a0a0);
                g.drawLine(this.x + 16, ly + (h >> 1), this.x + 104, ly + (h >> 1));
            } else if (i == this.progress && this.state == 0) {
                g.setColor(0xffe020);
                g.drawString(">", this.x + 6, ly, Graphics.TOP | Graphics.LEFT);
            }
        }
        // the pot, with what is in it
        int potX = this.x + this.width - 100;
        int potY = this.y + 150;
        g.setColor(this.flash > 0 ? 0xc03020 : 0x404048);
        g.fillRect(potX, potY, 80, 50);
        g.fillRect(potX - 8, potY, 96, 6);
        for (int i = 0; i < this.progress; ++i) {
            g.setColor(COLORS[this.recipe[i]]);
            g.fillArc(potX + 6 + i * 12, potY - 6 - (i & 1) * 4, 12, 12, 0, 360);
        }
        this.cat.x = potX - 28;
        this.cat.y = potY + 50;
        this.cat.paint(g);
        // the shelf, the chosen ingredient framed and named above it
        int top = this.shelfTop();
        for (int i = 0; i < this.shelf; ++i) {
            int bx = this.shelfLeft() + i * (BOX + 4);
            g.setColor(0x6a4a30);
            g.fillRect(bx, top, BOX, BOX);
            g.setColor(COLORS[i]);
            g.fillArc(bx + 7, top + 7, BOX - 14, BOX - 14, 0, 360);
            if (i == this.cursor) {
                g.setColor(0xffe020);
                g.drawRect(bx - 2, top - 2, BOX + 3, BOX + 3);
                g.drawRect(bx - 1, top - 1, BOX + 1, BOX + 1);
                Label name = Game.text(300 + KINDS[i]);
                name.draw(g, this.x + (this.width - name.measureWidth(0) >> 1), top - h - 6, 0);
            }
        }
        this.paintStatus(g);
    }
}
