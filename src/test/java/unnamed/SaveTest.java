/*
 * Checks that a game comes back from its save. One test saves through the engine and loads into a
 * new GameEngine, another writes a version 0 record field by field and loads it into the room, and
 * the last works the exit key, pause and resume. Game.session and Midlet.running are static and
 * shared with the other tests, so each test sets the values it checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import phone.Midlet;

public class SaveTest {
    @Test
    public void aSavedGameComesBackInANewEngine() throws Exception {
        GameRoom room = Emulator.roomShown();
        room.player.petName = "Tom";
        room.player.optionValue = 2;
        room.player.unitStats.stats[0] = 123456;
        UnitStats fish = UnitStats.create((byte)1, room);
        fish.category = 3;
        room.items.insert(room.items.nextIndex++, fish);
        // Every change made before the save has to survive it: name, option, stat 0, a fish item
        // with category 3, the cupboard removed and a balance of 7.
        room.actors.removeAt(room.actors.indexOf(room.findActor((byte)24)));
        Game.session.balance = 7;
        Emulator.engine().save();
        // The balance is zeroed after the save, so the 7 read after load can only come from the
        // saved record.
        Game.session.balance = 0;
        GameEngine next = new GameEngine(0, 0, Config.screenWidth, Config.screenHeight);
        next.init();
        // A fresh engine runs init and then load. The actor count matches the saved room, and id
        // 24 is missing.
        next.load();
        GameRoom loaded = next.room;
        assertEquals("Tom", loaded.player.petName);
        assertEquals(2, loaded.player.optionValue);
        assertEquals(123456, loaded.player.unitStats.stats[0]);
        assertEquals(1, loaded.items.nextIndex);
        assertEquals(1, ((UnitStats)loaded.items.items()[0]).kind);
        assertEquals(3, ((UnitStats)loaded.items.items()[0]).category);
        assertEquals(room.actors.nextIndex, loaded.actors.nextIndex);
        assertEquals(null, loaded.findActor((byte)24));
        assertEquals(7, Game.session.balance);
    }

    // a version 0 record: no scene progress, 30 seen flags
    private static byte[] versionZero(GameRoom room) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[4]);
        out.writeInt(100);
        out.writeInt(200);
        out.writeLong(0L);
        out.write(new byte[2]);
        out.writeLong(-1L);
        out.write(new byte[4 + 4 + 24]);
        out.writeByte(-1);
        out.writeInt(0);
        out.writeInt(0);
        for (int i = 0; i < 30; ++i) {
            out.writeBoolean(i == 5);
        }
        out.write(new byte[6]);
        out.writeInt(0);
        out.write(new byte[15 * 75]);
        room.player.writeState(out, false);
        return bytes.toByteArray();
    }

    @Test
    public void aVersionZeroSaveLoadsAndALongAbsenceBringsTheVisitor() throws Exception {
        GameRoom room = Emulator.roomShown();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(versionZero(room)));
        // With lastVisit at -1 no companion comes. Flag 5 is set and flag 35 is not, so the 30
        // flags fill only the first 30 places.
        Game.session.lastVisit = -1L;
        room.load(in, (byte)0);
        assertEquals(0, in.available());
        assertEquals(100, room.cameraX);
        assertTrue(room.seenFlags[5]);
        assertFalse(room.seenFlags[30 + 5]);
        assertEquals(null, room.companion);
        // Five days since the last visit bring the companion and set flag 25; after resume, three
        // frames show text 38 in state 2.
        Game.session.lastVisit = Game.now - 5 * 86400000L;
        room.load(new DataInputStream(new ByteArrayInputStream(versionZero(room))), (byte)0);
        assertNotNull(room.companion);
        assertTrue(room.seenFlags[25]);
        room.loadAssets();
        room.resume();
        Emulator.frames(3);
        assertEquals(2, room.state);
        assertEquals(Game.text(38).toString(), room.textBox.content.toString());
    }

    @Test
    public void theExitIsConfirmedOrCancelledAndPauseResumeGoesOn() throws Exception {
        GameRoom room = Emulator.roomShown();
        Field shown = GameEngine.class.getDeclaredField("shown");
        shown.setAccessible(true);
        GameEngine engine = Emulator.engine();
        Input.released = true;
        Emulator.frames(1);
        // The first released shows the EXIT dialog, and a second released closes it while the
        // midlet keeps running.
        assertEquals(GameEngine.EXIT, shown.get(engine));
        Input.released = true;
        Emulator.frames(1);
        assertEquals(0, shown.get(engine));
        assertTrue(Midlet.running);
        GameEngine.pause();
        // pause puts the room in state -1; resume and three frames bring it back to 4.
        assertEquals(-1, room.state);
        engine.resume();
        Emulator.frames(3);
        assertEquals(4, room.state);
        Input.released = true;
        Emulator.frames(1);
        Input.fire = true;
        Emulator.frames(1);
        // Released then fire ends Midlet.running. It is set back to true before the assert so that
        // a failure still leaves the shared emulator running.
        boolean stopped = !Midlet.running;
        // the held loop must not end the emulator under the other tests
        Midlet.running = true;
        assertTrue(stopped);
    }
}
