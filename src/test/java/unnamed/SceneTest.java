/*
 * Drives the farm and cooking scenes of the room from Emulator.hold(), either by faking key
 * presses frame by frame or by calling scene methods directly with a hand-advanced clock. step and
 * keys feed input one 40 ms frame at a time. backInRoom checks the return to the room and the
 * reward, then removes that reward and goes back to the starting state, so the item counts match
 * what the test saw before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SceneTest {
    /**
     * Advances the clock by one 40 ms frame; needsUpdate is true only on the first frame after a
     * state change, since shownState then catches up, and the room then updates and paints into a
     * fresh 240 by 320 image.
     */
    private static void step(GameRoom room) {
        Game.now += 40;
        room.needsUpdate = room.state != room.shownState;
        room.shownState = room.state;
        room.update();
        room.paintScene(Image.createImage(240, 320).getGraphics());
    }

    // f fire, b back, l r u d the directions, w waits a second
    private static void keys(GameRoom room, String keys) {
        for (int i = 0; i < keys.length(); ++i) {
            char c = keys.charAt(i);
            // Each key sets its own flag and clears all others, so one press lasts exactly one
            // frame; 'w' sets none and runs 25 frames, 25 × 40 = 1000 ms.
            Input.fire = c == 'f';
            Input.released = c == 'b';
            Input.left = c == 'l';
            Input.right = c == 'r';
            Input.up = c == 'u';
            Input.down = c == 'd';
            for (int n = c == 'w' ? 25 : 1; n > 0; --n) {
                step(room);
            }
        }
    }

    // ends in the room, and takes the scene's reward back
    private static void backInRoom(GameRoom room, int state, byte kind, int count, int before) {
        assertEquals(3, room.state);
        // Allows at most 50 frames, 2000 ms, for the room to leave state 3.
        for (int i = 0; i < 50 && room.state == 3; ++i) {
            step(room);
        }
        assertEquals(4, room.state);
        assertEquals(before + count, room.countItems(kind));
        // Walks backwards so removeAt cannot shift entries still to be visited; a matching stack
        // whose category drops to zero or below is removed.
        for (int i = room.items.nextIndex - 1; i >= 0; --i) {
            UnitStats unit = (UnitStats)room.items.items()[i];
            if (unit.kind == kind && (unit.category -= count) <= 0) {
                room.items.removeAt(i);
            }
        }
        room.goTo(state);
    }

    @Test
    public void theGardenIsSownWateredAndHarvested() throws Exception {
        GameRoom room = Emulator.hold().room;
        int state = room.state;
        int before = room.countItems(FarmScene.CROP);
        room.goTo(8);
        step(room);
        FarmScene farm = room.farmScene;
        assertEquals(10, room.state);
        // Five moves visit six plots, and each plot gets two presses.
        keys(room, "ffrffrffdfflfflff");
        assertEquals(FarmScene.GROWING, farm.plots[3]);
        keys(room, "fwwwf");
        assertEquals(1, farm.progress);
        keys(room, "rfrfuflflf");
        assertEquals(6, farm.progress);
        assertFalse(farm.done);
        keys(room, "f");
        assertTrue(farm.done);
        backInRoom(room, state, FarmScene.CROP, 6, before);
    }

    @Test
    public void theRecipeIsCookedInItsOrder() throws Exception {
        GameRoom room = Emulator.hold().room;
        int state = room.state;
        int before = room.countItems((byte)20);
        room.goTo(12);
        step(room);
        CookScene cook = room.cookScene;
        assertEquals(14, room.state);
        for (int i = 0; i < cook.recipe.length; ++i) {
            // Steps right until the cursor sits on the next recipe entry, then picks it.
            while (cook.cursor != cook.recipe[i]) {
                keys(room, "r");
            }
            keys(room, "f");
        }
        assertEquals(3, cook.progress);
        // the result closes by itself after three seconds
        for (int i = 0; i < 80 && !cook.done; ++i) {
            step(room);
        }
        assertTrue(cook.done);
        backInRoom(room, state, (byte)20, 2, before);
    }

    @Test
    public void timeMistakesAndBackEndOrCostAScene() throws Exception {
        GameRoom room = Emulator.hold().room;
        FarmScene farm = room.farmScene;
        // Calls the scene directly and advances Game.now in whole seconds, so no room frames run
        // here.
        farm.startAlt2();
        farm.work(0);
        farm.work(0);
        for (int i = 0; i < 4; ++i) {
            Game.now += 1000;
            farm.update();
        }
        assertEquals(FarmScene.RIPE, farm.plots[0]);
        for (int i = 0; i < 5; ++i) {
            Game.now += 1000;
            farm.update();
        }
        assertEquals(FarmScene.WITHERED, farm.plots[0]);
        // Working a withered plot adds no progress.
        farm.work(0);
        assertEquals(0, farm.progress);
        // Waits up to 45 s while the scene stays in state 0; the timer runs out, but the scene
        // only counts as done after back.
        for (int i = 0; i < 45 && farm.state == 0; ++i) {
            Game.now += 1000;
            farm.update();
        }
        assertEquals(0, farm.timer);
        assertFalse(farm.done);
        Input.released = true;
        farm.update();
        assertTrue(farm.done);

        CookScene cook = room.cookScene;
        cook.start();
        int timer = cook.timer;
        // One slot past the first recipe entry, wrapped by shelf, so it differs from that entry
        // whenever shelf exceeds one; the wrong pick costs 3000 ms.
        cook.pick((cook.recipe[0] + 1) % cook.shelf);
        assertEquals(0, cook.progress);
        assertEquals(timer - 3000, cook.timer);
        cook.pick(cook.recipe[0]);
        assertEquals(1, cook.progress);
        // Back ends the scene early, and its progress is kept.
        Input.released = true;
        cook.update();
        assertTrue(cook.done);
        assertEquals(1, cook.progress);
    }
}
