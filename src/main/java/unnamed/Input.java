package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The keys and the pointer, as GameCanvas hands them on.
public final class Input {
    // presses waiting to be taken: select, back, and the four directions
    public static boolean fire = false;
    public static boolean released = false;
    public static boolean left = false;
    public static boolean right = false;
    public static boolean up = false;
    public static boolean down = false;
    public static boolean editPending = false;
    // keys held down
    public static boolean leftHeld = false;
    public static boolean rightHeld = false;
    public static boolean upHeld = false;
    public static boolean downHeld = false;
    public static int pointerX = 0;
    public static int pointerY = 0;
    // 0 none, 1 pressed, 2 released, 3 dragged
    public static int state = 0;
    private static Canvas canvas = null;
    // the frame counts, so that what came before a frame and was not taken is forgotten at its end
    private static int frame = 0;
    private static int keyFrame = 0;
    private static int pointerFrame = 0;

    public static void attach(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    // forgets the presses not taken yet
    public static void consume() {
        fire = false;
        released = false;
        left = false;
        right = false;
        up = false;
        down = false;
        editPending = false;
    }

    public static void clear() {
        consume();
    }

    public static void clearKeys() {
        consume();
    }

    public static void reset() {
        consume();
    }

    // the canvas is asked for the game action outside the lock, which the paint also takes
    static void key(int keyCode, boolean pressed) {
        int action = 0;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (Exception ex) {
        }
        synchronized (Input.class) {
            if (pressed) {
                keyFrame = frame;
            }
            if (keyCode == -6 || action == Canvas.FIRE) {
                fire |= pressed;
            } else if (keyCode == -7 || keyCode == -8) {
                released |= pressed;
            } else if (action == Canvas.LEFT) {
                left |= pressed;
                leftHeld = pressed;
            } else if (action == Canvas.RIGHT) {
                right |= pressed;
                rightHeld = pressed;
            } else if (action == Canvas.UP) {
                up |= pressed;
                upHeld = pressed;
            } else if (action == Canvas.DOWN) {
                down |= pressed;
                downHeld = pressed;
            }
        }
    }

    static synchronized void pointer(int x, int y, int newState) {
        pointerFrame = frame;
        pointerX = x;
        pointerY = y;
        state = newState;
    }

    static synchronized void beginFrame() {
        ++frame;
    }

    // a press is pending for one frame only, and state 1 is the frame of the press only
    static synchronized void endFrame() {
        if (keyFrame < frame) {
            consume();
        }
        if (state == 1 && pointerFrame < frame) {
            state = 3;
        }
    }

    // marks where the pointer is held
    public static void paint(Graphics g) {
        if (state == 1 || state == 3) {
            g.setColor(0xffffff);
            g.drawArc(pointerX - 6, pointerY - 6, 12, 12, 0, 360);
        }
    }
}
