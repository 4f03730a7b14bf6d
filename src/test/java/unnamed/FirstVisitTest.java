/*
 * Drives a new room through its first visit with simulated keys, then checks the room state, the
 * shown text and the pet's settings after each batch of emulator frames. Two more tests work a
 * Panel's focus and soft keys and a Label's wrapping directly, with no room. All three run on the
 * engine Emulator holds. Input flags are set just before the frame or update that should see them,
 * and Input, Game.now and Character.soundOn are static, shared with the other test classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class FirstVisitTest {
    /**
     * getDeclaredField looks only in the owner's own class, not its superclasses, so a field
     * declared in a parent class throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theIntroThenThePetMenuTakeTheColourTheSoundAndTheName() throws Exception {
        GameRoom room = Emulator.newRoom();
        // Five frames after entering, the room is in state 2 and shows text 0; the fire set next
        // moves it to state 1 within three frames.
        Emulator.frames(5);
        assertEquals(2, room.state);
        assertEquals(Game.text(0).toString(), room.textBox.content.toString());
        Input.fire = true;
        Emulator.frames(3);
        assertEquals(1, room.state);
        // the colour option has the focus: right changes it and the pet is drawn in the new colour
        Input.right = true;
        Emulator.frames(1);
        // One right makes optionValue 1, and getSprite then names cat1.bin, so the drawing follows
        // the option value.
        assertEquals(1, room.player.optionValue);
        assertEquals("cat1.bin", room.player.getSprite());
        // down to the name, down to the sound, which right turns on
        Input.down = true;
        Emulator.frames(1);
        Input.down = true;
        Emulator.frames(1);
        Input.right = true;
        Emulator.frames(1);
        assertTrue(Character.soundOn);
        // up to the name: fire opens the editor, whose OK gives the name
        Input.up = true;
        Emulator.frames(1);
        Input.fire = true;
        Emulator.frames(1);
        // The Editor is reached through private fields: the room's button, its textInput, and the
        // editor's box and ok. Renaming any of them breaks this line with NoSuchFieldException.
        Editor editor = (Editor)field(field(room, "button"), "textInput");
        ((javax.microedition.lcdui.TextBox)field(editor, "box")).setString("Tom");
        // commandAction is called with the ok command and a null Displayable, as OK on the phone
        // would call it. The name is only checked after the released frame below.
        editor.commandAction((Command)field(editor, "ok"), null);
        Emulator.frames(1);
        // the right soft key ends the menu
        Input.released = true;
        Emulator.frames(1);
        // One released frame gives all three: the name is Tom, the player is in MODE_MENU and the
        // room is back in state 2. The next frame shows text 1.
        assertEquals("Tom", room.player.petName);
        assertEquals(Character.MODE_MENU, room.player.mode);
        assertEquals(2, room.state);
        Emulator.frames(1);
        assertEquals(Game.text(1).toString(), room.textBox.content.toString());
    }

    /**
     * A BaseScreen that only records the last command handed to it, so the test can read which
     * command a panel action produced; -1 means none yet.
     */
    private static final class Screen extends BaseScreen {
        int command = -1;

        Screen() {
            super(0, 0, 240, 320, (byte)0);
        }

        protected void handleCommand(Object source, int command) {
            this.command = command;
        }
    }

    @Test
    public void panelFocusSkipsTextAndWrapsAndTheButtonsGiveTheirCommands() throws Exception {
        Emulator.hold();
        Screen screen = new Screen();
        Panel panel = new Panel(screen, Game.font, 125, 0, 0, 240, 320, 0);
        OptionGroup first = OptionGroup.create(panel, null, new String[] {"a", "b"}, 0, 5);
        Renderer.createText(panel, 126, 0);
        OptionGroup last = OptionGroup.create(panel, null, new String[] {"a", "b"}, 0, 6);
        panel.setLeftButton(7, 1);
        panel.setRightButton(6, 2);
        Input.consume();
        Input.down = true;
        // One down skips the text item and reaches the last group: right then makes last.selected
        // 1 and sends its command 6, while first keeps 0.
        panel.update();
        Input.right = true;
        panel.update();
        assertEquals(6, screen.command);
        assertEquals(1, last.selected);
        assertEquals(0, first.selected);
        Input.down = true;
        // A second down wraps from the last group to the first. In a two-option group, left from 0
        // gives 1, and the group sends its command 5.
        panel.update();
        Input.left = true;
        panel.update();
        assertEquals(5, screen.command);
        assertEquals(1, first.selected);
        Input.fire = true;
        // Fire gives the left button's command 1 and released gives the right button's command 2.
        panel.update();
        assertEquals(1, screen.command);
        Input.released = true;
        panel.update();
        assertEquals(2, screen.command);
        // a tap on the right half of the soft-key bar
        Input.pointerX = 200;
        Input.pointerY = 315;
        Input.state = 2;
        // The point (200, 315) lies in the right half of the bottom of the 240 by 320 panel. The
        // update sets Input.state to 0 and gives command 2, the right button's.
        panel.update();
        assertEquals(0, Input.state);
        assertEquals(2, screen.command);
        // Painting is only run to see that it completes on an image of the panel's size.
        panel.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void labelsWrapToTheirWidthAndKeepWholeLinesOtherwise() throws Exception {
        Emulator.hold();
        Label label = new Label("one two three four five six seven eight nine ten", Game.font);
        assertEquals(1, label.lineCount());
        // Not yet laid out, the sentence is one line, so measureWidth(0) is the whole text's
        // width.
        int whole = label.measureWidth(0);
        label.layout(whole / 3);
        // Laid out to a third of that width, it needs at least three lines, and none is wider than
        // the third. Its height is then the line count times the font height.
        assertTrue(label.lineCount() >= 3);
        for (int i = 0; i < label.lineCount(); ++i) {
            assertTrue(label.measureWidth(i) <= whole / 3);
        }
        assertEquals(label.lineCount() * Game.font.font.getHeight(), label.getHeight());
        label.append(new Label("|x", Game.font));
        // A Label made from -1 measures 0 wide, and a newline splits a label into two lines.
        assertEquals(0, new Label(-1, Game.font).measureWidth(0));
        assertEquals(2, new Label("a\nb", Game.font).lineCount());
        Graphics g = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        label.draw(g, 0, 0, 2);
    }
}
