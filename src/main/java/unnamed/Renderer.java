/*
 * A widget drawing one Label, wrapped to the widget's width, at a fixed anchor. The static
 * factories build the Label from a text id or a string, using the panel's theme unless another is
 * given, and add the widget to the panel. The widget's height is the wrapped label's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A text in a panel, wrapped to the panel's width.
public final class Renderer extends Widget {
    private final int anchor;

    private Renderer(Panel panel, Label content, int anchor) {
        super(panel, content);
        this.anchor = anchor;
    }

    private static Renderer add(Panel panel, Label content, int anchor) {
        Renderer renderer = new Renderer(panel, content, anchor);
        panel.add(renderer);
        return renderer;
    }

    public static Renderer create(Panel panel, int textId, Theme theme, int anchor) {
        // A null theme falls back to the panel's. createText and the text-id overload of append
        // pass null here to get it.
        return add(panel, new Label(textId, theme != null ? theme : panel.theme), anchor);
    }

    public static Renderer createText(Panel panel, int textId, int anchor) {
        return create(panel, textId, null, anchor);
    }

    public static Renderer append(Panel panel, int textId, int anchor) {
        return create(panel, textId, null, anchor);
    }

    public static Renderer append(Panel panel, String text, int anchor) {
        return add(panel, new Label(text, panel.theme), anchor);
    }

    public final void setText(String text) {
        this.content.setText(text);
        // Wrapping right away means measureHeight already gives the new text's height before the
        // host lays the panel out again.
        this.content.layout(this.width);
        this.host.invalidate();
    }

    final void layout() {
        this.content.layout(this.width);
    }

    final int measureWidth() {
        return this.width;
    }

    final int measureHeight() {
        return this.content.getHeight();
    }

    final void paint(Graphics g, int x, int y) {
        this.content.draw(g, x + this.posX, y + this.posY, this.anchor);
    }
}
