/*
 * A widget that adds itself to its panel when created and reports a fixed box size as its measure.
 * Each frame it paints a sprite cell by moving the cell into that box; play and setTarget change
 * which animation or which cell shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The pet's picture in the pet menu: a sprite drawn in a box of its size.
public final class Menu extends Widget {
    private Cell target;
    private final int boxWidth;
    private final int boxHeight;
    private int anchorX = 0;
    private int anchorY = 0;

    private Menu(Panel panel, Cell target, int boxWidth, int boxHeight) {
        super(panel, null);
        this.target = target;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    public static Menu create(Panel panel, Cell target, int boxWidth, int boxHeight) {
        Menu menu = new Menu(panel, target, boxWidth, boxHeight);
        panel.add(menu);
        return menu;
    }

    // where the sprite's anchor stands in the box
    public final void setPosition(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    // plays an animation of the sprite
    public final void play(int animation, boolean loop) {
        if (this.target != null) {
            this.target.setAnimation(animation, loop);
        }
    }

    public final void setTarget(Cell target) {
        this.target = target;
    }

    final void layout() {
    }

    final int measureWidth() {
        return this.boxWidth;
    }

    final int measureHeight() {
        return this.boxHeight;
    }

    final void paint(Graphics g, int x, int y) {
        if (this.target != null) {
            // The cell's flip and position are reset on every paint, since the cell is moved into
            // place here.
            this.target.flip = 0;
            // The box is centred in the widget's width, then shifted by the anchor: a width of 100
            // and a box of 40 put the box 30 in.
            this.target.x = x + this.posX + (this.width - this.boxWidth >> 1) + this.anchorX;
            this.target.y = y + this.posY + this.anchorY;
            this.target.paint(g);
        }
    }
}
