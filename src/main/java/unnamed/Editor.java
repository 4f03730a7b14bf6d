/*
 * Shows a TextBox with OK and Cancel and returns to the game canvas after either one. Only OK
 * copies the typed text into text and raises a flag, which hasResult reads once.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import phone.Midlet;

// A MIDP TextBox over the game's canvas; its text is taken when OK is chosen.
public final class Editor implements CommandListener {
    private final TextBox box;
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Cancel", Command.CANCEL, 2);
    private String text;
    private boolean result = false;

    public Editor(Theme theme, String title, String text, int maxSize, int constraints) {
        this.text = text;
        this.box = new TextBox(title, text, maxSize, constraints);
        this.box.addCommand(this.ok);
        this.box.addCommand(this.cancel);
        this.box.setCommandListener(this);
    }

    public final void setText(String text) {
        this.text = text;
        this.box.setString(text);
    }

    public final void open() {
        // Reloads the last accepted text, so anything typed before a Cancel is gone on the next
        // open.
        this.box.setString(this.text);
        Midlet.display.setCurrent(this.box);
    }

    public final void commandAction(Command command, Displayable source) {
        if (command == this.ok) {
            this.text = this.box.getString();
            this.result = true;
        }
        // Cancel changes nothing and only returns to the game canvas.
        Midlet.display.setCurrent(Midlet.canvas);
    }

    // true once after OK
    public final boolean hasResult() {
        boolean had = this.result;
        // Clearing the flag here makes one OK report a single result.
        this.result = false;
        return had;
    }

    public final String getText() {
        return this.text;
    }
}
