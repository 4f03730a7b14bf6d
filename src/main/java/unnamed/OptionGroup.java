/*
 * A selectable widget showing a title and, centred under it, the current name wrapped as "< name
 * >". Left or right keys in onUpdate, or a release over either half of the widget, step the
 * selection and wrap around at both ends. Each step marks the widget dirty and passes its command
 * to the host through forward. The height follows the selected name, and the focus frame is drawn
 * one pixel outside the widget's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A choice of one of several names, changed with left and right or a tap on either half;
// each change is handed to the panel as its command.
public final class OptionGroup extends Widget {
    public int selected;
    private final Label[] names;
    private final int command;

    private OptionGroup(Panel panel, Label title, String[] names, int selected, int command) {
        super(panel, title != null ? title : new Label("", panel.theme));
        this.names = new Label[names.length];
        for (int i = 0; i < names.length; ++i) {
            // The arrows are built into each name, so measuring and centring use the full wrapped
            // text.
            this.names[i] = new Label("< " + names[i] + " >", panel.theme);
        }
        this.selected = selected;
        this.command = command;
    }

    public static OptionGroup create(Panel panel, Label title, String[] names, int selected, int command) {
        OptionGroup group = new OptionGroup(panel, title, names, selected, command);
        panel.add(group);
        return group;
    }

    public static OptionGroup createFromIds(Panel panel, int titleId, int[] ids, int selected, int command) {
        String[] names = new String[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            names[i] = Game.text(ids[i]).toString();
        }
        return create(panel, new Label(titleId, panel.theme), names, selected, command);
    }

    private void step(int by) {
        // Adding the length before % keeps the result non-negative. With 3 names, stepping -1 from
        // 0 gives (0 - 1 + 3) % 3 = 2. selected must already lie in 0..length-1.
        this.selected = (this.selected + by + this.names.length) % this.names.length;
        this.dirty = true;
        this.host.forward(this, this.command);
    }

    final boolean isSelectable() {
        return true;
    }

    final void onUpdate() {
        if (Input.left || Input.right) {
            int by = Input.left ? -1 : 1;
            // consume clears every pending press, so one key press steps only once and is not read
            // again.
            Input.consume();
            step(by);
        }
    }

    final boolean containsPoint(int x, int y) {
        // The comparisons are strict, so points on the widget's edge pixels do not count as
        // inside.
        return x > this.posX && x < this.posX + this.width && y > this.posY && y < this.posY + measureHeight();
    }

    final void onPointerReleased(int x, int y) {
        // Only a release, state 2, steps the selection. Resetting state to 0 takes the release, so
        // it is not handled twice.
        if (Input.state == 2) {
            Input.state = 0;
            // A release right of the middle steps forward, and one at or left of it steps back.
            // With posX 10 and width 80, the split is at x 50.
            step(x > this.posX + (this.width >> 1) ? 1 : -1);
        }
    }

    final void layout() {
    }

    final int measureWidth() {
        return this.width;
    }

    final int measureHeight() {
        return this.content.getHeight() + this.names[this.selected].getHeight();
    }

    final void paint(Graphics g, int x, int y) {
        x += this.posX;
        y += this.posY;
        this.content.draw(g, x, y, 0);
        Label name = this.names[this.selected];
        // Halving (width - name width) centres the name. A name wider than the widget gives a
        // negative offset and starts left of posX.
        name.draw(g, x + (this.width - name.measureWidth(0) >> 1), y + this.content.getHeight(), 0);
    }

    final void paintFocus(Graphics g, int x, int y) {
        Draw.focusRect(g, x + this.posX - 1, y + this.posY - 1, this.width + 2, measureHeight() + 2, this.host.skinIndex);
    }
}
