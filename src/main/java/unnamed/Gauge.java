/*
 * A widget drawn as its label with a bar below it, whose green part shows value as a share of max
 * across the widget's width. create uses the given label, or else a new Label from textId, and
 * adds the widget to the panel. setValue only marks the widget dirty, while setLabel asks the host
 * to invalidate because the label's height feeds measureHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A labelled bar showing a value up to its maximum.
public final class Gauge extends Widget {
    private static final int BAR_HEIGHT = 6;
    private final int max;
    private int value;

    private Gauge(Panel panel, Label label, int max, int value) {
        super(panel, label);
        // A max of zero or below becomes 100, which keeps the division in paint from dividing by
        // zero.
        this.max = max > 0 ? max : 100;
        this.value = value;
    }

    // max -1 is 100
    public static Gauge create(Panel panel, int textId, Label label, int max, int value) {
        Gauge gauge = new Gauge(panel, label != null ? label : new Label(textId, panel.theme), max, value);
        panel.add(gauge);
        return gauge;
    }

    public final void setLabel(String text) {
        this.content.setText(text);
        this.host.invalidate();
    }

    public final void setValue(byte value) {
        this.value = value;
        this.dirty = true;
    }

    final void layout() {
        this.content.layout(this.width);
    }

    final int measureWidth() {
        return this.width;
    }

    final int measureHeight() {
        // This is the label, the one-pixel gap paint leaves above the bar, the bar itself, and one
        // pixel more below it.
        return this.content.getHeight() + BAR_HEIGHT + 2;
    }

    final void paint(Graphics g, int x, int y) {
        x += this.posX;
        y += this.posY;
        this.content.draw(g, x, y, 0);
        y += this.content.getHeight() + 1;
        g.setColor(0x404040);
        g.fillRect(x, y, this.width, BAR_HEIGHT);
        g.setColor(0x40c040);
        // The value is held to 0..max before it is scaled, so width 100, value 30 and max 60 give
        // a 50-pixel fill.
        g.fillRect(x, y, this.width * Math.max(0, Math.min(this.value, this.max)) / this.max, BAR_HEIGHT);
    }
}
