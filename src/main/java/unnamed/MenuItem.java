/*
 * A screen element with two modes. Mode 1, built by the first constructor, draws the room's shared
 * cursor sprite at mapX and mapY, shifted by the map view's scroll. Mode 2, built by the other two
 * constructors, assembles a Panel from a UnitStats entry: an icon, a pointer sprite, text lines
 * and a label code. That panel is painted by draw and updated by tick on every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem extends BaseScreen {
	public Label label = null;
	private byte kind = -1;
	public short mapX = 0;
	public short mapY = 0;
	public UnitStats item = null;
	private byte mode = 0;
	public byte count = 0;
	private GameRoom screen;
	private Panel renderer;

	/**
	 * Mode 1 keeps only the label and the sprite frame in kind; the item argument is ignored and
	 * the field stays null.
	 */
	public MenuItem(int x, int y, int width, int height, byte align, Label label, byte kind, UnitStats item, GameRoom screen) {
		super(x, y, width, height, align);
		this.screen = screen;
		this.mode = 1;
		this.label = label;
		this.kind = kind;
		this.item = null;
	}

	public MenuItem(int x, int y, int width, int height, byte align, Cell cell, UnitStats item, byte count, GameRoom screen) {
		super(x, y, width, height, align);
		this.screen = screen;
		this.mode = 2;
		item.buildLabels();
		this.label = item.nameLabel;
		this.item = item;
		this.count = count;
		int iconCode = Game.baseX + Constants.iconTable.lookup(item.kind);
		int labelCode = Game.baseX + Constants.labelTable.lookup(item.kind);
		this.renderer = new Panel(screen, Game.font, iconCode, x, y, width, height, align);
		Cell copy = cell.copy();
		// The pointer draws a private copy of the cell, so its frame choice does not disturb the
		// source cell.
		Pointer pointer = new Pointer(this.renderer, copy, copy.getHeight(copy.frame));
		copy.select(copy.frame);
		// The offset comes from the static Cell.bounds, read right after select is called on the
		// copy.
		pointer.moveTo((Cell.bounds[0] - Cell.bounds[1] >> 1) - Cell.bounds[0], (Cell.bounds[3] - Cell.bounds[2] >> 1) - Cell.bounds[3]);
		Renderer.append(this.renderer, -1, 0);
		if (item.price != 0) {
			Label line;
			(line = new Label("", Game.font)).append(Game.text(31));
			// For kinds 70, 71 and 72, the stored price is replaced by this kind's base price
			// minus the base price of the kind whose actor (41, 42 or 43) the room already holds.
			// For example, kind 70 at 500 with actor 42 present and kind 71 at 300 gives 200. The
			// result is written back into the passed item and truncated to short.
			if (item.kind == 70) {
				if (screen.findActor((byte)42) != null) {
					item.price = (short)(UnitStats.create((byte)70, screen).price - UnitStats.create((byte)71, screen).price);
				} else if (screen.findActor((byte)43) != null) {
					item.price = (short)(UnitStats.create((byte)70, screen).price - UnitStats.create((byte)72, screen).price);
				}
			} else if (item.kind == 71) {
				if (screen.findActor((byte)41) != null) {
					item.price = (short)(UnitStats.create((byte)71, screen).price - UnitStats.create((byte)70, screen).price);
				} else if (screen.findActor((byte)43) != null) {
					item.price = (short)(UnitStats.create((byte)71, screen).price - UnitStats.create((byte)72, screen).price);
				}
			} else if (item.kind == 72) {
				if (screen.findActor((byte)41) != null) {
					item.price = (short)(UnitStats.create((byte)72, screen).price - UnitStats.create((byte)70, screen).price);
				} else if (screen.findActor((byte)42) != null) {
					item.price = (short)(UnitStats.create((byte)72, screen).price - UnitStats.create((byte)71, screen).price);
				}
			}
			// A negative difference is shown with a plus sign and its magnitude, so -150 becomes "
			// +150".
			if (item.price < 0) {
				line.append(new Label(" +" + Game.formatter.formatNumber(-item.price), Game.font));
			} else {
				line.append(new Label(" " + Game.formatter.formatNumber(item.price), Game.font));
			}
			Renderer.append(this.renderer, line.toString(), 0);
		}
		Renderer.append(this.renderer, labelCode, 0);
	}

	/**
	 * A positive count is stored in item.category and this.count becomes 1; otherwise count stays
	 * 0 and the line shows " 0 ". kind selects the frame of a copy of the room's cursor sprite.
	 */
	public MenuItem(int x, int y, int width, int height, byte align, byte kind, UnitStats item, byte count, GameRoom screen) {
		super(x, y, width, height, align);
		this.screen = screen;
		this.mode = 2;
		item.buildLabels();
		this.kind = kind;
		this.label = item.nameLabel;
		this.item = item;
		if (count > 0) {
			this.item.category = count;
			this.count = 1;
		}
		int iconCode = Game.baseX + Constants.iconTable.lookup(item.kind);
		int labelCode = Game.baseX + Constants.labelTable.lookup(item.kind);
		this.renderer = new Panel(screen, Game.font, iconCode, x, y, width, height, align);
		Cell cell;
		(cell = screen.cursorSprite.copy()).frame = kind;
		Pointer pointer = new Pointer(this.renderer, cell, cell.getHeight(cell.frame));
		cell.select(cell.frame);
		// Unlike the cell-based constructor, this offset is only half the differences of the
		// bounds pairs.
		pointer.moveTo(Cell.bounds[0] - Cell.bounds[1] >> 1, Cell.bounds[2] - Cell.bounds[3] >> 1);
		Label line;
		(line = new Label("", Game.font)).append(Game.text(132));
		// Kind 10 shows text 134 in place of a quantity.
		if (item.kind == 10) {
			line.append(new Label(" ", Game.font));
			line.append(Game.text(134));
		} else {
			line.append(new Label(" ", Game.font));
			line.append(new Label(this.count > 0 ? " " + item.category + " " : " 0 ", Game.font));
			line.append(Game.text(133));
		}
		Renderer.append(this.renderer, line.toString(), 0);
		if (item.price != 0) {
			Label line2;
			(line2 = new Label("", Game.font)).append(Game.text(31));
			line2.append(new Label(" " + Game.formatter.formatNumber(item.price), Game.font));
			Renderer.append(this.renderer, line2.toString(), 0);
		}
		Renderer.append(this.renderer, labelCode, 0);
	}

	/**
	 * Mode 1 changes the frame and position of the room's shared cursorSprite, so any other code
	 * that paints it must set these again.
	 */
	protected final void draw(Graphics graphics) {
		if (this.mode == 1) {
			this.screen.cursorSprite.frame = this.kind;
			this.screen.cursorSprite.x = this.mapX - this.screen.mapView.scrollX;
			this.screen.cursorSprite.y = this.mapY - this.screen.mapView.scrollY;
			this.screen.cursorSprite.paint(graphics);
		} else if (this.mode == 2) {
			this.renderer.paint(graphics);
		}
	}

	protected final void tick() {
		if (this.mode == 2) {
			this.renderer.update();
		}
	}
}
