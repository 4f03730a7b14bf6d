/*
 * Centres a fixed-width framed box horizontally inside a parent Overlay, and vertically once setup
 * has measured it. It draws a tiled border from the drawer sprite chosen by the parent's index,
 * fills the interior with that index's colour, and paints a title plus an optional animated icon.
 * setup must run before paint, because title stays null until setup and paint uses it. The
 * Scroller content gets its header and footer in setup and is refreshed and laid out by refresh.
 * Events passed to forward go on to the parent, and the panel is marked dirty first when header or
 * footer text is non-empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderedPanel extends Overlay {
	private Overlay parent = null;
	private Label title = null;
	private Scroller content = null;
	private Cell icon = null;
	/**
	 * Cleared by setup and set again by invalidate.
	 */
	boolean dirty = true;
	/**
	 * True when header or footer has visible width; forward only invalidates this panel in that
	 * case.
	 */
	boolean highlighted = false;

	/**
	 * Shift binds looser than minus, so x is parent.posX + (parent.width - width) / 2: a parent at
	 * x 0 with width 240 and a width of 176 gives posX 32. y and height are copied from the parent
	 * until setup recomputes them.
	 */
	public BorderedPanel(Overlay parent, int width) {
		super(
				parent.posX + (parent.width - width >> 1),
				parent.posY,
				width,
				parent.height,
				parent.index);
		this.parent = parent;
		this.content = new Scroller(this);
	}

	public final void setup(byte mode, Label title, Label header, int headerGap, Label footer, int footerGap) {
		this.title = title;
		// The title is narrower than the panel by two frame-23 widths, one for each side border.
		this.title.setWidth(this.width - (Game.drawers[parent.index].sizeOf(23) << 1));
		this.content.setHeader(header, headerGap);
		this.content.setFooter(footer, footerGap);
		this.dirty = false;
		// Mode 1 creates the icon once, by copying the shared drawer, and restarts its animation;
		// any other mode stops an existing icon.
		if (mode == 1) {
			if (this.icon == null) {
				this.icon = Game.drawers[parent.index].copy();
			}
			this.icon.play(0, true);
		} else {
			if (this.icon != null) {
				this.icon.stop();
			}
		}
		int tile = Game.drawers[parent.index].sizeOf(22);
		int iconSpace = this.icon != null && !this.icon.isFinished() ? 
				this.icon.getHeight(52) + (tile >> 1) : 0;
		// Height is the title height plus a top and a bottom border tile plus the icon band. With
		// title 40, tile 8 and icon height 16, the band is 16 + 4 = 20 and the height 40 + 16 + 20
		// = 76; inside a parent at posY 0 with height 320, posY becomes (320 - 76) >> 1 = 122.
		this.height = this.title.getHeight() + (tile << 1) + iconSpace;
		this.posY = this.parent.posY + (this.parent.height - this.height >> 1);
		this.highlighted = header.measureWidth(0) != 0 || footer.measureWidth(0) != 0;
		requestRepaint();
	}

	public final void refresh() {
		this.content.refresh();
		this.content.layout();
		// Repaints on every refresh while an unfinished icon exists, so its animation keeps
		// advancing on screen.
		if (this.icon != null && !this.icon.isFinished()) {
			requestRepaint();
		}
	}

	protected final void forward(Object event, int index) {
		if (this.highlighted) {
			invalidate();
		}
		this.parent.forward(event, index);
		this.parent.requestRepaint();
	}

	public final void invalidate() {
		this.dirty = true;
		requestRepaint();
	}

	public final void paint(Graphics g) {
		// Content is painted first, so the frame, interior fill, title and icon drawn afterwards
		// lie on top of it.
		this.content.paint(g);
		int tile = Game.drawers[parent.index].sizeOf(22);
		int iconSpace = this.icon != null && !this.icon.isFinished() ? 
				this.icon.getHeight(52) + (tile >> 1) : 0;
		// Tile counts across the inner span. For width 176 and tile 8, cols is (176 - 16) / 8 + 1
		// = 21, and the loop below places 20 top and bottom tiles from posX + 8 to posX + 160.
		int cols = (this.width - (tile << 1)) / tile + 1;
		int rows = (this.height - (tile << 1)) / tile + 1;

		// Top corners use frame 22. The right copy uses flip 2 with x at the panel's last pixel
		// column.
		Game.drawers[parent.index].frame = 22;
		Game.drawers[parent.index].flip = 0;
		Game.drawers[parent.index].x = this.posX;
		Game.drawers[parent.index].y = this.posY;
		Game.drawers[parent.index].paint(g);
		Game.drawers[parent.index].flip = 2;
		Game.drawers[parent.index].x = this.posX + this.width - 1;
		Game.drawers[parent.index].paint(g);

		// Bottom corners use frame 24, one tile above the panel's bottom edge.
		Game.drawers[parent.index].frame = 24;
		Game.drawers[parent.index].flip = 0;
		Game.drawers[parent.index].x = this.posX;
		Game.drawers[parent.index].y = this.posY + this.height - tile;
		Game.drawers[parent.index].paint(g);
		Game.drawers[parent.index].flip = 2;
		Game.drawers[parent.index].x = this.posX + this.width - 1;
		Game.drawers[parent.index].paint(g);

		Game.drawers[parent.index].flip = 0;
		Game.drawers[parent.index].x = this.posX + tile;
		int col = 0;
		while (col < cols - 1) {
			Game.drawers[parent.index].frame = 25;
			Game.drawers[parent.index].y = this.posY;
			Game.drawers[parent.index].paint(g);
			Game.drawers[parent.index].frame = 26;
			Game.drawers[parent.index].y = this.posY + this.height - tile;
			Game.drawers[parent.index].paint(g);
			Game.drawers[parent.index].x += tile;
			col++;
		}
		// One more top and bottom tile is pinned at posX + width - 2 * tile, so the edge still
		// meets the right corner when the inner width is not a multiple of the tile size.
		Game.drawers[parent.index].frame = 25;
		Game.drawers[parent.index].y = this.posY;
		Game.drawers[parent.index].x = this.posX + this.width - (tile << 1);
		Game.drawers[parent.index].paint(g);
		Game.drawers[parent.index].frame = 26;
		Game.drawers[parent.index].y = this.posY + this.height - tile;
		Game.drawers[parent.index].paint(g);
		// Side tiles use frame 23, stepping down from just below the top corners; the last one is
		// pinned above the bottom corner for the same reason as the top and bottom edges.
		Game.drawers[parent.index].frame = 23;
		Game.drawers[parent.index].y = this.posY + tile;
		int row = 0;
		while (row < rows - 1) {
			Game.drawers[parent.index].flip = 0;
			Game.drawers[parent.index].x = this.posX;
			Game.drawers[parent.index].paint(g);
			Game.drawers[parent.index].flip = 2;
			Game.drawers[parent.index].x = this.posX + this.width - 1;
			Game.drawers[parent.index].paint(g);
			Game.drawers[parent.index].y += tile;
			row++;
		}
		Game.drawers[parent.index].flip = 0;
		Game.drawers[parent.index].x = this.posX;
		Game.drawers[parent.index].y = this.posY + this.height - (tile << 1);
		Game.drawers[parent.index].paint(g);
		Game.drawers[parent.index].flip = 2;
		Game.drawers[parent.index].x = this.posX + this.width - 1;
		Game.drawers[parent.index].paint(g);

		g.setColor(Constants.colors[parent.index]);
		g.fillRect(this.posX + tile, this.posY + tile, this.width - (tile << 1), this.height - (tile << 1));

		// The title starts below the icon band, so an active icon pushes the text down by
		// iconSpace.
		int contentY = this.posY + tile + iconSpace;
		this.title.paint(g, this.posX + tile, contentY, 0);

		if (this.icon != null && !this.icon.isFinished()) {
			// The icon is centred on the parent's horizontal middle and sits just inside the top
			// border.
			this.icon.x = this.parent.posX + (this.parent.width >> 1);
			this.icon.y = this.posY + tile;
			this.icon.paint(g);
		}
	}
}
