package unnamed;

import javax.microedition.lcdui.Font;

// The text style passed to Label and Panel.
public final class Theme {
    public final Font font;
    public final int color;
    public final int margin;

    public Theme(Font font, int color, int margin) {
        this.font = font;
        this.color = color;
        this.margin = margin;
    }
}
