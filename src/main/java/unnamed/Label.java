/*
 * Keeps a text and its theme, and splits the text into lines only when asked, caching them until
 * setText or layout drops them. Lines come from the newline breaks, each wrapped to the set width
 * with the theme's font. Counting, measuring and drawing all read that one cache, and drawing
 * stacks the lines one font height apart.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A text in a style: wraps to a width, measures and draws itself.
public final class Label {
    private String text;
    private final Theme theme;
    private int width = 0;
    private String[] lines = null;

    public Label(String text, Theme theme) {
        // A null text or theme falls back to the empty string and Game.font, so the wrapping code
        // never meets a null text.
        this.text = text == null ? "" : text;
        this.theme = theme != null ? theme : Game.font;
    }

    // -1 is an empty label
    public Label(int textId, Theme theme) {
        this(textId < 0 ? "" : Game.text(textId).toString(), theme);
    }

    public final String toString() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
        this.lines = null;
    }

    public final void append(Label other) {
        setText(this.text + other.text);
    }

    // wraps the text to the width; 0 keeps each line whole
    public final void layout(int width) {
        this.width = width;
        this.lines = null;
    }

    public final void setWidth(int width) {
        layout(width);
    }

    private String[] lines() {
        if (this.lines == null) {
            Font font = this.theme.font;
            Vector out = new Vector();
            int start = 0;
            // The test is <= so a text that ends in a newline gets a trailing empty line, and an
            // empty text still gives one empty line; that is why an empty label is one font height
            // tall.
            while (start <= this.text.length()) {
                int end = this.text.indexOf('\n', start);
                if (end < 0) {
                    end = this.text.length();
                }
                String para = this.text.substring(start, end);
                while (this.width > 0 && font.stringWidth(para) > this.width) {
                    int cut = para.length();
                    // Moves the cut back to the last space before it, or one character back when
                    // there is none. For "Hello world" that is too wide past "Hello wo", the cut
                    // falls from 11 to 5 and "Hello" goes out.
                    while (cut > 1 && font.stringWidth(para.substring(0, cut)) > this.width) {
                        cut = para.lastIndexOf(' ', cut - 1) > 0 ? para.lastIndexOf(' ', cut - 1) : cut - 1;
                    }
                    out.addElement(para.substring(0, cut));
                    // The rest is trimmed so the space at the cut does not open the next line.
                    para = para.substring(cut).trim();
                }
                out.addElement(para);
                start = end + 1;
            }
            this.lines = new String[out.size()];
            out.copyInto(this.lines);
        }
        return this.lines;
    }

    public final int lineCount() {
        return lines().length;
    }

    // the width of one line, 0 when the label is empty
    public final int measureWidth(int line) {
        String[] all = lines();
        return line < all.length ? this.theme.font.stringWidth(all[line]) : 0;
    }

    public final int getWidth(int line) {
        return measureWidth(line);
    }

    public final int getHeight() {
        return lineCount() * this.theme.font.getHeight();
    }

    /**
     * The range is ignored: the height is always that of all lines.
     */
    public final int getHeight(int first, int count) {
        return getHeight();
    }

    public final int measureHeight(int first, int count) {
        return getHeight();
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        drawText(g, x, y, 0, 0, anchor);
    }

    public final void paint(Graphics g, int x, int y, int anchor) {
        drawText(g, x, y, 0, 0, anchor);
    }

    public final void drawAligned(Graphics g, int x, int y, int first, int count, int anchor) {
        drawText(g, x, y, first, count, anchor);
    }

    // draws count lines from first (0: all of them); anchor 2 aligns them right in the width
    public final void drawText(Graphics g, int x, int y, int first, int count, int anchor) {
        String[] all = lines();
        int last = count <= 0 ? all.length : Math.min(all.length, first + count);
        g.setFont(this.theme.font);
        g.setColor(this.theme.color);
        for (int i = first; i < last; ++i) {
            // With anchor 2 each line shifts by the gap between the layout width and its own
            // width; other anchors draw at x.
            int dx = anchor == 2 ? this.width - this.theme.font.stringWidth(all[i]) : 0;
            g.drawString(all[i], x + dx, y, Graphics.TOP | Graphics.LEFT);
            y += this.theme.font.getHeight();
        }
    }
}
