/*
 * Works the room shown after the first visit: scrolling by key and drag, the hint under the
 * cursor, taps against long presses, the cat's stats as time passes, resting, following and an
 * achievement. Game.now is advanced by minutes or hours before a single frame, so each of those
 * frames applies the whole gap at once. Stats are read and written directly in
 * room.player.unitStats.stats.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class RoomTest {
    @Test
    public void theRoomScrollsShowsHintsAndTheCatLivesAndActs() throws Exception {
        GameRoom room = Emulator.roomShown();
        assertEquals(4, room.state);
        int scrollX = room.mapView.scrollX;
        // rightHeld stays set for ten frames and is cleared afterwards so that it does not leak
        // into the following steps.
        Input.rightHeld = true;
        Emulator.frames(10);
        Input.rightHeld = false;
        assertTrue(room.mapView.scrollX > scrollX);
        // a drag to the right edge scrolls on
        scrollX = room.mapView.scrollX;
        Input.pointerX = 235;
        Input.pointerY = 160;
        // State 3 near the right edge, x 235 of 240, for ten frames, then a release with state 2,
        // moves the view on to the right.
        Input.state = 3;
        Emulator.frames(10);
        Input.pointer(235, 160, 2);
        Emulator.frames(1);
        assertTrue(room.mapView.scrollX > scrollX);
        // a fire on the wall is forgotten; the cursor over the cupboard shows its hint, and a long press is no tap
        MapActor cupboard = room.findActor((byte)24);
        // The fire lands at y 24, on the wall, so nothing opens. Once the camera is on the
        // cupboard and the view's scroll puts it at screen x 120, the hint is text 135.
        room.cameraX = cupboard.left + 12;
        room.cameraY = 24;
        Input.fire = true;
        Emulator.frames(1);
        room.cameraY = cupboard.bottom - 12;
        room.mapView.scrollX = room.cameraX - 120;
        Emulator.frames(1);
        assertEquals(Game.text(135), room.hint);
        int x = room.cameraX - room.mapView.scrollX;
        int y = room.cameraY - room.mapView.scrollY;
        Input.pointer(x, y, 1);
        // The pointer is held down with state 1 for fifteen frames before release with state 2.
        // The room stays in state 4 with the same hint, so a long press opens no menu.
        Emulator.frames(15);
        Input.pointer(x, y, 2);
        Emulator.frames(1);
        assertEquals(Game.text(135), room.hint);
        assertEquals(4, room.state);
        // time passing changes the cat's stats
        int hungry = room.player.unitStats.stats[0];
        Game.now += 600000L;
        Emulator.frames(1);
        // 600000 ms is ten minutes, and stat 0 rises by 10 times baseStats[0], one base step per
        // minute.
        assertEquals(hungry + 10 * UnitStats.baseStats[0], room.player.unitStats.stats[0]);
        // the cushion lets the cat rest, which gives its energy back
        MapActor cushion = new MapActor(0, 0, 240, 320, (byte)0, (byte)60, room, -1, -1);
        cushion.initSprite();
        room.actors.insert(room.actors.nextIndex++, cushion);
        room.cameraX = cushion.left + 12;
        room.cameraY = cushion.bottom - 12;
        // The cushion is a new actor with id 60, and stat 5 is set to 500000 before the fire.
        room.player.unitStats.stats[5] = 500000;
        // the cat stands away from the cushion, so that the fire is not taken by the cat
        room.player.minCol = Character.FIRST_COL;
        room.player.setState(PlayerState.IDLE);
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(PlayerState.RESTING, room.player.state);
        assertEquals(2, cushion.lifeTimer);
        Game.now += 5000L;
        Emulator.frames(1);
        assertFalse(room.player.state == PlayerState.RESTING);
        // Resting starts with the cushion's lifeTimer at 2; five seconds and one frame later the
        // cat has stopped resting and stat 5 has gone from 500000 to 200000.
        assertEquals(200000, room.player.unitStats.stats[5]);
        // state 16 has no overlay: the room and its soft keys are painted
        room.goTo(16);
        Emulator.frames(1);
        assertEquals(16, room.state);
    }

    @Test
    public void statsDriftByTheMinuteWithinTheirBoundsAndSleepGivesEnergyBack() throws Exception {
        GameRoom room = Emulator.roomShown();
        int[] stats = room.player.unitStats.stats;
        stats[0] = 990000;
        stats[13] = 1000;
        stats[5] = 800000;
        stats[14] = 800000;
        Game.now += 59000L;
        Emulator.frames(1);
        // After 59 seconds, less than a whole minute, stat 0 has not moved.
        assertEquals(990000, stats[0]);
        Game.now += 3600000L;
        Emulator.frames(1);
        Game.now += 3000L;
        Emulator.frames(2);
        // After an hour and three more seconds, stat 0 is capped at MAX_STAT and stat 13 stops at
        // 0 instead of going negative.
        assertEquals(Character.MAX_STAT, stats[0]);
        assertEquals(0, stats[13]);
        // too tired: it sleeps, and its energy comes back while it does
        assertEquals(Character.MODE_SLEEP, room.player.mode);
        int tired = stats[5];
        Game.now += 600000L;
        Emulator.frames(1);
        // In MODE_SLEEP, ten minutes lower stat 5; thirty minutes more bring the cat back to
        // MODE_MENU.
        assertTrue(stats[5] < tired);
        Game.now += 1800000L;
        Emulator.frames(1);
        assertEquals(Character.MODE_MENU, room.player.mode);
    }

    @Test
    public void aPettedCatFollowsTheCursorButNotPastWhatBlocksIt() throws Exception {
        GameRoom room = Emulator.roomShown();
        // The cursor stands one column right of the cat, 24 pixels per column, in its maxRow row,
        // and the cell five columns right of the cat in row 13 is blocked.
        room.cameraX = (room.player.minCol + 1) * 24;
        room.cameraY = room.player.maxRow * 24;
        room.player.setState(PlayerState.IDLE);
        int col = room.player.minCol;
        room.roomLayout[13][col + 5] = false;
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(Character.MODE_FOLLOW, room.player.mode);
        assertTrue(room.player.unitStats.stats[7] > 0);
        room.cameraX = (col + 20) * 24;
        for (int i = 0; i < 15; ++i) {
            Game.now += 400L;
            // Fifteen updates 400 ms apart, with no painting, let the cat walk toward the cursor
            // 20 columns away. It stops at col + 4, the cell before the blocked one.
            Emulator.engine().update();
        }
        assertEquals(col + 4, room.player.minCol);
    }

    @Test
    public void anAchievementIsUnlockedOnceWithItsMessage() throws Exception {
        GameRoom room = Emulator.newRoom();
        // Achievements are read from eight zero bytes before entering; four frames later
        // achievement 1 is unlocked and its message, text 247, shows in state 2.
        Achievements.read(new DataInputStream(new ByteArrayInputStream(new byte[8])));
        room.seenFlags[0] = true;
        room.seenFlags[1] = true;
        room.player.setMode(Character.MODE_MENU);
        Emulator.frames(4);
        assertTrue(Achievements.isUnlocked(1));
        assertEquals(2, room.state);
        assertEquals(Game.text(247).toString(), room.textBox.content.toString());
        int count = Achievements.counters[0];
        Achievements.unlock(1, true);
        // Unlocking 1 a second time leaves counters[0] as it was.
        assertEquals(count, Achievements.counters[0]);
    }
}
