package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// A frames resource: an image, the frames cut from it with their anchors, and animations.
// Format: UTF image name; short count, per frame short x, y, w, h, anchorX, anchorY;
// byte animations, per animation byte length and that many short frame indexes.
public final class Frames {
    public final Image image;
    public final short[] rects;
    public final short[][] animations;

    public Frames(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        this.image = Game.loadImage(data.readUTF());
        this.rects = new short[data.readShort() * 6];
        for (int i = 0; i < this.rects.length; ++i) {
            this.rects[i] = data.readShort();
        }
        this.animations = new short[data.readByte()][];
        for (int i = 0; i < this.animations.length; ++i) {
            this.animations[i] = new short[data.readByte()];
            for (int j = 0; j < this.animations[i].length; ++j) {
                this.animations[i][j] = data.readShort();
            }
        }
        data.close();
    }
}
