package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import phone.Midlet;

// Starts phone.Midlet once in MicroEmulator's headless host, with the game's classes shared with the tests,
// and hands the tests its engine.
final class Emulator {
    private static GameEngine engine = null;

    static synchronized GameEngine engine() throws Exception {
        if (engine == null) {
            // With the system class loader, Midlet and the tests see the same static state, such
            // as Input, Game and Config.
            Headless.main(new String[] {"--usesystemclassloader", "phone.Midlet"});
            // Waits at most 30 s; on timeout the engine field is read anyway.
            long until = System.currentTimeMillis() + 30000L;
            while (Midlet.instance == null && System.currentTimeMillis() < until) {
                Thread.sleep(50);
            }
            // Midlet keeps its engine in a private static field.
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
        // Waits up to 30 s for the room to reach state 2.
        while (held.room.state < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // a slow frame must not resume the loop
        Config.pauseOnSlow = false;
        // While paused, the Midlet runs no frames of its own, and frames() runs them instead.
        Midlet.paused = true;
        Thread.sleep(600);
        return held;
    }

    // a new game's room, loaded and entered, run by the held engine
    static GameRoom newRoom() throws Exception {
        GameEngine held = hold();
        GameRoom room = new GameRoom(0, 0, Config.screenWidth, Config.screenHeight, (byte)0, held);
        room.loadAssets();
        room.enter();
        held.room = room;
        return room;
    }

    // a room past the intro and the pet menu, showing the room
    static GameRoom roomShown() throws Exception {
        GameRoom room = newRoom();
        // Marks the intro and the pet menu as seen, and unlocks achievements 0 to 7 so that no
        // achievement message opens over the room.
        room.seenFlags[0] = true;
        room.seenFlags[1] = true;
        room.player.setMode(Character.MODE_MENU);
        for (int id = 0; id < 8; ++id) {
            Achievements.unlock(id, false);
        }
        frames(3);
        return room;
    }

    // runs frames as the Midlet does, 40 ms apart
    static void frames(int count) throws Exception {
        Image screen = Image.createImage(240, 320);
        for (int i = 0; i < count; ++i) {
            // The game clock moves only here, by 40 ms a frame.
            Game.now += 40;
            engine().update();
            // Paints only when the engine asks, as the Midlet does.
            if (engine.needsRender()) {
                engine.paintScreen(screen.getGraphics());
            }
        }
    }
}
