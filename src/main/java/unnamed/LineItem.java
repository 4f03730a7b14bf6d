/*
 * A one-pixel-high horizontal line widget in a fixed colour whose length is a percentage of the
 * width its host assigns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LineItem extends Widget {
    
    private int percent = 0;
    private int color = 0;
    
    public LineItem(Panel host, int percent, int color) {
        super(host, new Label(-1, host.theme));
        this.percent = percent;
        this.color = color;
    }

    /**
     * Example: a width of 240 at 50 percent gives 120 pixels; paint uses the same length, measured
     * from the widget's left edge.
     */
    final int measureWidth() {
        return this.width * this.percent / 100;
    }

    final int measureHeight() {
        return 1;
    }

    final void layout() {
    }

    final void paint(Graphics g, int x, int y) {
        g.setColor(this.color);
        int length = this.width * this.percent / 100;
        g.drawLine(this.posX + x, this.posY + y, this.posX + x + length, this.posY + y);
    }
}
