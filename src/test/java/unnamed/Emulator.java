package unnamed;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

import phone.Midlet;

// Starts phone.Midlet once in MicroEmulator's headless host, with the game's classes shared with the tests,
// and hands the tests its engine.
final class Emulator {
    private static GameEngine engine = null;

    static synchronized GameEngine engine() throws Exception {
        if (engine == null) {
            Headless.main(new String[] {"--usesystemclassloader", "phone.Midlet"});
            long until = System.currentTimeMillis() + 30000L;
            while (Midlet.instance == null && System.currentTimeMillis() < until) {
                Thread.sleep(50);
            }
            Field field = Midlet.class.getDeclaredField("engine");
            field.setAccessible(true);
            engine = (GameEngine)field.get(null);
        }
        return engine;
    }

    // holds the game's own loop, so that a test runs the frames
    static GameEngine hold() throws Exception {
        GameEngine held = engine();
        long until = System.currentTimeMillis() + 30000L;
        while (held.room.state < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        Midlet.paused = true;
        Thread.sleep(600);
        return held;
    }
}
