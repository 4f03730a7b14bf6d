/*
 * Runs the game: init builds the text style and the room, and load must follow it. load reads
 * texts and skins, restores record 1 of the record store or starts fresh, then loads art. Each
 * frame calls update, then needsRender, then paintScreen when that returns true. The exit dialog
 * takes over input while it is shown. The save record holds the version, session, achievements and
 * room, in that order, and load reads them back in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import phone.Midlet;

// Creates the room, restores and saves the game, runs the room frame by frame and asks before exit.
public final class GameEngine {
    public static final int EXIT = 1;
    public static final String STORE = "mewsim";
    /**
     * Written first in the save record, handed to room.load, and sent by Achievements as its
     * header.
     */
    public static final byte VERSION = 2;
    // the height of the soft-key labels at the bottom of the screen
    public static int offsetY = 0;
    private static final int EXIT_TEXT = 281;
    private static final int NOT_ENOUGH_TEXT = 282;
    /**
     * The last engine built, which the static pause uses.
     */
    private static GameEngine instance = null;

    public GameRoom room = null;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * 0 shows no dialog, and EXIT shows the exit question.
     */
    private int shown = 0;
    /**
     * Set only at the end of load; save, pause, resume and painting wait for it.
     */
    private boolean loaded = false;

    public GameEngine(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        instance = this;
    }

    public final void init() {
        Game.font = new Theme(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff, 4);
        // With a 14-pixel font this gives 18.
        offsetY = Game.font.font.getHeight() + 4;
        this.room = new GameRoom(this.x, this.y, this.width, this.height, (byte)0, this);
    }

    // reads the texts and skins, restores the saved game or starts a new one, then loads the room's art
    public final void load() throws Exception {
        Game.loadTexts();
        Game.drawers = new Cell[] {new Cell("skin.bin")};
        byte[] saved = null;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            try {
                saved = store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            saved = null;
        }
        if (saved != null) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved));
            // The version is read before the rest and passed to the room.
            byte version = in.readByte();
            Game.session.read(in);
            Achievements.read(in);
            this.room.load(in, version);
        }
        this.room.loadAssets();
        if (saved != null) {
            this.room.resume();
        } else {
            this.room.enter();
        }
        // what was pressed while loading is not taken by the first screen
        Input.consume();
        // Set last, so an exception during load leaves save disabled and the stored record
        // untouched.
        this.loaded = true;
    }

    public final void save() {
        if (!this.loaded) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(VERSION);
            Game.session.write(out);
            Achievements.write(out);
            this.room.save(out);
            out.close();
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            try {
                // The first record added to a new store gets id 1, which later saves overwrite.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            // A failed save is only logged, and the game goes on.
            logError(ex);
        }
    }

    public final void update() {
        Input.beginFrame();
        if (this.shown == EXIT) {
            // the soft keys, or a tap on their labels
            boolean tapped = Input.state == 2 && Input.pointerY >= Config.screenHeight - offsetY;
            if (tapped) {
                Input.state = 0;
                // The left half answers yes and the right half answers no; on a 240-wide screen, x
                // below 120 is yes.
                Input.fire = Input.pointerX < Config.screenWidth >> 1;
                Input.released = !Input.fire;
            }
            if (Input.fire) {
                Input.consume();
                this.shown = 0;
                Midlet.stopGame();
            } else if (Input.released) {
                Input.consume();
                this.shown = 0;
                // No closes the dialog and silences the sound.
                Game.sound.stop();
            }
        } else {
            // needsUpdate is true only on the first update after a state change; for example,
            // going from 3 to 5 sets it once.
            this.room.needsUpdate = this.room.state != this.room.shownState;
            this.room.shownState = this.room.state;
            this.room.update();
        }
    }

    // a state set during this frame is painted after the update that builds it
    public final boolean needsRender() {
        // A redraw happens when the room asked for one and its state has settled, or when a dialog
        // is shown; the request is then cleared.
        boolean redraw = this.room.redraw && this.room.state == this.room.shownState || this.shown != 0;
        this.room.redraw = false;
        if (!redraw) {
            // no paint ends this frame
            Input.endFrame();
        }
        return redraw;
    }

    public final void paintScreen(Graphics g) {
        if (!this.loaded) {
            g.setColor(0);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            return;
        }
        // a tap on a ring item fires while painted, for the next update to open it
        boolean tapped = !Input.fire;
        // The scene is drawn only after the update that took the latest state.
        if (this.room.state == this.room.shownState) {
            this.room.paintScene(g);
        }
        tapped &= Input.fire;
        if (this.shown == EXIT) {
            // Game.text sets lastText for paintBanner, so it must come first. The banner is
            // centred: for 320 pixels and 2 lines, it starts at 148.
            paintBanner(g, (short)(Config.screenHeight - Game.text(EXIT_TEXT).lineCount() * 12 >> 1));
            paint(g, Constants.yesText, Constants.noText);
        } else if (Game.now - Game.session.shownAt < 2000L) {
            paintBanner(g, (short)(Config.screenHeight - Game.text(NOT_ENOUGH_TEXT).lineCount() * 12 >> 1));
        }
        // some dialogs take their keys while painted
        Input.endFrame();
        // Fire raised while painting is set again after endFrame, so the next update sees it.
        Input.fire |= tapped;
    }

    public final void show(int what) {
        this.shown = what;
    }

    public static void pause() {
        if (instance != null && instance.loaded) {
            instance.room.pause();
            // The room is paused before saving, so the save holds the paused state.
            instance.save();
        }
    }

    public final void resume() {
        if (this.loaded) {
            this.room.resume();
        }
    }

    public final void shutdown() {
        save();
    }

    public final void release() {
        save();
    }

    public final void logError(Exception ex) {
        System.out.println("error: " + ex);
        ex.printStackTrace();
    }

    // the soft-key labels: text ids, -1 for none
    public static void paint(Graphics g, int leftTextId, int rightTextId) {
        // A negative id leaves that side empty.
        paintKeys(g, leftTextId >= 0 ? Game.text(leftTextId) : null, rightTextId >= 0 ? Game.text(rightTextId) : null);
    }

    static void paintKeys(Graphics g, Label left, Label right) {
        // Each label gets a black box of its width plus 8 in the bottom band, with the text inset
        // by 4.
        int top = Config.screenHeight - offsetY;
        g.setColor(0);
        if (left != null) {
            g.fillRect(0, top, left.measureWidth(0) + 8, offsetY);
            left.draw(g, 4, top + 2, 0);
        }
        g.setColor(0);
        if (right != null) {
            int w = right.measureWidth(0);
            g.fillRect(Config.screenWidth - w - 8, top, w + 8, offsetY);
            right.draw(g, Config.screenWidth - w - 4, top + 2, 0);
        }
    }

    // a band across the screen from y with the text asked for last
    public static void paintBanner(Graphics g, short y) {
        Label label = Game.lastText;
        // Wraps the text to the screen width less 16 pixels for the margins.
        label.layout(Config.screenWidth - 16);
        int h = label.getHeight() + 8;
        if (GameCanvas.alphaBlend) {
            int[] band = new int[Config.screenWidth];
            for (int i = 0; i < band.length; ++i) {
                // ARGB black with alpha 0xc0 darkens what lies beneath, one row at a time.
                band[i] = 0xc0000000;
            }
            for (int i = 0; i < h; ++i) {
                g.drawRGB(band, 0, band.length, 0, y - 4 + i, band.length, 1, true);
            }
        } else {
            g.setColor(0);
            // Without blending, the band is solid black.
            g.fillRect(0, y - 4, Config.screenWidth, h);
        }
        label.draw(g, 8, y, 0);
    }
}
