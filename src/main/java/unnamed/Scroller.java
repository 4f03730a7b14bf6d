package unnamed;

import javax.microedition.lcdui.Graphics;

// The texts of a bordered panel: a header above it and a footer below it, each a gap away.
public final class Scroller {
    private final Overlay owner;
    private Label header = null;
    private Label footer = null;
    private int headerGap = 0;
    private int footerGap = 0;

    public Scroller(Overlay owner) {
        this.owner = owner;
    }

    public final void setHeader(Label header, int gap) {
        this.header = header;
        this.headerGap = gap;
    }

    public final void setFooter(Label footer, int gap) {
        this.footer = footer;
        this.footerGap = gap;
    }

    // takes the panel's width again
    public final void refresh() {
        this.header.layout(this.owner.width);
        this.footer.layout(this.owner.width);
    }

    public final void layout() {
        if (this.owner.posY - this.headerGap - this.header.getHeight() < 0) {
            this.headerGap = Math.max(0, this.owner.posY - this.header.getHeight());
        }
    }

    public final void paint(Graphics g) {
        this.header.draw(g, this.owner.posX, this.owner.posY - this.headerGap - this.header.getHeight(), 0);
        this.footer.draw(g, this.owner.posX, this.owner.posY + this.owner.height + this.footerGap, 0);
    }
}
