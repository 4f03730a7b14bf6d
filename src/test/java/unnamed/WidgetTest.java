package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import phone.Midlet;

public class WidgetTest {
    // source, command, ... as they reached the screen
    private static final Vector commands = new Vector();
    private static BaseScreen screen;
    private final Image image = Image.createImage(240, 320);
    // the panel's content origin
    private int cx;
    private int cy;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.hold();
        // This screen records each command as a source, command pair in commands.
        screen = new BaseScreen(0, 0, 240, 320, (byte)0) {
            protected void handleCommand(Object source, int command) {
                commands.addElement(source);
                commands.addElement(new Integer(command));
            }
        };
    }

    @Before
    public void clear() {
        Input.consume();
        Input.state = 0;
        commands.removeAllElements();
        image.getGraphics().fillRect(0, 0, 240, 320);
    }

    private Panel panel() {
        // The content starts one margin in, and below the height of title text 126.
        cx = Game.font.margin;
        cy = cx + Game.text(126).getHeight();
        return new Panel(screen, null, 126, 0, 0, 240, 300, 0);
    }

    private static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as 0xRRGGBB.
        return pixel[0] & 0xffffff;
    }

    // some text (white) in the box
    private boolean text(int x, int y, int w, int h) {
        // Scans the w × h box row by row.
        for (int i = 0; i < w * h; ++i) {
            if (rgb(image, x + i % w, y + i / w) == 0xffffff) {
                return true;
            }
        }
        return false;
    }

    // frame f of cursors.png (8 x 2 frames of 24 x 24) is drawn at x, y
    private void assertCursor(int f, int x, int y) {
        // Compares the centre pixel. Frame 10, for example, is at 2 × 24 + 12 = 60, 1 × 24 + 12 =
        // 36 in the sheet.
        assertEquals(rgb(Game.loadImage("cursors.png"), f % 8 * 24 + 12, f / 8 * 24 + 12), rgb(image, x + 12, y + 12));
    }

    private void tap(Panel panel, int x, int y) {
        Input.pointerX = cx + x;
        Input.pointerY = cy + y;
        Input.state = 2;
        panel.update();
    }

    @Test
    public void rowsLinesAndColoursLayOutInAColumnAndPaint() {
        EntryRow.iconCell = new Cell("cursors.png", 8, 2);
        EntryRow.flagCell = new Cell("cursors.png", 8, 2);
        Panel panel = panel();
        EntryRow.create(panel, 1, "Tom", 3, 5, 42);
        panel.add(new LineItem(panel, 50, 0xff0000));
        ColorSelector colors = new ColorSelector(panel, null);
        colors.outerColors = new int[] {0xff0000, 0x00ff00};
        colors.innerColors = new int[] {0x0000ff, 0xffff00};
        panel.add(colors);
        panel.paint(image.getGraphics());
        // the row: its number, the level's icon, under it a flag for each bit set, its value at the right
        int iconX = cx + new Label("1. ", null).measureWidth(0);
        assertCursor(3, iconX, cy);
        // 5 is binary 101, so flag frames 0 and 2 are drawn, the second 24 px to the right.
        assertCursor(0, iconX, cy + 26);
        assertCursor(2, iconX + 24, cy + 26);
        // The value 42 sits in the 8 px at the right of the content.
        assertTrue(text(cx + 224, cy, 8, 50));
        // the line: half of the width, below the row and its padding
        assertEquals(0xff0000, rgb(image, cx + 116, cy + 54));
        assertTrue(rgb(image, cx + 118, cy + 54) != 0xff0000);
        // the colours: the chosen one in the middle, the next to its right, none before it
        assertEquals(0x0000ff, rgb(image, cx + 48, cy + 59 + 12));
        assertEquals(0xffff00, rgb(image, cx + 48 + 36, cy + 59 + 12));
        assertEquals(Constants.colors[0], rgb(image, cx + 48 - 36, cy + 59 + 12));
    }

    @Test
    public void optionListStepsWithKeysAndTaps() {
        Panel panel = panel();
        OptionList list = new OptionList(panel, 9);
        panel.add(list);
        list.addItem(Game.drawers[0], 22, true);
        list.addItem(Game.drawers[0], 0, false);
        Game.now = 1000000L;
        Input.right = true;
        panel.update();
        assertEquals(1, list.selectedIndex());
        // The key step reports the list with its command 9.
        assertEquals("[" + list + ", 9]", commands.toString());
        // over an item that is not ready the skin's mark (frame 71) is drawn last
        panel.paint(image.getGraphics());
        assertEquals(71, Game.drawers[0].frame);
        // a tap on the right half steps on, wrapping; one step each 250 ms
        tap(panel, 200, 12);
        // This tap comes within 250 ms of the key step, so it is ignored and sends no command.
        assertEquals(1, list.selectedIndex());
        Game.now += 251;
        tap(panel, 200, 12);
        assertEquals(0, list.selectedIndex());
        // Two pairs: the key step and the tap after 251 ms.
        assertEquals(4, commands.size());
    }

    /**
     * edit waits in loops on the display, so the timeout ends a test that would otherwise hang.
     */
    @Test(timeout = 10000)
    public void textButtonEditsItsTextOnFireAndOnATapOnTheButton() throws Exception {
        Panel panel = panel();
        panel.add(new OptionList(panel, 9));
        TextButton button = TextButton.create(panel, 34, 34, -1, 100, 15, (byte)0);
        // Down moves the focus from the list to the button; fire then opens the phone's text box.
        Input.down = true;
        panel.update();
        Input.fire = true;
        panel.update();
        edit("Tom", Command.OK);
        panel.update();
        assertEquals("Tom", button.text.toString());
        // the left half shows the caption, the right half is the button
        tap(panel, 20, button.posY + 12);
        // Leaves time for a text box to appear. The canvas must still be showing after a tap on
        // the caption.
        Thread.sleep(300);
        assertSame(Midlet.canvas, Midlet.display.getCurrent());
        tap(panel, 200, button.posY + 12);
        // The box shows the current text "Tom". Cancelling leaves it.
        assertEquals("Tom", edit("", Command.CANCEL));
    }

    // types into the phone's text box once it shows and chooses a command, as a user does; what it showed
    private static String edit(String text, int type) throws Exception {
        DisplayAccess phone = MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess();
        // The text box is shown on the phone's own thread, so this waits for it.
        while (!(phone.getCurrent() instanceof TextBox)) {
            Thread.sleep(20);
        }
        TextBox box = (TextBox)phone.getCurrent();
        String shown = box.getString();
        box.setString(text);
        Vector all = phone.getCurrentUI().getCommandsUI();
        for (int i = 0; i < all.size(); ++i) {
            Command command = ((CommandUI)all.elementAt(i)).getCommand();
            // Fires every command of the wanted type on the box.
            if (command.getCommandType() == type) {
                phone.commandAction(command, box);
            }
        }
        // Waits until the canvas is back.
        while (phone.getCurrent() != Midlet.canvas) {
            Thread.sleep(20);
        }
        return shown;
    }

    @Test
    public void borderedPanelCentresOnItsOverlayAndForwards() {
        Overlay overlay = new Overlay(0, 0, 240, 150, 0);
        overlay.screen = screen;
        BorderedPanel box = new BorderedPanel(overlay, 160);
        int line = Game.font.font.getHeight();
        box.setup((byte)1, new Label("Title", null), new Label("Head", null), 30, new Label("Foot", null), 4);
        // the title, the border and room for the animated icon
        assertEquals(line + 48 + 36, box.height);
        // (240 - 160) / 2 = 40.
        assertEquals(40, box.posX);
        // Minus binds before the shift, so this is (150 - height) / 2.
        assertEquals(150 - box.height >> 1, box.posY);
        box.refresh();
        box.paint(image.getGraphics());
        assertEquals(Constants.colors[0], rgb(image, box.posX + box.width - 26, box.posY + 26));
        // the header moves down to stay on the screen; the footer is below
        assertTrue(text(box.posX, 0, box.width, box.posY));
        assertTrue(text(box.posX, box.posY + box.height + 4, box.width, line));

        // what the panel forwards reaches the screen, which is painted again        overlay.repaintRequested = false;
        screen.redraw = false;
        box.dirty = false;
        box.forward("pick", 5);
        assertEquals("[pick, 5]", commands.toString());
        assertTrue(overlay.repaintRequested && screen.redraw && box.dirty);
    }
}
