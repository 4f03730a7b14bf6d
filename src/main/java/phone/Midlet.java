/*
 * Runs the game as a MIDP MIDlet. The constructor builds the engine and canvas, then starts a
 * thread that loads the engine and loops: it updates, repaints and sleeps to keep each frame near
 * 30 ms. The platform callbacks startApp, pauseApp and destroyApp set the shared static flags
 * running, paused and destroyed, which the loop reads. Static helpers give the rest of the game
 * resources, URLs, vibration and the backlight through the single instance. When running turns
 * false the loop ends and the thread itself calls destroyApp.
 */
package phone;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.GameEngine;
import unnamed.Input;
import unnamed.XorInputStream;

public class Midlet extends MIDlet implements Runnable {
    /**
     * Cleared by destroyApp and stopGame. When it is false the game loop exits, and resumeGame and
     * pauseGame do nothing.
     */
    public static boolean running = true;
    /**
     * While true, each pass of the loop sleeps 500 ms instead of updating the engine.
     */
    public static boolean paused = false;
    private static boolean destroyed = false;

    private static GameEngine engine = null;
    private static Thread gameThread = null;
    public static GameCanvas canvas = null;
    public static Display display = null;

    /**
     * Set by the constructor. openResource, openRawResource and openUrl read it, so they work only
     * once the MIDlet has been constructed.
     */
    public static Midlet instance = null;

    public Midlet() {
        Midlet.instance = this;
        Midlet.engine = new GameEngine(0, 0, Config.screenWidth, Config.screenHeight);
        Midlet.engine.init();
        Midlet.canvas = new GameCanvas(Midlet.engine);
        Input.attach(Midlet.canvas);
        // The game thread starts in the constructor, so Config.init and engine.load run without
        // waiting for startApp.
        Midlet.gameThread = new Thread(this);
        Midlet.gameThread.start();
    }

    protected void startApp() {
        Midlet.display = Display.getDisplay(this);
        Midlet.display.setCurrent(Midlet.canvas);

        // Alpha blending is turned on when the display reports more than two alpha levels or the
        // config asks for it. Nothing here turns it back off.
        if(Midlet.display.numAlphaLevels() > 2 || Config.alphaMode) {
            GameCanvas.alphaBlend = true;
        }

        // Acts only when paused is true, as after pauseApp. On the first start paused is still
        // false, so the call does nothing.
        Midlet.resumeGame();
    }

    protected void pauseApp() {
        Midlet.pauseGame();
        notifyPaused();
    }

    public static void resumeGame() {
        if(Midlet.running && Midlet.paused) {
            Input.clearKeys();
            Midlet.paused = false;
            // Game.now is refreshed before the engine resumes, so the engine sees the current time
            // rather than the time of the last frame before the pause.
            Game.now = System.currentTimeMillis();
            Midlet.engine.resume();
        }
    }

    public static void pauseGame() {
        if(Midlet.running && !Midlet.paused) {
            Input.clearKeys();
            Midlet.paused = true;
            GameEngine.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // the platform and the game's own thread may both end the game: it ends once
        if(Midlet.destroyed) {
            return;
        }
        Midlet.destroyed = true;
        Midlet.running = false;
        Midlet.engine.shutdown();
        if(Midlet.display != null) {
            Midlet.display.setCurrent(null);
        }
        notifyDestroyed();
    }

    public void run() {
        try {
            Config.init();
            Midlet.engine.load();

            while (Midlet.running) {
                if(Midlet.paused) {
                    Thread.sleep(500);
                    continue;
                }

                Game.now = System.currentTimeMillis();
                Midlet.engine.update();
                if(Midlet.engine.needsRender()) {
                    GameCanvas.repaintPending = true;
                    Midlet.canvas.repaint();
                    if(Config.syncRepaint) {
                        // wait until the canvas has painted the frame
                        while(GameCanvas.repaintPending) {
                            Thread.yield();
                        }
                    } else {
                        Midlet.canvas.serviceRepaints();
                    }
                }

                // Frame time in ms: what the update and repaint cost since Game.now was set at the
                // top of this pass.
                long ts = (System.currentTimeMillis() - Game.now);

                // a very long frame restarts the timing through a pause/resume cycle
                if(Config.pauseOnSlow && ts > 3 * 1000) {
                    Midlet.pauseGame();
                    Midlet.resumeGame();
                }

                // Pads each frame to about 30 ms. A 12 ms frame sleeps 18 ms; a frame of 30 ms or
                // more still sleeps 10 ms and then yields.
                if(ts < 30) {
                    Thread.sleep(30 - ts);
                } else {
                    Thread.sleep(10);
                    Thread.yield();
                }
            }

        } catch(Exception ex) {
            // Any exception from loading or from the loop ends it. The exception is logged and the
            // game is then destroyed below.
            Midlet.engine.logError(ex);
        }


        // Reached when running turns false or after an error. The destroyed flag skips this if the
        // platform already destroyed the game.
        destroyApp(false);
    }

    public static void releaseEngine() {
        if(Midlet.engine != null) {
            Midlet.engine.release();
        }
    }

    public static void stopGame() {
        // Releases the engine first and then clears running, so the game thread leaves its loop at
        // its next check and calls destroyApp.
        Midlet.releaseEngine();
        Midlet.running = false;
    }

    public final static InputStream openResource(String name) {
        // Looks name up under /res/, so "x.dat" becomes "/res/x.dat", and wraps the stream in
        // XorInputStream with Config.key. openRawResource returns the same path without the
        // wrapper.
        return new XorInputStream(Midlet.instance.getClass().getResourceAsStream( new StringBuffer().append("/res/").append(name).toString()), Config.key);
    }

    public final static InputStream openRawResource(String name) {
        return Midlet.instance.getClass().getResourceAsStream( new StringBuffer().append("/res/").append(name).toString());
    }

    public static boolean openUrl(String url) {
        try {
            // In MIDP, platformRequest returns true when the MIDlet must exit before the request
            // can be served. Any exception is reported as false.
            return Midlet.instance.platformRequest(url);
        } catch(Exception ex) {
            return false;
        }
    }

    public static boolean vibrate(int duration) {
        if(Config.vibrateEnabled) {
            try {
                // Returns false when vibration is turned off in Config or the call throws, for
                // example while display is still null before startApp.
                return Midlet.display.vibrate(duration);
            } catch(Exception ex) {
                return false;
            }
        }
        return false;
    }

    public static boolean flashScreen(int duration) {
        if(Config.flashEnabled) {
            try {
                return Midlet.display.flashBacklight(duration);
            } catch(Exception ex) {
                return false;
            }
        }
        return false;
    }
}
