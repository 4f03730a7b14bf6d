/*
 * A panel widget that shows a caption in a skinned, stretchable button and, when tapped, opens an
 * Editor to change that caption. Input arrives in three steps: onPointerReleased flags
 * Input.editPending, onUpdate opens the editor, and onTick copies a finished result back into the
 * label and lays it out again. With a non-empty icon label the icon takes the left half of the
 * width and the button the right half. Drawing borrows the shared drawer of the host's skin, so
 * paint sets each drawer field it relies on before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextButton extends Widget {

    private Editor textInput = null;
    private Label icon = null;
    public Label text = null;
    private int widthPercent = 0;

    /**
     * Builds the button with an icon label, the caption label's text as the editor title and a
     * Label built from -1 as the current text, then adds it to the panel before returning it.
     */
    public static TextButton create(Panel panel, int iconCaption, int textCaption, int defaultTextId, int widthPercent, int maxSize, byte constraints) {
        TextButton textButton = new TextButton(panel, new Label(iconCaption, panel.theme), new Label(textCaption, panel.theme).toString(), new Label(-1, panel.theme), 100, maxSize, constraints);
        panel.add(textButton);
        return textButton;
    }

    private TextButton(Panel panel, Label icon, String title, Label defaultValue, int widthPercent, int maxSize, byte constraints) {
        super(panel, new Label(Constants.TEXT_BUTTON_CAPTION, panel.theme));
        this.icon = icon;
        this.text = defaultValue;
        this.widthPercent = widthPercent;
        this.textInput = new Editor(this.host.theme, title, defaultValue.toString(), maxSize, constraints);
    }

    /**
     * A null value becomes an empty string; both the shown label and the editor are updated, and
     * the host is invalidated so it lays out again.
     */
    public final void setText(String value) {
        if (value == null) {
            value = new String();
        }

        this.text = new Label(value, this.host.theme);
        this.textInput.setText(value);
        this.host.invalidate();
    }

    final int measureWidth() {
        return this.width * this.widthPercent / 100;
    }

    final int measureHeight() {
        return Game.drawers[this.host.skinIndex].frameHeight(30);
    }

    /**
     * Example: with an icon on a 200-pixel button, the icon gets 100 minus the theme margin and
     * the text 100 minus one middle-frame width; without an icon the text gets 200 minus two
     * middle-frame widths.
     */
    protected final void layout() {
        // Fit icon and caption to the button width
        int imgSize = Game.drawers[this.host.skinIndex].frameWidth(30);
        if (this.icon != null && this.icon.getWidth(0) != 0) {
            this.icon.setWidth((measureWidth() >> 1) - this.host.theme.margin);
            this.text.setWidth((measureWidth() >> 1) - imgSize);
        } else {
            this.text.setWidth((measureWidth() - (imgSize << 1)));
        }
    }

    final boolean isSelectable() {
        return true;
    }

    /**
     * Edges are exclusive; with an icon only the right half, where the button is drawn, counts as
     * a hit.
     */
    final boolean containsPoint(int x, int y) {
        if (this.icon != null && this.icon.getWidth(0) != 0) {
            if (x <= this.posX + (measureWidth() >> 1) || x >= this.posX + measureWidth() || y <= this.posY || y >= this.posY + measureHeight()) {
                return false;
            }
        } else if (x <= this.posX || x >= this.posX + measureWidth() || y <= this.posY || y >= this.posY + measureHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Input.state 2 is cleared on both press and release, but only a release sets editPending, so
     * the editor opens on the next onUpdate.
     */
    final void onPointerPressed(int x, int y) {
        if (Input.state == 2) {
            Input.state = 0;
        }
    }

    final void onPointerReleased(int x, int y) {
        if (Input.state == 2) {
            Input.editPending = true;
            Input.state = 0;
        }
    }

    final void onUpdate() {
        if (Input.editPending) {
            Input.reset();
            this.textInput.open();
        }
    }

    /**
     * Once the editor has a result, the label text, layout and dirty flag all follow it.
     */
    final void onTick() {
        if (this.textInput.hasResult()) {
            this.text.setText(this.textInput.getText());
            layout();
            this.dirty = true;
        }
    }

    final void paint(Graphics g, int x, int y) {
        x += this.posX;
        y += this.posY;

        int borderSize = Game.drawers[this.host.skinIndex].frameWidth(29);
        int h = Game.drawers[this.host.skinIndex].frameHeight(30);
        int imgSize = Game.drawers[this.host.skinIndex].frameWidth(30);
        int buttonWidth = measureWidth();
        int iconCenterOffset = 0;

        // Icon
        if (this.icon != null && this.icon.getWidth(0) != 0) {
            iconCenterOffset = buttonWidth >> 1;
            this.icon.draw(g, x, y + (h - this.icon.getHeight(0, 0) >> 1), 2);
        }

        // Button begin
        Game.drawers[this.host.skinIndex].frame = 29;
        // flip is reset to 0 because the closing end below leaves the shared drawer at flip 2.
        Game.drawers[this.host.skinIndex].flip = 0;
        Game.drawers[this.host.skinIndex].x = x + iconCenterOffset;
        Game.drawers[this.host.skinIndex].y = y;
        Game.drawers[this.host.skinIndex].paint(g);

        // Button middle
        int middleWidth = ((this.icon == null || this.icon.getWidth(0) == 0) ? buttonWidth - (borderSize << 1) : (buttonWidth >> 1) - (borderSize << 1));
        // The loop draws middleWidth / imgSize tiles; with middleWidth 100 and imgSize 16 that is
        // 6 tiles, 96 pixels, and the piece drawn at the right end covers what is left.
        int stretches = middleWidth / imgSize + 1;
        Game.drawers[this.host.skinIndex].frame = 30;
        Game.drawers[this.host.skinIndex].x += borderSize;

        for (int i = 0; i < stretches - 1; ++i) {
            Game.drawers[this.host.skinIndex].paint(g);
            Game.drawers[this.host.skinIndex].x += imgSize;
        }

        // Button end
        Game.drawers[this.host.skinIndex].x = x + measureWidth() - borderSize - imgSize;
        Game.drawers[this.host.skinIndex].paint(g);
        Game.drawers[this.host.skinIndex].frame = 29;
        Game.drawers[this.host.skinIndex].flip = 2;
        Game.drawers[this.host.skinIndex].x = x + measureWidth() - 1;
        Game.drawers[this.host.skinIndex].paint(g);

        // Caption
        this.text.drawText(g, x + iconCenterOffset + (imgSize >> 1), y + (h - this.text.getHeight(0, 0) >> 1), 0, 0, 0);
    }

    /**
     * Draws the focus rectangle one pixel outside the drawn button, covering only the right half
     * when an icon is shown.
     */
    final void paintFocus(Graphics g, int x, int y) {
        if (this.icon != null && this.icon.getWidth(0) != 0) {
            int half = measureWidth() >> 1;
            Draw.focusRect(g, this.posX + x + half - 1, this.posY + y - 1, measureWidth() - half + 2, measureHeight() + 2, this.host.skinIndex);
        } else {
            Draw.focusRect(g, this.posX + x - 1, this.posY + y - 1, measureWidth() + 2, measureHeight() + 2, this.host.skinIndex);
        }
    }
}
