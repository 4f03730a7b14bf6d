/*
 * Integer constants naming what the cat is doing, numbered 0 to 25 without gaps. Each value is
 * used directly as an animation index, so the order here must match the order of the cat's
 * animations, and renumbering one changes which animation plays.
 */
package unnamed;

// What the cat is doing; each value is also the animation the cat plays for it.
public final class PlayerState {
    public static final int IDLE = 0;
    public static final int WALKING = 1;
    public static final int STANDING = 2;
    public static final int EATING = 3;
    public static final int WASHING = 4;
    public static final int SCRUBBING = 5;
    public static final int RESTING = 6;
    public static final int PICKING_UP = 7;
    public static final int HOLDING_1 = 8;
    public static final int HOLDING_2 = 9;
    public static final int COOKING = 10;
    public static final int STARTING = 11;
    public static final int FINISHING = 12;
    /**
     * The numbered ALARM and BUSY values run consecutively, so any one of them equals ALARM_1 or
     * BUSY_1 plus its number minus one.
     */
    public static final int ALARM_1 = 13;
    public static final int ALARM_2 = 14;
    public static final int ALARM_3 = 15;
    public static final int ALARM_4 = 16;
    public static final int ALARM_5 = 17;
    public static final int ALARM_6 = 18;
    public static final int ALARM_7 = 19;
    public static final int ALARM_8 = 20;
    public static final int ALARM_9 = 21;
    public static final int BUSY_1 = 22;
    public static final int BUSY_2 = 23;
    public static final int BUSY_3 = 24;
    public static final int BUSY_4 = 25;
}
