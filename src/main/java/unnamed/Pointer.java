/*
 * A widget that moves a sprite Cell to the centre of its slot, plus an offset, and paints it
 * there. The slot is the widget's width by the fixed rowHeight. moveTo only stores the offset,
 * which takes effect at the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A sprite frame shown in a panel, moved from the centre of its row.
public final class Pointer extends Widget {
    private final Cell cell;
    private final int rowHeight;
    private int dx = 0;
    private int dy = 0;

    public Pointer(Panel panel, Cell cell, int rowHeight) {
        super(panel, null);
        this.cell = cell;
        this.rowHeight = rowHeight;
        panel.add(this);
    }

    public final void moveTo(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    final void layout() {
    }

    final int measureWidth() {
        return this.width;
    }

    final int measureHeight() {
        return this.rowHeight;
    }

    final void paint(Graphics g, int x, int y) {
        // The cell's position is rewritten on every paint, so any other position given to this
        // cell is replaced here.
        this.cell.x = x + this.posX + (this.width >> 1) + this.dx;
        this.cell.y = y + this.posY + (this.rowHeight >> 1) + this.dy;
        this.cell.paint(g);
    }
}
