/*
 * Holds one sprite: a shared image, a table of frame rectangles with anchors, and optional
 * animations of frame indexes. A grid image or a frames resource fills the table. Setting an
 * animation records its start time, and every paint uses Game.now to pick the current frame before
 * drawing. The frame is drawn at x and y, placed by its anchor, with a mirror option and a
 * right-edge option.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite: frames from an image grid or a frames resource, animations, flip, anchor, position.
public final class Cell {
    // left, right, top and bottom of the frame chosen by select(), around its anchor
    public static final int[] bounds = new int[4];
    /**
     * Each animation step lasts this many milliseconds of Game.now.
     */
    private static final int FRAME_TIME = 150;

    public int frame = 0;
    public int x = 0;
    public int y = 0;
    // 0, or 2 to mirror (the MIDP transform)
    public int flip = 0;
    // 0 draws from x to the right, 2 ends at x
    public int anchor = 0;
    public int animation = -1;
    public int index = -1;
    private final String name;
    private Image image;
    /**
     * Six shorts per frame: x, y, width and height in the image, then anchor x and anchor y.
     */
    private short[] rects;
    private short[][] animations;
    private boolean looping = false;
    private boolean paused = false;
    /**
     * The Game.now value that animation steps are counted from.
     */
    private long started = 0;

    // a grid of cols x rows frames anchored at their top left
    public Cell(String name, int cols, int rows) {
        this.name = name;
        this.image = Game.loadImage(name);
        int w = this.image.getWidth() / cols;
        int h = this.image.getHeight() / rows;
        // Anchors stay 0. For example, a 96x48 image with 4 columns and 2 rows gives 24x24 frames,
        // and frame 5 sits at (24, 24).
        this.rects = new short[cols * rows * 6];
        for (int i = 0; i < cols * rows; ++i) {
            this.rects[i * 6] = (short)(i % cols * w);
            this.rects[i * 6 + 1] = (short)(i / cols * h);
            this.rects[i * 6 + 2] = (short)w;
            this.rects[i * 6 + 3] = (short)h;
        }
        this.animations = new short[0][];
    }

    // a frames resource
    public Cell(String name) {
        this.name = name;
        Frames frames = (Frames)Game.getResource(name);
        this.image = frames.image;
        this.rects = frames.rects;
        this.animations = frames.animations;
    }

    /**
     * The image, rects and animations arrays are shared, not copied; position, flip, anchor and
     * pause keep their initial values.
     */
    private Cell(Cell other) {
        this.name = other.name;
        this.image = other.image;
        this.rects = other.rects;
        this.animations = other.animations;
        this.frame = other.frame;
        this.animation = other.animation;
        this.looping = other.looping;
        this.started = other.started;
    }

    public final Cell copy() {
        return new Cell(this);
    }

    private int rect(int frame, int field) {
        int i = frame * 6 + field;
        // A negative or out-of-range frame reads as 0 in every field, so paint draws nothing for
        // it.
        return frame >= 0 && i < this.rects.length ? this.rects[i] : 0;
    }

    public final int getWidth(int frame) {
        return rect(frame, 2);
    }

    public final int frameWidth(int frame) {
        return getWidth(frame);
    }

    public final int sizeOf(int frame) {
        return getWidth(frame);
    }

    public final int measureWidth(int frame) {
        return getWidth(frame);
    }

    public final int frameSize(int frame) {
        return getWidth(frame);
    }

    public final int getHeight(int frame) {
        return rect(frame, 3);
    }

    public final int frameHeight(int frame) {
        return getHeight(frame);
    }

    public final int measureHeight(int frame) {
        return getHeight(frame);
    }

    // fills bounds with the frame's edges around its anchor
    public final void select(int frame) {
        bounds[0] = -rect(frame, 4);
        bounds[1] = getWidth(frame) - rect(frame, 4);
        bounds[2] = -rect(frame, 5);
        bounds[3] = getHeight(frame) - rect(frame, 5);
    }

    public final void setAnimation(int animation, boolean loop) {
        // The clock restarts only when the animation or loop flag changes, or when the last one is
        // over, so repeating a running call does not restart it.
        if (animation != this.animation || this.looping != loop || isAnimationDone()) {
            this.started = Game.now;
        }
        // An index past the table stops animating, and frame keeps its last value.
        this.animation = animation < this.animations.length ? animation : -1;
        this.looping = loop;
        this.paused = false;
        update();
    }

    public final void play(int animation, boolean loop) {
        setAnimation(animation, loop);
    }

    public final void stop() {
        this.animation = -1;
    }

    // a stopped or ended animation counts as done
    public final boolean isAnimationDone() {
        // A looping animation is never done while it is set.
        return this.animation < 0 || !this.looping && (Game.now - this.started) / FRAME_TIME >= this.animations[this.animation].length;
    }

    public final boolean isFinished() {
        return isAnimationDone();
    }

    public final boolean isReady() {
        return this.image != null;
    }

    // holds the animation on its current frame
    public final void reset() {
        this.paused = true;
    }

    // lets a held animation go on
    public final void advance() {
        this.paused = false;
    }

    private void update() {
        if (this.animation >= 0 && !this.paused) {
            short[] frames = this.animations[this.animation];
            int step = (int)((Game.now - this.started) / FRAME_TIME);
            // With 3 frames, 500 ms gives step 3: looping shows entry 0, and a single play holds
            // entry 2.
            this.frame = frames[this.looping ? step % frames.length : Math.min(step, frames.length - 1)];
        }
    }

    public final void paint(Graphics g) {
        update();
        int w = getWidth(this.frame);
        int h = getHeight(this.frame);
        if (this.image == null || w <= 0 || h <= 0) {
            return;
        }
        int ax = rect(this.frame, 4);
        // Mirroring places the anchor column at x. For example, with w 20, anchor 5 and x 100, dx
        // is 86, and source column 5 lands at 86 + 14 = 100.
        int dx = this.flip == 2 ? this.x + ax - w + 1 : this.x - ax;
        if (this.anchor == 2) {
            // Anchor 2 shifts the frame a full width left.
            dx -= w;
        }
        g.drawRegion(this.image, rect(this.frame, 0), rect(this.frame, 1), w, h, this.flip, dx, this.y - rect(this.frame, 5), Graphics.TOP | Graphics.LEFT);
    }

    public final void draw(Graphics g) {
        paint(g);
    }
}
