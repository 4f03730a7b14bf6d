/*
 * Opens the menus of room actors by putting the camera on an actor and pressing fire, then checks
 * the room state, the menu entries, coin spending through Game.session and where ring menu entries
 * stand. Each room test starts from Emulator.roomShown, past the intro and pet menu, and sets the
 * cat to MODE_IDLE so that it stays away from the objects. Game.session is shared, so the balances
 * set here carry over between tests. The last test checks ByteQueue and UnitStats.isCompatible
 * with no room.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class MenuTest {
    private static GameRoom room() throws Exception {
        GameRoom room = Emulator.roomShown();
        // the cat stays where it is, away from the objects
        room.player.mode = Character.MODE_IDLE;
        return room;
    }

    /**
     * Puts the camera 12 pixels right of the actor's left edge and 12 up from its bottom, inside
     * the actor. One frame with fire then opens whatever the actor offers.
     */
    private static void press(MapActor actor) throws Exception {
        actor.world.cameraX = actor.left + 12;
        actor.world.cameraY = actor.bottom - 12;
        Input.fire = true;
        Emulator.frames(1);
    }

    @Test
    public void theCupboardPlacesAnOwnedItemAndBuyingTakesCoinsOnlyWhenThereAreEnough() throws Exception {
        GameRoom room = room();
        UnitStats fish = UnitStats.create((byte)1, room);
        fish.category = 2;
        // The insert takes nextIndex++ as its index, so the queue's count only grows because the
        // caller increments it. MenuTest's queue test below uses the same pattern.
        room.items.insert(room.items.nextIndex++, fish);
        MapActor cupboard = room.findActor((byte)24);
        press(cupboard);
        // The cupboard, id 24, opens state 6 with 4 ring entries. Fire on the first lists 7
        // actions, and a second fire places the fish in the cupboard's inventory and changes its
        // category from 2 to 1.
        assertEquals(6, room.state);
        assertEquals(4, cupboard.menuItems.nextIndex);
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(7, cupboard.actions.nextIndex);
        Input.fire = true;
        Emulator.frames(2);
        assertSame(fish, cupboard.inventory.items()[0]);
        assertEquals(1, fish.category);
        // the first food placed brings its tip, which takes the fire once the view stands still
        Emulator.frames(10);
        // Ten frames later the tip shows in state 2; fire closes it and the room returns to state
        // 4.
        assertEquals(2, room.state);
        Input.fire = true;
        Emulator.frames(2);
        assertEquals(4, room.state);
        // chicken is not owned: it costs 16 coins
        press(cupboard);
        Input.fire = true;
        Emulator.frames(1);
        Input.right = true;
        // Right moves to the second list entry, chicken, which no owned item matches.
        Emulator.frames(1);
        int owned = room.items.nextIndex;
        Input.fire = true;
        Emulator.frames(1);
        // Without enough coins, shownAt equals this frame's Game.now, so showDialog ran and the
        // items count is unchanged. With 20 coins, fire spends 16, leaving 4, and a kind 2 item is
        // appended at the old count.
        assertEquals(Game.now, Game.session.shownAt);
        assertEquals(owned, room.items.nextIndex);
        Game.session.balance = 20;
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(4, Game.session.balance);
        assertEquals(2, ((UnitStats)room.items.items()[owned]).kind);
        // it would take the fish's place: the question, painted with the list, is answered no
        Emulator.frames(1);
        // The confirm question is set on the following frame; released answers no and clears it.
        assertTrue(cupboard.confirmShown);
        Input.released = true;
        Emulator.frames(1);
        assertFalse(cupboard.confirmShown);
    }

    @Test
    public void ringMenusOfThreeAndFourEntriesStandAroundTheCursor() throws Exception {
        GameRoom room = room();
        MapActor shop = room.findActor((byte)11);
        press(shop);
        // Entry offsets from the cursor, which stands at x left + 12 and y 264. Three entries sit
        // above, lower right and lower left; four sit 30 pixels away at top, right, bottom and
        // left.
        int[][] three = {{0, -30}, {25, 15}, {-25, 15}};
        for (int i = 0; i < 3; ++i) {
            MenuItem item = (MenuItem)shop.menuItems.items()[i];
            assertEquals(shop.left + 12 + three[i][0], item.mapX);
            assertEquals(264 + three[i][1], item.mapY);
        }
        Input.released = true;
        Emulator.frames(1);
        assertEquals(4, room.state);
        MapActor cupboard = room.findActor((byte)24);
        press(cupboard);
        int[][] four = {{0, -30}, {30, 0}, {0, 30}, {-30, 0}};
        for (int i = 0; i < 4; ++i) {
            MenuItem item = (MenuItem)cupboard.menuItems.items()[i];
            assertEquals(cupboard.left + 12 + four[i][0], item.mapX);
            assertEquals(264 + four[i][1], item.mapY);
            // a ring entry has no panel to update
            item.tick();
        }
        // a tap on Drinks, not selected, opens the drinks list
        MenuItem drinks = (MenuItem)cupboard.menuItems.items()[1];
        // Touch input is turned on only for this tap, and the finally block turns it off again so
        // later tests keep key-only input even when this one fails.
        Config.touchSupported = true;
        try {
            // The entry's map position minus the view's scroll, plus 12, gives its screen point;
            // state 2 is passed with it.
            Input.pointer(drinks.mapX - room.mapView.scrollX + 12, drinks.mapY - room.mapView.scrollY + 12, 2);
            Emulator.frames(2);
        } finally {
            Config.touchSupported = false;
        }
        // The tap opened Drinks even though Drinks was not selected: that list has 3 actions.
        assertEquals(3, cupboard.actions.nextIndex);
    }

    @Test
    public void theKitchenMenuUnlocksItsHardGameWhenPaid() throws Exception {
        GameRoom room = room();
        MapActor kitchen = room.findActor((byte)10);
        press(kitchen);
        assertEquals(6, room.state);
        Input.down = true;
        Emulator.frames(1);
        Input.fire = true;
        Emulator.frames(1);
        // the dialog asks for 64 coins; without them nothing changes
        Input.fire = true;
        Emulator.frames(1);
        assertFalse(room.cookScene.unlocked);
        Game.session.balance = 64;
        Input.fire = true;
        Emulator.frames(1);
        assertTrue(room.cookScene.unlocked);
        assertEquals(0, Game.session.balance);
        Input.released = true;
        Emulator.frames(1);
        assertEquals(4, room.state);
        // After released, the room is back in state 4 and the kitchen holds no menu.
        assertNull(kitchen.menu);
        // the kitchen's menu plays the cook scene, the garden's the farm scene
        kitchen.handleCommand(null, 1);
        Emulator.frames(2);
        assertEquals(14, room.state);
        room.findActor((byte)19).handleCommand(null, 6);
        Emulator.frames(2);
        assertEquals(10, room.state);
    }

    @Test
    public void theStatsPanelShowsTheGaugesAndTheSurveyPromptCloses() throws Exception {
        GameRoom room = room();
        // Actor 40 opens state 15 one frame after the press. The private energyGauge, read by
        // reflection, shows text 122 followed by " 100%".
        press(room.findActor((byte)40));
        Emulator.frames(1);
        assertEquals(15, room.state);
        Field gauge = GameRoom.class.getDeclaredField("energyGauge");
        gauge.setAccessible(true);
        assertEquals(Game.text(122) + " 100%", ((Gauge)gauge.get(room)).content.toString());
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(4, room.state);
        // A second actor with id 40 but 40 and 8 as its last arguments opens state 18 instead.
        // Released closes it, and pressing it again with fire removes it from the room's actors.
        MapActor survey = new MapActor(0, 0, 240, 320, (byte)0, (byte)40, room, 40, 8);
        survey.initSprite();
        room.actors.insert(room.actors.nextIndex++, survey);
        press(survey);
        assertEquals(18, room.state);
        Input.released = true;
        Emulator.frames(1);
        assertEquals(4, room.state);
        press(survey);
        Input.fire = true;
        Emulator.frames(1);
        assertEquals(-1, room.actors.indexOf(survey));
    }

    @Test
    public void queuesGrowAndCloseUpAndItemsFitTheirOwnKind() {
        // Nine values are inserted one after another into a queue built with 2 as its last
        // argument, and the count reaches 9.
        ByteQueue queue = new ByteQueue((byte)1, (byte)2, 2);
        for (int i = 0; i < 9; ++i) {
            queue.insertValue(queue.nextIndex++, i);
        }
        assertEquals(9, queue.nextIndex);
        // removeAt(3) closes the gap: index 3 now holds 4, the value that was at index 4. The
        // count drops to 8.
        queue.removeAt(3);
        assertEquals(8, queue.nextIndex);
        assertEquals(4, queue.toShorts()[3]);
        assertEquals(-1, queue.indexOf(new Object()));
        queue.clear();
        assertEquals(0, queue.toShorts().length);
        UnitStats fish = UnitStats.create((byte)1, null);
        // The fish, kind 1, fits 22 but not 10; kind 11 fits 10; kind 30 does not fit 31, and kind
        // 40 does not fit 40.
        assertTrue(fish.isCompatible((byte)22));
        assertFalse(fish.isCompatible((byte)10));
        assertTrue(UnitStats.create((byte)11, null).isCompatible((byte)10));
        assertFalse(UnitStats.create((byte)30, null).isCompatible((byte)31));
        assertFalse(UnitStats.create((byte)40, null).isCompatible((byte)40));
    }
}
