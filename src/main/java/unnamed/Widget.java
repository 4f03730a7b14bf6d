/*
 * Base class for items laid out in a Panel: each holds its host, a content label, a position and a
 * width, and subclasses supply layout, measurement and paint while the other hooks default to
 * doing nothing. Width changes relayout at once and set dirty; padding changes instead ask the
 * host to invalidate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    
    int padding = 4;
    public boolean dirty = false;
    protected int width = Config.screenWidth;
    int posX = 0, posY = 0;
    boolean visible = false;
    public Panel host = null;

    Label content = null;

    public Widget(Panel host, Label content) {
        this.host = host;
        this.content = content;
    }

    /**
     * Invalidates the host only when the padding actually changes.
     */
    public final void setPadding(int padding) {
        if (padding != this.padding) {
            this.padding = padding;
            this.host.invalidate();
        }
    }

    /**
     * layout runs after the new width is stored, so subclasses that measure from this.width see
     * the new value.
     */
    final void setWidth(int width) {
        this.width = width;
        layout();
        this.dirty = true;
    }

    abstract void layout();
    abstract int measureWidth();
    abstract int measureHeight();

    boolean isSelectable() {
        return false;
    }

    void onShow() {
    }
    
    boolean isFocusable() {
        return false;
    }

    void onFocusGained() {
    }

    void onFocusLost() {
    }

    int getY() {
        return this.posY;
    }

    /**
     * Bottom edge, from posY plus the subclass's measured height.
     */
    int getBottom() {
        return this.posY + measureHeight();
    }

    boolean isPressed() {
        return false;
    }

    boolean isHighlighted() {
        return false;
    }

    boolean containsPoint(int x, int y) {
        return false;
    }

    void onPointerPressed(int x, int y) {
    }

    void onPointerReleased(int x, int y) {
    }

    void onUpdate() {
    }

    void onTick() {
    }

    abstract void paint(Graphics g, int x, int y);

    void paintFocus(Graphics g, int x, int y) {
    }
}
