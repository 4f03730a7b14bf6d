/*
 * Draws one ranked entry inside a Panel: a rank label such as "3. ", a level icon with the name
 * beside it, a row of flag icons under the name, and the value. The icon and flag cells are shared
 * statics that must be set before any row is measured or painted. Each paint moves them and
 * changes their frame, so every row reuses the same two cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EntryRow extends Widget {
    public static Cell flagCell = null;
    public static Cell iconCell = null;

    private int level = 0;
    private int flags = 0;

    private Label titleLabel = null;
    private Label nameLabel = null;
    private Label valueLabel = null;

    /**
     * The int after the name becomes the row's level, which picks the icon frame. The row is added
     * to the panel before it is returned.
     */
    public static EntryRow create(Panel panel, int index, String playerName, int index2, int flags, int score) {
        EntryRow f = new EntryRow(panel, index, playerName, index2, flags, score);
        panel.add(f);
        return f;
    }

    private EntryRow(Panel panel, int index, String title, int level, int flags, int value) {
        super(panel, new Label(-1, panel.theme));
        this.level = level;
        this.flags = flags;
        this.titleLabel = new Label(new StringBuffer().append(index).append(". ").toString(), panel.theme);
        this.nameLabel = new Label(title, panel.theme);
        this.valueLabel = new Label(String.valueOf(value), panel.theme);
    }

    final int measureHeight() {
        // Height is the level icon, plus a 2 px gap, plus one flag icon measured at frame 0
        // whatever flags are set.
        return EntryRow.iconCell.measureHeight(level) + 2 + EntryRow.flagCell.measureHeight(0);
    }

    final int measureWidth() {
        return this.width;
    }

    final void layout() {
        this.titleLabel.layout(this.width);
        this.nameLabel.layout(this.width);
        this.valueLabel.layout(this.width);
    }

    final void paint(Graphics g, int topX, int topY) {
        int x = this.posX + topX;
        int y = this.posY + topY;

        int levelIconWidth = EntryRow.iconCell.measureWidth(this.level);
        int levelIconHeight = EntryRow.iconCell.measureHeight(this.level);

        // The rank label is centred vertically on the row: in a 30 px row a 10 px label is drawn
        // 10 px down.
        this.titleLabel.draw(g, x, y + ((this.measureHeight() - this.titleLabel.getHeight()) >> 1), 1);

        EntryRow.iconCell.frame = this.level;
        // The level icon sits at the row's top, just past the rank label's width.
        EntryRow.iconCell.x = x + this.titleLabel.measureWidth(0);
        EntryRow.iconCell.y = y;
        EntryRow.iconCell.draw(g);

        this.nameLabel.draw(g, EntryRow.iconCell.x + levelIconWidth + 2, y, 1);
        // The flags start 2 px below the level icon, at the icon's x.
        EntryRow.flagCell.y = y + levelIconHeight + 2;
        EntryRow.flagCell.x = EntryRow.iconCell.x;

        // one flag icon for each of the lowest 8 bits that is set
        for(int i = 0; i < 8; ++i) {
            // For example, flags 5 has bits 0 and 2 set, so frames 0 and 2 are drawn side by side;
            // each draw moves x on by that frame's width.
            if(((1) & (this.flags >> i)) == 1) {
                EntryRow.flagCell.frame = i;
                EntryRow.flagCell.draw(g);
                EntryRow.flagCell.x += EntryRow.flagCell.measureWidth(i);
            }
        }

        this.valueLabel.draw(g, x, y + ((this.measureHeight() - this.titleLabel.getHeight()) >> 1), 2);
    }

    final void paintFocus(Graphics g, int topX, int topY) {
        int x = this.posX + topX - 1;
        int y = this.posY + topY - 1;
        // The focus frame reaches one pixel past the row on every side.
        Draw.drawFrame(g, x, y, this.width + 2, this.measureHeight() + 2, this.host.skinIndex);
    }
}
