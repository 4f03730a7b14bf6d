/*
 * A strolling cat: tick walks it at 32 pixels a second toward a random floor column and picks
 * another on arrival, and paint draws it scrolled with the room. Call init before tick or paint,
 * because it creates the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The cat that comes to visit after a long absence: it strolls along the floor.
public final class Companion {
    public Cell sprite = null;
    public int row = 12;
    private final GameRoom room;
    /**
     * Position and target are in pixels, 24 per column.
     */
    private int position = Character.FIRST_COL * 24;
    private int target = position;
    private long lastTick = 0L;

    public Companion(int x, int y, int width, int height, byte layer, GameRoom room) {
        this.room = room;
        // Chooses an index below the count of Character.optionNames, which getSprite puts into the
        // resource name.
        room.player.roomIndex = Math.abs(Game.random.nextInt() % Character.optionNames.length);
    }

    public final String getSprite() {
        return "cat" + this.room.player.roomIndex + ".bin";
    }

    public final void init() {
        this.sprite = new Cell(getSprite());
        this.sprite.setAnimation(PlayerState.WALKING, true);
    }

    public final void tick() {
        long elapsed = this.lastTick == 0L ? 0L : Game.now - this.lastTick;
        if (this.position == this.target) {
            this.target = (Character.FIRST_COL + Math.abs(Game.random.nextInt() % (Character.LAST_COL - Character.FIRST_COL))) * 24;
        }
        // For example, 40 ms gives 1280 / 1000 = 1 pixel, lastTick advances 31 ms, and 9 ms carry
        // over.
        int step = (int)(elapsed * 32L / 1000L);
        // the time of a part step is kept for the next tick
        this.lastTick = this.lastTick == 0L ? Game.now : this.lastTick + step * 1000L / 32L;
        this.sprite.flip = this.target < this.position ? 2 : 0;
        this.position = this.position < this.target ? Math.min(this.target, this.position + step) : Math.max(this.target, this.position - step);
    }

    public final void paint(Graphics g) {
        this.sprite.x = this.position - this.room.mapView.scrollX;
        this.sprite.y = (this.row + 1) * 24 - this.room.mapView.scrollY;
        this.sprite.paint(g);
    }
}
