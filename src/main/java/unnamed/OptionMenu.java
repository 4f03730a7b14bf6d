/*
 * Shows a column of labelled choices, each paired with a command at the same queue index. On each
 * update it turns keys and taps into one command sent to its owner's handleCommand. While the
 * dialog is shown, update and paint deal only with the dialog and send its yes or no command. Taps
 * in the bottom soft-key band count as fire on the left half and as back on the right half.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// An object's option menu, with a yes/no dialog over it; choices go to the object's handleCommand.
public final class OptionMenu {
    private final MapActor owner;
    private final Theme theme;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final ByteQueue labels = new ByteQueue((byte)1, (byte)2, 4);
    private final ByteQueue commands = new ByteQueue((byte)1, (byte)2, 4);
    private int focus = 0;
    private Label back = null;
    private int backCommand = -1;
    private boolean dialogShown = false;
    private Label dialogText = null;
    private Label yes = null;
    private Label no = null;
    private int yesCommand = -1;
    private int noCommand = -1;

    public OptionMenu(MapActor owner, Theme theme, int x, int y, int width, int height, byte layer) {
        this.owner = owner;
        this.theme = theme;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void addOption(int textId, int command) {
        // Text ids below 2 are taken as offsets from goOnText, so 1 shows the text at goOnText +
        // 1; other ids are used as they are.
        this.labels.set(this.labels.nextIndex, new Label(textId < 2 ? Constants.goOnText + textId : textId, this.theme));
        this.commands.set(this.commands.nextIndex, new Integer(command));
    }

    public final void setBackOption(int textId, int command) {
        this.back = new Label(textId, this.theme);
        this.backCommand = command;
    }

    public final void setDialog(byte mode, String text, String yes, int yesCommand, String no, int noCommand) {
        this.dialogText = new Label(text, this.theme);
        // Wraps to 32 less than the width, matching the 16-pixel inset on each side that paint
        // gives the dialog text.
        this.dialogText.layout(this.width - 32);
        this.yes = new Label(yes, this.theme);
        this.yesCommand = yesCommand;
        this.no = new Label(no, this.theme);
        this.noCommand = noCommand;
    }

    public final void showDialog() {
        this.dialogShown = true;
    }

    public final void hideDialog() {
        this.dialogShown = false;
    }

    private int lineHeight() {
        return this.theme.font.getHeight() + 4;
    }

    private int top() {
        // Centres the rows vertically: a height of 100 with 3 rows of 16 puts the first row at y +
        // 26.
        return this.y + (this.height - this.labels.nextIndex * lineHeight() >> 1);
    }

    public final void update() {
        boolean tapped = Input.state == 2;
        boolean leftKey = tapped && Input.pointerY >= Config.screenHeight - GameEngine.offsetY && Input.pointerX < Config.screenWidth >> 1;
        boolean rightKey = tapped && Input.pointerY >= Config.screenHeight - GameEngine.offsetY && !leftKey;
        if (tapped) {
            // The release is cleared so it is handled in this frame only.
            Input.state = 0;
        }
        if (this.dialogShown) {
            if (Input.fire || leftKey) {
                Input.consume();
                this.owner.handleCommand(this, this.yesCommand);
            } else if (Input.released || rightKey) {
                Input.consume();
                this.owner.handleCommand(this, this.noCommand);
            }
            return;
        }
        int count = this.labels.nextIndex;
        if (tapped && !leftKey && !rightKey) {
            // The pointerY check is needed because the division rounds toward zero, so a tap up to
            // one row above the list would give row 0.
            int row = (Input.pointerY - top()) / lineHeight();
            if (Input.pointerY >= top() && row < count) {
                this.focus = row;
                // A tapped row takes the focus and is chosen in this same update through the fire
                // branch below.
                Input.fire = true;
            }
        }
        if (Input.up || Input.down) {
            // Adding count - 1 steps back by one with wraparound: with 3 options, up from 0 gives
            // 2.
            this.focus = (this.focus + (Input.up ? count - 1 : 1)) % count;
            Input.consume();
        } else if (Input.fire || leftKey) {
            // Presses are consumed before the command is sent, so the owner starts with no pending
            // input.
            Input.consume();
            this.owner.handleCommand(this, ((Integer)this.commands.objectAt(this.focus)).intValue());
        } else if (Input.released || rightKey) {
            Input.consume();
            this.owner.handleCommand(this, this.backCommand);
        }
    }

    public final void paint(Graphics g) {
        int lineHeight = lineHeight();
        if (this.dialogShown) {
            int h = this.dialogText.getHeight() + 16;
            int top = this.y + (this.height - h >> 1);
            g.setColor(Constants.colors[0]);
            g.fillRect(this.x + 8, top, this.width - 16, h);
            Draw.drawFrame(g, this.x + 8, top, this.width - 16, h, 0);
            this.dialogText.draw(g, this.x + 16, top + 8, 0);
            GameEngine.paintKeys(g, this.yes, this.no);
            return;
        }
        int count = this.labels.nextIndex;
        int top = top();
        g.setColor(Constants.colors[0]);
        g.fillRect(this.x + 16, top - 4, this.width - 32, count * lineHeight + 8);
        // The clip keeps labels wider than the box inside it; it is set back to the whole screen
        // before the soft keys are drawn.
        g.setClip(this.x + 16, top - 4, this.width - 32, count * lineHeight + 8);
        for (int i = 0; i < count; ++i) {
            Label label = (Label)this.labels.objectAt(i);
            // Each label is centred by the width of its first line.
            label.draw(g, this.x + (this.width - label.measureWidth(0) >> 1), top + i * lineHeight + 2, 0);
            if (i == this.focus) {
                Draw.focusRect(g, this.x + 20, top + i * lineHeight, this.width - 40, lineHeight, 0);
            }
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        GameEngine.paintKeys(g, Game.text(Constants.okText), this.back);
    }
}
