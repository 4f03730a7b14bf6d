/*
 * Draws one-pixel rectangles in FRAME_COLOR; skinIndex does not change the colour, and focusRect
 * draws the same frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Frame and focus rectangles in a skin's colours.
public final class Draw {
    public static final int FRAME_COLOR = 0xffcc33;

    public static void drawFrame(Graphics g, int x, int y, int width, int height, int skinIndex) {
        g.setColor(FRAME_COLOR);
        // width - 1 and height - 1 keep the outline inside the given box.
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void focusRect(Graphics g, int x, int y, int width, int height, int skinIndex) {
        drawFrame(g, x, y, width, height, skinIndex);
    }
}
