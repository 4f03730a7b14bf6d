/*
 * Starts the engine and waits up to 30 s, polling every 20 ms, for the room to reach state 2, then
 * checks that the midlet runs and that the result poll gives 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Midlet;

public class StartTest {
    @Test
    public void theMidletLoadsAndOpensTheRoom() throws Exception {
        GameEngine engine = Emulator.engine();
        long until = System.currentTimeMillis() + 30000L;
        while (engine.room.state != 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // the first visit begins with the intro message over the room
        assertEquals(2, engine.room.state);
        assertTrue(Midlet.running);
        assertEquals(100, Game.pollResult(false));
    }
}
