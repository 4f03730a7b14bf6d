/*
 * Shows one item at a time from a list of cells, between two arrows, and cycles through the items
 * with the left and right keys or by tapping either half of the control. Items are added with
 * addItem. onUpdate moves the selection and passes actionId to the host. onTick clears the arrow
 * highlight after 250 ms and keeps asking for repaints while the shown cell is not ready. paint
 * draws the arrows, the selected item, and an overlay for items added as not ready.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionList extends Widget {
    /**
     * Passed back to the host through forward each time the selection moves.
     */
    private int actionId = 0;
    private Cell items[] = null;
    private int itemValues[] = null;
    private boolean itemReady[] = null;
    private int selected = 0;
    private int count = 0;
    /**
     * Height of the tallest item added so far. It is the control's height and never shrinks.
     */
    private int maxHeight = 0;
    /**
     * Game.now at the last step. Both the 250 ms step limit and the arrow highlight are timed from
     * it.
     */
    private long lastMoveTime = 0;
    private boolean leftPressed = false;
    private boolean rightPressed = false;

    public OptionList(Panel panel, int actId) {
        super(panel, new Label(Constants.optionLabel, panel.theme));
        actionId = actId;

        items = new Cell[10];
        itemValues = new int[10];
        itemReady = new boolean[10];
    }

    public final void addItem(Cell cell, int value, boolean ready) {
        // grow the arrays by 10 entries when full
        if(count == items.length) {
            int newSize = items.length + 10;

            Cell tmp[] = new Cell[newSize];
            int tv[] = new int[newSize];
            boolean ir[] = new boolean[newSize];

            if(tmp.length > items.length) {
                System.arraycopy(this.items, 0, tmp, 0, this.items.length);
                System.arraycopy(this.itemValues, 0, tv, 0, this.itemValues.length);
                System.arraycopy(this.itemReady, 0, ir, 0, this.itemReady.length);
            } else {
                System.arraycopy(this.items, 0, tmp, 0, tmp.length);
                System.arraycopy(this.itemValues, 0, tv, 0, tv.length);
                System.arraycopy(this.itemReady, 0, ir, 0, ir.length);
            }

            this.items = tmp;
            this.itemValues = tv;
            this.itemReady = ir;
        }

        // Each item stores cell.copy() with its frame set to value; painting later positions that
        // stored object.
        this.items[count] = cell.copy();
        this.items[count].frame = value;
        this.itemValues[count] = value;
        this.itemReady[count] = ready;

        int h = 0;
        // Height is measured at the item's value frame, and only a taller item raises maxHeight.
        if((h = this.items[count].measureHeight(this.itemValues[count])) > this.maxHeight) {
            this.maxHeight = h;
        }

        this.count++;
        this.host.onUpdate();
    }

    public final int selectedIndex() {
        // With no items the result is -1, whatever selected holds.
        if(this.count > 0) {
            return this.selected;
        } else {
            return -1;
        }
    }

    final int measureWidth() {
        return this.width;
    }

    final int measureHeight() {
        return this.maxHeight;
    }

    protected final void layout() {
    }

    final boolean isSelectable() {
        return true;
    }

    final void onUpdate() {
        // at most one step every 250 ms
        if((Game.now - this.lastMoveTime) > 250) {
            if(Input.right) {
                Input.clearKeys();
                // Wraps at both ends: with 3 items, right from 2 goes to 0 and left from 0 goes to
                // 2.
                selected++;
                if(selected >= count) {
                    selected = 0;
                }
                this.host.forward(this, actionId);
                this.lastMoveTime = Game.now;
                // The press flag makes paint draw this arrow with frame 37 until onTick clears it.
                this.rightPressed = true;
                this.dirty = true;
            } else if(Input.left) {
                Input.clearKeys();
                selected--;
                if(selected < 0) {
                    selected = count - 1;
                }
                this.host.forward(this, actionId);
                this.lastMoveTime = Game.now;
                this.leftPressed = true;
                this.dirty = true;
            }
        }
    }

    final boolean containsPoint(int x, int y) {
        // Strict comparisons leave the edges out, and the test uses posX and posY as they are,
        // with no panel offset.
        return x > this.posX && x < this.posX + this.width && y > this.posY && y < this.posY + this.maxHeight;
    }

    final void onPointerPressed(int x, int y) {
        if(Input.state == 2) {
            Input.state = 0;
        }
    }

    final void onPointerReleased(int x, int y) {
        if(Input.state == 2) {
            Input.state = 0;
            // right half steps forward, left half steps back
            if(x > this.posX + (this.width >> 1)) {
                Input.right = true;
            } else
            {
                Input.left = true;
            }
        }
    }

    final void onTick() {
        // Once 250 ms have passed since the last step, the highlight is dropped and one more
        // repaint is requested.
        if((this.leftPressed || this.rightPressed) && (Game.now - this.lastMoveTime) > 250) {
            this.leftPressed = false;
            this.rightPressed = false;
            this.dirty = true;
        }

        // A cell with index -1 is not checked. Otherwise the control keeps marking itself dirty
        // until the selected cell reports ready.
        if(this.count > 0 && this.items[this.selected].index != -1) {
            if(!this.items[this.selected].isReady()) {
                this.dirty = true;
            }
        }
    }

    final void paint(Graphics g, int topX, int topY) {
        int x = this.posX + topX;
        int y = this.posY + topY;
        // Both arrows are centred vertically using the height of frame 36 in the host skin's
        // drawer.
        int cellHeight = Game.drawers[this.host.skinIndex].measureHeight(36);

        if(this.count > 0) {
            if(this.leftPressed) {
                Game.drawers[this.host.skinIndex].frame = 37;
            } else {
                Game.drawers[this.host.skinIndex].frame = 36;
            }
            // One shared drawer draws both arrows: first with anchor 0 at the left edge, then with
            // anchor 2 after x moves on by width.
            Game.drawers[this.host.skinIndex].anchor = 0;
            Game.drawers[this.host.skinIndex].y = y + ((this.maxHeight - cellHeight) >> 1);
            Game.drawers[this.host.skinIndex].x = x;
            Game.drawers[this.host.skinIndex].draw(g);

            if(this.rightPressed) {
                Game.drawers[this.host.skinIndex].frame = 37;
            } else {
                Game.drawers[this.host.skinIndex].frame = 36;
            }
            Game.drawers[this.host.skinIndex].anchor = 2;
            Game.drawers[this.host.skinIndex].x += this.width;
            Game.drawers[this.host.skinIndex].draw(g);

            // The selected item is placed at the control's centre point.
            this.items[this.selected].x = x + (this.width >> 1);
            this.items[this.selected].y = y + (this.maxHeight >> 1);
            this.items[this.selected].draw(g);

            // itemReady is the flag given to addItem, not the cell's own isReady. When it is
            // false, frame 71 is drawn over the item's centre.
            if(!this.itemReady[this.selected]) {
                Game.drawers[this.host.skinIndex].frame = 71;
                Game.drawers[this.host.skinIndex].anchor = 0;
                Game.drawers[this.host.skinIndex].x = x + (this.width >> 1);
                Game.drawers[this.host.skinIndex].y = y + (this.maxHeight >> 1);
                Game.drawers[this.host.skinIndex].draw(g);
            }
        }
    }

    final void paintFocus(Graphics g, int topX, int topY) {
        int x = this.posX + topX;
        int y = this.posY + topY;
        Draw.drawFrame(g, x - 1, y - 1, this.width + 2, this.maxHeight + 2, this.host.skinIndex);
    }
}
