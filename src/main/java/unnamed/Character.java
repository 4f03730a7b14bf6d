/*
 * Simulates one pet from its UnitStats: tick first applies whole minutes of drift, then handles
 * sleep, petting, following the camera, timed state ends and walking. When the cat is idle in menu
 * mode, think picks a need to serve or somewhere to wander, and walking to a goal ends in that
 * goal's state. finish applies what that state does to the stats. measure clamps the stats and
 * recomputes energy, hunger and happiness after each change. writeState and readState must keep
 * the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// The cat: its stats drift as time passes and take what it eats and uses;
// it walks along the room's floor, sees to its needs, sleeps, and acts when the room asks it to.
public final class Character {
    public static final int MODE_IDLE = 0;
    public static final int MODE_MENU = 1;
    public static final int MODE_SLEEP = 2;
    public static final int MODE_FOLLOW = 3;
    public static final int MODE_GUEST = 4;
    public static final int MODE_HIDDEN = 5;
    public static final int MODE_PLAY = 6;
    public static final int MODE_ROOM = 7;
    public static final int MODE_STAY = 8;
    public static final String[] optionNames = {"Grey", "Ginger", "Black", "White"};
    public static final int MAX_STAT = 1000000;
    public static final int FIRST_COL = 5;
    public static final int LAST_COL = 64;
    /**
     * Sleep uses its own animation in place of the one named by the state.
     */
    private static final int SLEEP_ANIMATION = 26;
    /**
     * Half an hour of sleep, in milliseconds.
     */
    private static final long SLEEP_TIME = 1800000L;
    /**
     * Ten seconds of following after the cat is petted.
     */
    private static final long FOLLOW_TIME = 10000L;
    // how long each state lasts; 0 until something else ends it
    private static final int[] DURATION = {0, 0, 2000, 3000, 4000, 3000, 5000, 1500, 5000, 1500, 3000, 2000, 2000,
            600, 600, 600, 600, 600, 600, 600, 600, 600, 0, 0, 0, 0};
    public static boolean soundOn = false;

    public UnitStats unitStats = UnitStats.create((byte)0, null);
    public int energy = 100;
    public int hunger = 100;
    // play points (stats[7]) weighed by the mood (stats[13]): 100 is a happy cat
    public int happiness = 0;
    public int mode = MODE_IDLE;
    public int state = PlayerState.IDLE;
    public boolean busy = false;
    public boolean boosted = false;
    public boolean coinFlip = false;
    public Cell sprite = null;
    public long startTime = 0L;
    public long endTime = 0L;
    public long lastFed = 0L;
    public long wakeTime = 0L;
    public String petName = "cat";
    public byte optionValue = 0;
    // the visiting cat's colour, -1 without a visitor
    public int roomIndex = -1;
    /**
     * The column the cat stands in, derived from position as it walks.
     */
    public int minCol = 10;
    /**
     * The row the cat walks along; the tile under it must be floor to step there.
     */
    public int maxRow = 13;
    private final GameRoom room;
    private final byte layer;
    /**
     * Pixel x of the cat's centre: a column is 24 pixels wide, so column 10 is 10 * 24 + 12 = 252.
     */
    private int position = 10 * 24 + 12;
    private int targetCol = 10;
    /**
     * When the current state ends by time; 0 when only other code can end it.
     */
    private long stateEnd = 0L;
    private long lastTick = 0L;
    private long lastDrift = 0L;
    private long followUntil = 0L;
    private MapActor goal = null;
    private int goalState = PlayerState.IDLE;

    public Character(int x, int y, int width, int height, byte layer, GameRoom room) {
        this.layer = layer;
        this.room = room;
    }

    // a new cat
    public final void init() {
        // Fresh stats tied to this room, and every clock starts now, so a new cat does not drift
        // for time that passed before it existed.
        this.unitStats = UnitStats.create((byte)0, this.room);
        this.startTime = Game.now;
        this.lastFed = Game.now;
        this.lastDrift = Game.now;
        this.endTime = 0L;
        this.mode = MODE_IDLE;
        moveTo(10);
        setState(PlayerState.IDLE);
    }

    public final String getSprite() {
        return "cat" + this.optionValue + ".bin";
    }

    public final void reload() {
        this.sprite = new Cell(getSprite());
        this.sprite.setAnimation(this.mode == MODE_SLEEP ? SLEEP_ANIMATION : this.state, true);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_SLEEP) {
            // The sleep ends on its own 30 minutes from now, when tick switches back to menu mode.
            this.wakeTime = Game.now + SLEEP_TIME;
            this.boosted = false;
        }
        setState(PlayerState.IDLE);
        // Goes after setState, which has just set the animation of the idle state.
        if (mode == MODE_SLEEP && this.sprite != null) {
            this.sprite.setAnimation(SLEEP_ANIMATION, true);
        }
    }

    public final void setState(int state) {
        this.state = state;
        // A zero DURATION entry gives stateEnd 0, so tick never calls finish for that state.
        this.stateEnd = DURATION[state] > 0 ? Game.now + DURATION[state] : 0L;
        // The alarm run from ALARM_1 to ALARM_9, STARTING and FINISHING count as busy, which keeps
        // petting from breaking into them.
        this.busy = state >= PlayerState.ALARM_1 && state <= PlayerState.ALARM_9 || state == PlayerState.STARTING || state == PlayerState.FINISHING;
        if (this.sprite != null) {
            this.sprite.setAnimation(state, true);
        }
    }

    private void moveTo(int col) {
        this.minCol = col;
        this.targetCol = col;
        // Places the cat on the centre of the column and stops any walk toward another column.
        this.position = col * 24 + 12;
    }

    // the stats drift by UnitStats.baseStats a minute; a sleeping cat gets its energy back
    private void drift() {
        if (this.lastDrift == 0L) {
            this.lastDrift = Game.now;
        }
        // Only whole minutes count, and lastDrift moves forward by exactly those minutes, so the
        // leftover seconds carry into the next call.
        long minutes = (Game.now - this.lastDrift) / 60000L;
        if (minutes <= 0) {
            return;
        }
        this.lastDrift += minutes * 60000L;
        int[] stats = this.unitStats.stats;
        for (int i = 0; i < stats.length; ++i) {
            // Example: 3 minutes at a base rate of 1000 adds 3000; while asleep, stats 5 and 14
            // use -4000 a minute and fall by 12000 instead. Each result is clamped to 0..MAX_STAT.
            int rate = this.mode == MODE_SLEEP && (i == 5 || i == 14) ? -4 * UnitStats.baseStats[i] : UnitStats.baseStats[i];
            stats[i] = (int)Math.max(0L, Math.min(MAX_STAT, stats[i] + rate * minutes));
        }
        measure();
    }

    private void measure() {
        int[] stats = this.unitStats.stats;
        for (int i = 0; i < stats.length; ++i) {
            // Clamping here also bounds the raw changes that take, petting and finish make.
            stats[i] = Math.max(0, Math.min(MAX_STAT, stats[i]));
        }
        // Example: stats[5] = 400000 and stats[14] = 200000 give 100 - 600000 * 50 / 1000000 = 70.
        this.energy = 100 - (stats[5] + stats[14]) * 50 / MAX_STAT;
        this.hunger = stats[12] * 100 / MAX_STAT;
        // The mood becomes a percentage before the multiply: stats[13] = 500000 gives 50, so 80
        // play points give 40.
        this.happiness = stats[7] * (stats[13] * 100 / MAX_STAT) / 100;
    }

    private void take(UnitStats item) {
        this.unitStats.addStats(item);
        measure();
    }

    public final void tick() {
        drift();
        // The first tick after load or creation moves nothing, because lastTick is still 0.
        long elapsed = this.lastTick == 0L ? 0L : Game.now - this.lastTick;
        this.lastTick = Game.now;
        if (this.mode == MODE_SLEEP) {
            if (Game.now >= this.wakeTime) {
                setMode(MODE_MENU);
            }
            return;
        }
        if (this.mode == MODE_IDLE) {
            return;
        }
        // Fire is consumed here so the same press does not also reach the room. The mode changes
        // directly rather than through setMode, so the current state keeps running.
        if (this.room.canInteract && Input.fire && !this.busy && this.mode == MODE_MENU) {
            // petted
            Input.consume();
            this.unitStats.stats[13] += 100000;
            this.unitStats.stats[7] += 5;
            measure();
            this.followUntil = Game.now + FOLLOW_TIME;
            this.mode = MODE_FOLLOW;
        }
        if (this.mode == MODE_FOLLOW) {
            if (Game.now > this.followUntil) {
                this.mode = MODE_MENU;
            } else if (this.state == PlayerState.IDLE || this.state == PlayerState.WALKING) {
                this.goal = null;
                // Heads for the column at the camera's left edge; goal is cleared so arriving ends
                // in STANDING.
                walkTo(this.room.cameraX / 24);
            }
        }
        if (this.stateEnd != 0L && Game.now >= this.stateEnd) {
            finish();
        }
        if (this.state == PlayerState.WALKING) {
            int target = this.targetCol * 24 + 12;
            // Walks 48 pixels a second, two columns; after 250 ms the step is 12 pixels, never
            // past the target.
            int step = (int)(elapsed * 48L / 1000L);
            int next = this.position < target ? Math.min(target, this.position + step) : Math.max(target, this.position - step);
            // If the tile in the cat's row at the next column is not floor, the cat stays put and
            // the target becomes its own column, which ends the walk below.
            if (this.room.roomLayout[this.maxRow][next / 24]) {
                this.sprite.flip = next < this.position ? 2 : 0;
                this.position = next;
                this.minCol = next / 24;
            } else {
                this.targetCol = this.minCol;
            }
            // Arrival is checked by column index, so the walk ends as soon as the cat's centre
            // enters the target column.
            if (this.minCol == this.targetCol) {
                if (this.goal != null) {
                    setState(this.goalState);
                } else {
                    setState(PlayerState.STANDING);
                }
            }
        } else if (this.state == PlayerState.IDLE && this.mode == MODE_MENU) {
            think();
        }
    }

    private void walkTo(int col) {
        // The target is clamped to FIRST_COL..LAST_COL; a target equal to the current column
        // starts no walk.
        col = Math.max(FIRST_COL, Math.min(LAST_COL, col));
        if (col != this.minCol) {
            this.targetCol = col;
            if (this.state != PlayerState.WALKING) {
                setState(PlayerState.WALKING);
            }
        }
    }

    // sees to the cat's needs, or walks somewhere
    private void think() {
        int[] stats = this.unitStats.stats;
        this.goal = null;
        // Below 30 energy, sleep takes priority over every need.
        if (this.energy < 30) {
            setMode(MODE_SLEEP);
            return;
        }
        MapActor bowl = this.room.findActor((byte)24);
        MapActor food = this.room.findActor((byte)26);
        MapActor water = this.room.findActor((byte)25);
        // Needs are checked in order: stats 0 or 1 above half send the cat to a non-empty bowl
        // (type 24), then stats[3] above half sends it to food (26) and then water (25). Food and
        // water count only while their first item's category is above 0.
        if ((stats[0] > 500000 || stats[1] > 500000) && bowl != null && bowl.inventory.nextIndex > 0) {
            this.goal = bowl;
            this.goalState = PlayerState.EATING;
        } else if (stats[3] > 500000 && food != null && food.inventory.nextIndex > 0 && ((UnitStats)food.inventory.items()[0]).category > 0) {
            this.goal = food;
            this.goalState = PlayerState.EATING;
        } else if (stats[3] > 500000 && water != null && water.inventory.nextIndex > 0 && ((UnitStats)water.inventory.items()[0]).category > 0) {
            this.goal = water;
            this.goalState = PlayerState.COOKING;
        }
        if (this.goal != null) {
            walkTo(this.goal.col);
            // walkTo does nothing when the cat already stands at the goal's clamped column, so the
            // action starts here without walking.
            if (this.minCol == Math.max(FIRST_COL, Math.min(LAST_COL, this.goal.col))) {
                setState(this.goalState);
            }
        } else if (Game.random.nextInt() % 3 == 0) {
            // abs of a remainder mod 60 is 0..59, so the column falls in 5..64.
            walkTo(FIRST_COL + Math.abs(Game.random.nextInt() % (LAST_COL - FIRST_COL + 1)));
        } else {
            setState(PlayerState.STANDING);
        }
    }

    // what the state ending does, and what follows it
    private void finish() {
        int[] stats = this.unitStats.stats;
        int next = PlayerState.IDLE;
        switch (this.state) {
            case PlayerState.EATING:
            case PlayerState.COOKING:
                if (this.goal != null && this.goal.inventory.nextIndex > 0) {
                    // The goal's first item is taken: from the bowl it is removed, and kinds
                    // 20..23 set boosted; from food or water its category is lowered by one
                    // instead.
                    UnitStats item = (UnitStats)this.goal.inventory.items()[0];
                    take(item);
                    if (this.goal.type == 24) {
                        this.goal.inventory.removeAt(0);
                        this.boosted |= item.kind >= 20 && item.kind <= 23;
                    } else {
                        item.category--;
                    }
                    this.lastFed = Game.now;
                }
                this.goal = null;
                break;
            case PlayerState.WASHING:
                // These stats may go below 0 here; the measure call below clamps them.
                stats[2] -= 500000;
                break;
            case PlayerState.SCRUBBING:
                stats[7] += 10;
                stats[5] += 50000;
                break;
            case PlayerState.RESTING:
                stats[5] -= 300000;
                stats[14] -= 300000;
                break;
            case PlayerState.PICKING_UP:
                // PICKING_UP, HOLDING_1 and HOLDING_2 each lead to the next, and the toy is
                // dropped at the end of that chain.
                next = PlayerState.HOLDING_1;
                break;
            case PlayerState.HOLDING_1:
                next = PlayerState.HOLDING_2;
                break;
            case PlayerState.HOLDING_2:
                // drops the toy it carried
                MapActor toy = new MapActor(this.room.x, this.room.y, this.room.width, this.room.height, this.layer, (byte)37, this.room, this.minCol, this.maxRow);
                toy.initSprite();
                this.room.actors.insert(this.room.actors.nextIndex++, toy);
                stats[7] += 10;
                break;
            case PlayerState.STARTING:
                MapActor ride = this.room.findActor((byte)54);
                if (ride != null) {
                    ride.phase = 3;
                }
                next = PlayerState.BUSY_1;
                break;
            case PlayerState.ALARM_9:
                MapActor clock = this.room.findActor((byte)51);
                if (clock != null) {
                    clock.inventory.clear();
                    clock.sprite.setAnimation(1, false);
                }
                Game.sound.stop();
                break;
            default:
                // ALARM_1 to ALARM_8 each lead to the next alarm state; ALARM_9 is handled above
                // and ends the run.
                if (this.state >= PlayerState.ALARM_1 && this.state < PlayerState.ALARM_9) {
                    next = this.state + 1;
                }
        }
        measure();
        setState(next);
    }

    public final void paint(Graphics g) {
        // The sprite is placed relative to the map's scroll; its y is the top edge of the row
        // below the cat's row.
        this.sprite.x = this.position - this.room.mapView.scrollX;
        this.sprite.y = (this.maxRow + 1) * 24 - this.room.mapView.scrollY;
        this.sprite.paint(g);
    }

    public final void writeState(DataOutputStream out, boolean full) throws IOException {
        out.writeUTF(this.petName);
        out.writeByte(this.optionValue);
        out.writeBoolean(soundOn);
        out.writeBoolean(this.coinFlip);
        out.writeBoolean(this.boosted);
        out.writeByte(this.mode);
        out.writeShort(this.minCol);
        out.writeLong(this.startTime);
        out.writeLong(this.endTime);
        out.writeLong(this.lastFed);
        out.writeLong(this.wakeTime);
        out.writeLong(this.lastDrift);
        for (int i = 0; i < this.unitStats.stats.length; ++i) {
            out.writeInt(this.unitStats.stats[i]);
        }
    }

    public final void readState(DataInputStream in, boolean full) throws IOException {
        this.petName = in.readUTF();
        this.optionValue = in.readByte();
        soundOn = in.readBoolean();
        this.coinFlip = in.readBoolean();
        this.boosted = in.readBoolean();
        // Fields are read in the same order writeState writes them; the stat count comes from the
        // current stats array, which must match the count that was written.
        this.mode = in.readByte();
        // Restores the column and puts the cat back on its centre, with no walk in progress.
        moveTo(in.readShort());
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.lastFed = in.readLong();
        this.wakeTime = in.readLong();
        this.lastDrift = in.readLong();
        for (int i = 0; i < this.unitStats.stats.length; ++i) {
            this.unitStats.stats[i] = in.readInt();
        }
        // Following is timed by followUntil, which is not saved, so a loaded follow becomes menu
        // mode.
        if (this.mode == MODE_FOLLOW) {
            this.mode = MODE_MENU;
        }
        setState(PlayerState.IDLE);
        // Rebuilds energy, hunger and happiness, which are not saved.
        measure();
    }
}
