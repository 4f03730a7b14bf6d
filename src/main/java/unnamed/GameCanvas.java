/*
 * Paints the engine's screen and turns key and pointer events into Input calls, passing pointer
 * state 1 for a press, 3 for a drag and 2 for a release. repaintPending is volatile and is cleared
 * only after each paint has finished.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The MIDP canvas: paints the engine's screen and hands keys and the pointer to Input.
public final class GameCanvas extends Canvas {
    public static boolean alphaBlend = false;
    public static volatile boolean repaintPending = false;
    private final GameEngine engine;

    public GameCanvas(GameEngine engine) {
        this.engine = engine;
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        this.engine.paintScreen(g);
        // Clearing the flag after painting means a repaint asked for before this paint began still
        // ends with the flag false once the frame is drawn.
        repaintPending = false;
    }

    protected final void keyPressed(int keyCode) {
        Input.key(keyCode, true);
    }

    protected final void keyReleased(int keyCode) {
        Input.key(keyCode, false);
    }

    protected final void pointerPressed(int x, int y) {
        Input.pointer(x, y, 1);
    }

    protected final void pointerDragged(int x, int y) {
        Input.pointer(x, y, 3);
    }

    protected final void pointerReleased(int x, int y) {
        Input.pointer(x, y, 2);
    }
}
