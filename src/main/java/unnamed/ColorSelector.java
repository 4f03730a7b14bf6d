/*
 * Draws a colour chooser in a fixed 96 by 24 box. The entry at index appears as a 24-pixel square
 * with a 12-pixel inner square in the box centre, and the previous and next entries appear as
 * half-size swatches 36 pixels to either side, only where they exist. The caller sets outerColors,
 * innerColors and index directly; both arrays are read at index and its neighbours. The label
 * argument is not used.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorSelector extends Widget {
	
	public int[] outerColors;
	public int[] innerColors;
	public int index;

	public ColorSelector(Panel host, Label label) {
		super(host, null);
	}

	final void layout() {
	}

	final int measureWidth() {
		return 96;
	}

	final int measureHeight() {
		return 24;
	}

	final void paint(Graphics g, int x, int y) {
		int cx = posX + x + (measureWidth() >> 1);
		int cy = posY + y + (measureHeight() >> 1);

		g.setColor(outerColors[index]);
		g.fillRect(cx - 12, cy - 12, 24, 24);
		g.setColor(innerColors[index]);
		g.fillRect(cx - 6, cy - 6, 12, 12);

		if (index > 0) {
			int ox = cx - 24 - 12;
			g.setColor(outerColors[index - 1]);
			g.fillRect(ox - 8, cy - 8, 16, 16);
			g.setColor(innerColors[index - 1]);
			g.fillRect(ox - 4, cy - 4, 8, 8);
		}

		if (index < outerColors.length - 1) {
			int ox = cx + 24 + 12;
			g.setColor(outerColors[index + 1]);
			g.fillRect(ox - 8, cy - 8, 16, 16);
			g.setColor(innerColors[index + 1]);
			g.fillRect(ox - 4, cy - 4, 8, 8);
		}
	}
}
