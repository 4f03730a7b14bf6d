/*
 * Writes SaveData to a byte array and reads it back, both the full save/load pair and the
 * grid-only writeGrid/readGrid pair. Times are checked against Game.now to show they come back
 * relative to the clock, and copyFrom and formatClock are checked on their own. Game.now is set by
 * each test, and the engine is held beforehand so that only these tests move it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.hold();
    }

    /**
     * Sizes every array these tests save and load: 8 by 8 grids and 100 entries for each count and
     * target array.
     */
    private static SaveData data() {
        SaveData data = new SaveData();
        data.cellValues = new byte[8][8];
        data.cellRevealed = new boolean[8][8];
        data.cellMarks = new byte[8][8];
        data.cells = new Cell[8][8];
        data.cellSnapshot = new Cell[8][8];
        data.rowCounts = new int[100];
        data.colCounts = new int[100];
        data.rowTargets = new int[100];
        data.colTargets = new int[100];
        return data;
    }

    /**
     * A game with a value, two revealed cells, a mark, score 120 and the last row target set,
     * started 4 seconds ago and with its timer ending 90 seconds ahead.
     */
    private static SaveData played() {
        SaveData data = data();
        data.cellValues[2][3] = 7;
        data.cellRevealed[2][3] = true;
        data.cellRevealed[7][7] = true;
        data.cellMarks[0][7] = 2;
        data.score = 120;
        data.rowTargets[99] = 5;
        data.startTime = Game.now - 4000;
        data.setTimerEnd(Game.now + 90000);
        return data;
    }

    // the whole game, or the grid only
    private static byte[] save(SaveData data, boolean all) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (all) {
            data.save(new DataOutputStream(bytes));
        } else {
            data.writeGrid(new DataOutputStream(bytes));
        }
        return bytes.toByteArray();
    }

    @Test
    public void loadKeepsTimesRelativeToTheClock() throws Exception {
        Game.now = 1000000L;
        byte[] saved = save(played(), true);
        Game.now += 60000;
        SaveData loaded = data();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
        // A minute after the save, available() is 0, so load reads exactly what save wrote.
        // startTime is still 4000 ms behind the clock, the unset alarm stays -1 and the clock
        // still shows 01:30.
        loaded.load(in);
        assertEquals(0, in.available());
        assertEquals(7, loaded.cellValues[2][3]);
        assertEquals(Game.now - 4000, loaded.startTime);
        assertEquals(-1, loaded.alarmTime); // unset stays unset
        assertEquals("01:30", loaded.formatClock().toString());
        // saved again a minute later it is the same record
        assertArrayEquals(saved, save(loaded, true));

        loaded = data();
        byte[] grid = save(played(), false);
        // Grid-only round trip; countRevealed gives 2, for cells [2][3] and [7][7].
        loaded.readGrid(new DataInputStream(new ByteArrayInputStream(grid)));
        assertArrayEquals(grid, save(loaded, false));
        assertEquals(2, loaded.countRevealed());
    }

    @Test
    public void copyFromTakesTheOthersGame() throws Exception {
        SaveData source = played();
        source.cells[1][6] = new Cell("cursors.png", 8, 2);
        SaveData copy = data();
        // copyFrom takes the score, the timer and the grid, and shares the Cell objects
        // themselves, as assertSame shows.
        copy.copyFrom(source);
        assertEquals(120, copy.score);
        assertEquals(source.timerEnd, copy.timerEnd);
        assertArrayEquals(save(source, false), save(copy, false));
        assertSame(source.cells[1][6], copy.cells[1][6]);

        copy.cells[1][6].flip = 2;
        // Because the cell is shared, resetFlips on the copy also sets the source's cell flip back
        // to 0.
        copy.resetFlips();
        assertEquals(0, source.cells[1][6].flip);
    }

    @Test
    public void clockShowsWhatRemainsOncePerSecond() {
        SaveData data = data();
        Game.now = 1000000L;
        data.setTimerEnd(Game.now + 65000);
        // With 65000 ms left the clock reads 01:05, and still 01:05 exactly one second later. One
        // more millisecond and it reads 01:03. Past the end it shows 00:00.
        assertEquals("01:05", data.formatClock().toString());
        Game.now += 1000;
        assertEquals("01:05", data.formatClock().toString());
        Game.now += 1;
        assertEquals("01:03", data.formatClock().toString());
        data.setTimerEnd(Game.now - 5);
        assertEquals("00:00", data.formatClock().toString());
    }
}
