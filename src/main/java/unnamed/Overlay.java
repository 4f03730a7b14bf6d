package unnamed;

import javax.microedition.lcdui.Graphics;

// An area of the screen in a skin; what it is given to forward goes to its screen.
public class Overlay {
    public int posX;
    public int posY;
    public int width;
    public int height;
    public int index;
    public BaseScreen screen = null;
    public boolean repaintRequested = true;

    public Overlay(int posX, int posY, int width, int height, int index) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.index = index;
    }

    protected void forward(Object source, int command) {
        if (this.screen != null) {
            this.screen.handleCommand(source, command);
        }
    }

    // asks for this area, and its screen, to be painted again
    public void requestRepaint() {
        this.repaintRequested = true;
        if (this.screen != null) {
            this.screen.refreshView();
        }
    }

    public void paint(Graphics g) {
        g.setColor(Constants.colors[this.index]);
        g.fillRect(this.posX, this.posY, this.width, this.height);
        this.repaintRequested = false;
    }
}
