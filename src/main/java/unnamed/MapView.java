/*
 * Holds a room's tile grid, read as one byte per tile from a resource, and paints the visible part
 * of it from a tile-set image, shifted by the scroll position. load must run before paint, since
 * it sets the grid, its size and the tile sets. scrollBy and clamp keep the scroll inside the map.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

// The room's tile map: a byte a tile from a map resource, drawn from a tile set, scrolled and clamped.
public final class MapView {
    public int scrollX = 0;
    public int scrollY = 0;
    public int viewWidth;
    public int viewHeight;
    private final int tileSize;
    private final int x;
    private final int y;
    private final int mode;
    private Image[] tileSets = null;
    private byte[] tiles = null;
    private int cols = 0;
    private int rows = 0;

    public MapView(int tileSize, int x, int y, int viewWidth, int viewHeight, int mode) {
        this.tileSize = tileSize;
        this.x = x;
        this.y = y;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.mode = mode;
    }

    // mode 0 draws from the first tile set, 1 from the second
    public final void load(String mapName, Image tileSet, Image altTileSet, int cols, int rows) {
        this.tileSets = new Image[] {tileSet, altTileSet};
        this.cols = cols;
        this.rows = rows;
        // readFully throws if the resource holds fewer than cols*rows bytes, and that failure is
        // rethrown as a RuntimeException naming the map.
        this.tiles = new byte[cols * rows];
        try {
            DataInputStream in = new DataInputStream(Midlet.openResource(mapName));
            in.readFully(this.tiles);
            in.close();
        } catch (Exception ex) {
            throw new RuntimeException("cannot load " + mapName + ": " + ex);
        }
    }

    // keeps the view inside the map
    public final void clamp() {
        // A map narrower than the view gives a negative upper bound, so the outer max pins the
        // scroll at 0. With 20 columns of 16 pixels and a 240-pixel view, scrollX stays within
        // 0..80.
        this.scrollX = Math.max(0, Math.min(this.scrollX, this.cols * this.tileSize - this.viewWidth));
        this.scrollY = Math.max(0, Math.min(this.scrollY, this.rows * this.tileSize - this.viewHeight));
    }

    public final void clampView() {
        clamp();
    }

    public final void scrollBy(int dx, int dy) {
        this.scrollX += dx;
        this.scrollY += dy;
        clamp();
    }

    public final void paint(Graphics g) {
        Image set = this.tileSets[this.mode];
        // Tiles are numbered row by row across the set image. With a 64-pixel-wide set and
        // 16-pixel tiles, perRow is 4, and tile 6 comes from column 2 of row 1.
        int perRow = set.getWidth() / this.tileSize;
        g.setColor(0);
        // Clearing to black first leaves any part of the view past the map's edge black.
        g.fillRect(this.x, this.y, this.viewWidth, this.viewHeight);
        // Rows start at the first one the scroll cuts into and stop at the map's last row or the
        // view's bottom, whichever comes first. Columns work the same way.
        for (int row = this.scrollY / this.tileSize; row < this.rows && row * this.tileSize < this.scrollY + this.viewHeight; ++row) {
            for (int col = this.scrollX / this.tileSize; col < this.cols && col * this.tileSize < this.scrollX + this.viewWidth; ++col) {
                // The & 0xff mask reads the byte as 0..255, so tile numbers above 127 do not turn
                // negative.
                int tile = this.tiles[row * this.cols + col] & 0xff;
                g.drawRegion(set, tile % perRow * this.tileSize, tile / perRow * this.tileSize, this.tileSize, this.tileSize, 0,
                        this.x + col * this.tileSize - this.scrollX, this.y + row * this.tileSize - this.scrollY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
