/*
 * Models one placed object in a room of 24-pixel grid cells, with its behaviour chosen by the
 * numeric type. The constructor finds its cell and pixel bounding box from per-type tables in
 * Constants and sets or clears cells in the room's boolean layout grid. initSprite must run after
 * construction, and after any inventory seed, to create the sprite and its first frame. Each tick
 * moves, ages or animates the object, and when the camera point lies inside its box it shows a
 * hint or reacts to fire. handleInput then drives a two-level ring menu, purchases and an
 * OptionMenu whose command numbers come back through handleCommand. paint turns a cell plus an
 * offset in hundredths of a pixel into screen coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import phone.Midlet;

/**
 * One class serves every object type: the constructor, initSprite, tick, handleInput and paint
 * each branch on type in long if-chains. A new type therefore needs an entry in each chain whose
 * behaviour it uses, and in the paint list if it should be drawn at all.
 */
public final class MapActor extends BaseScreen {
    /**
     * Created by initSprite, not by the constructor; tick and paint dereference it, so initSprite
     * has to run before the actor is first ticked or painted.
     */
    public Cell sprite;
    /**
     * Index into the Constants tables (columns, rows, widths, heights, spriteNames) and the
     * selector for every per-type branch in this class.
     */
    public byte type = 0;
    private long elapsedTime = 0;
    /**
     * Reference time for motion: each moving branch adds a step scaled by Game.now - timer and
     * then sets timer to Game.now, so step size follows real elapsed milliseconds rather than tick
     * count.
     */
    public long timer = Game.now;
    /**
     * Grid coordinates in 24-pixel cells; row is the object's bottom row, since the box uses (row
     * + 1) * 24 as its bottom edge and rows counted upward from it.
     */
    public int col = 0;
    public int row = 0;
    /**
     * Sub-cell position in hundredths of a pixel (offsetX / 100 gives pixels); moving branches
     * carry it into col or row once it reaches plus or minus 24 pixels, which keeps it near
     * -2400..2400.
     */
    public int offsetX = 0;
    private int offsetY = 0;
    /**
     * Pixel-space destination for wandering types; targetX and targetY both 0 means no target has
     * been chosen yet.
     */
    private short targetX = 0;
    private short targetY = 0;
    /**
     * Motion rate whose unit depends on the branch: hundredths per millisecond for type 54, a
     * factor divided by 4 or 8 elsewhere, and a counter that falls by one per tick while sliding.
     */
    public short speed = 0;
    /**
     * Pixel bounding box used for the camera hit test in tick and for centering the view; top is
     * bottom minus the height, so top is numerically smaller than bottom.
     */
    public int left;
    public int bottom;
    public int right;
    public int top;
    /**
     * Camera position when the ring menu opened; written back to world.cameraX/Y whenever the menu
     * is left, undoing the clamping done for the layout.
     */
    public int savedX;
    public int savedY;
    /**
     * Option overlay built by openMenu or openSecondaryMenu; while non-null, handleInput passes
     * every frame to it and skips the ring menus.
     */
    public OptionMenu menu = null;
    /**
     * First menu level: the entries placed in a ring around the cursor by setupMenu, indexed by
     * menuIndex.
     */
    public ByteQueue menuItems = new ByteQueue((byte) 1, (byte) 5, 30);
    public byte menuIndex;
    /**
     * Second menu level: item or shop entries built from a ring choice, indexed by actionIndex;
     * while it is non-empty, handleInput works on it instead of the ring.
     */
    public ByteQueue actions = new ByteQueue((byte) 1, (byte) 5, 30);
    /**
     * Set when a shop list is built with no entries, that is, when everything on offer is already
     * in the room.
     */
    boolean actionsEmpty = false;
    public byte actionIndex;
    /**
     * Camera point held inside the range in which the ring menu fits on the map; used only for
     * laying out ring entries.
     */
    private int clampedX;
    private int clampedY;
    /**
     * Per-type payload: a Long start time for types 2, 7, 8, 51 and 54, a Byte frame for types 29,
     * 55 and 56, and UnitStats entries for types 24, 25 and 26.
     */
    public ByteQueue inventory = new ByteQueue((byte) 1, (byte) 5, 30);
    /**
     * Marks that the next fire or release answers a pending question: a purchase prompt in tick,
     * or an item placement waiting in handleInput.
     */
    public boolean awaitingConfirm = false;
    /**
     * Set once a confirm text box has been shown, so handleInput does not place an item while that
     * dialog is up.
     */
    public boolean confirmShown = false;
    public boolean labelShown = false;
    /**
     * Step of a per-type state machine; tick reads it for types 7, 8, 27, 31, 52 and 54.
     */
    public byte phase = 0;
    /**
     * Remaining uses or countdown for a few types; the constructor sets 30, 5 or 3 for them and
     * leaves -1 for the rest.
     */
    public byte lifeTimer = -1;
    /**
     * Game.now of the previous tick; 0 means the actor has not been ticked yet.
     */
    private long lastUpdate = 0;
    /**
     * Room that owns this actor, whose layout, item list, camera, player and dialogs the methods
     * read and change.
     */
    GameRoom world;


    /**
     * Passing -1 for col or row takes the default cell for the type from Constants. The grid cells
     * touched below are indexed [row][col], so the chosen cell and the shape offsets must stay
     * inside world.roomLayout.
     */
    public MapActor(int x, int y, int width, int height, byte layer, byte type, GameRoom world, int col, int row) {
        super(x, y, width, height, layer);

        this.world = world;
        this.type = type;
        this.col = col;
        this.row = row;

        // -1 takes the default position of the type
        if (col == -1) {
            this.col = (short) Constants.columns.intAt(type);
        }

        if (row == -1) {
            this.row = (short) Constants.rows.intAt(type);
        }

        // Example: col 5, row 10, width 2 and height 3 cells give left 120, bottom 264, right 168
        // and top 192 pixels.
        left = this.col * 24;
        bottom = (this.row + 1) * 24;
        right = left + Constants.widths.intAt(type) * 24;
        top = bottom - Constants.heights.intAt(type) * 24;

        // For types 3, 4 and 26 every cell of the footprint (columns col..col+width-1, rows
        // row-height+1..row) is cleared to false. When col is above 1 and width is positive, the
        // column just left of it is cleared too.
        if ((type == 3) || (type == 4) || (type == 26)) {
            if ((this.col > 1) && (Constants.widths.intAt(type) > 0)) {
                // Loop counters are bytes, so rows and columns up to 127 are handled.
                for (byte index = (byte) this.row; index > (this.row - Constants.heights.intAt(type)); index--) {
                    world.roomLayout[index][(this.col - 1)] = false;
                }
            }

            for (byte colOffset = (byte) this.col; colOffset < (this.col + Constants.widths.intAt(type)); colOffset++) {
                for (byte rowOffset = (byte) this.row; rowOffset > (this.row - Constants.heights.intAt(type)); rowOffset--) {
                    world.roomLayout[rowOffset][colOffset] = false;
                }
            }
        }

        // Sets chosen cells to true at fixed offsets from the bottom-left cell; a smaller row
        // index lies higher up. Because this chain runs after the clearing above, cells it sets
        // for types 3, 4 and 26 end up true even where they overlap the cleared area.
        if (type == 1) {
            // For type 1, the row five above the bottom is set from col + 2 to two columns short
            // of the right edge; with width 10 that is columns col+2 .. col+7.
            for (byte colOffset = (byte) (this.col + 2); colOffset < (this.col + Constants.widths.intAt(type) - 2); colOffset++) {
                world.roomLayout[(this.row - 5)][colOffset] = true;
            }

            world.roomLayout[(this.row - 2)][(this.col + 2)] = true;
            world.roomLayout[(this.row - 2)][(this.col + 3)] = true;
            world.roomLayout[(this.row - 2)][(this.col + 4)] = true;
            world.roomLayout[(this.row - 2)][(this.col + 5)] = true;
        } else if ((type == 5) || (type == 6)) {
            world.roomLayout[(this.row - 3)][this.col] = true;
            world.roomLayout[(this.row - 3)][(this.col + 1)] = true;
            world.roomLayout[(this.row - 3)][(this.col + 2)] = true;
            world.roomLayout[(this.row - 3)][(this.col + 3)] = true;
            world.roomLayout[(this.row - 3)][(this.col + 4)] = true;
        } else if ((type == 41) || (type == 42) || (type == 43)) {
            world.roomLayout[this.row][(this.col + 1)] = true;
            world.roomLayout[(this.row - 1)][(this.col + 1)] = true;
        } else if (type == 15) {
            world.roomLayout[(this.row - 2)][(this.col + 2)] = true;
        } else if ((type == 3) || (type == 4)) {
            // row - height is the row just above the object's top row, because the footprint
            // covers row-height+1 .. row.
            world.roomLayout[(this.row - Constants.heights.intAt(type))][this.col] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 1)] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 2)] = true;
        } else if (type == 21) {
            world.roomLayout[(this.row - Constants.heights.intAt(type))][this.col] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 1)] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 2)] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 3)] = true;
        } else if (type == 20) {
            world.roomLayout[(this.row - Constants.heights.intAt(type))][this.col] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 1)] = true;
            world.roomLayout[(this.row - Constants.heights.intAt(type))][(this.col + 2)] = true;
        } else if (type == 17) {
            world.roomLayout[(this.row - Constants.heights.intAt(type))][this.col] = true;
        } else if (type == 25) {
            world.roomLayout[(this.row - 2)][(this.col + 1)] = true;
        } else if ((type == 7) || (type == 8)) {
            // Types 7 and 8 set a cell only when they stand in column 6; in other columns they
            // leave the grid unchanged.
            if (this.col == 6) {
                world.roomLayout[(this.row - 1)][(this.col + 1)] = true;
            }
        } else if (type == 28) {
            world.roomLayout[(this.row - 2)][(this.col + 3)] = true;
            world.roomLayout[(this.row - 2)][(this.col + 4)] = true;
        } else if (type == 26) {
            world.roomLayout[this.row][(this.col + 1)] = true;
        } else if (type == 14) {
            world.roomLayout[this.row][(this.col + 3)] = true;
        }

        // Example: a type 38 actor starts with 5 uses, and each qualifying fire on a type 28 actor
        // in tick removes one.
        if ((type == 27) || (type == 31) || (type == 52)) {
            lifeTimer = 30;
        }
        if (type == 38) {
            lifeTimer = 5;
        }
        if (type == 60) {
            lifeTimer = 3;
        }
    }

    /**
     * Builds the sprite from the resource named for the type and picks its first frame or
     * animation. Calling it again on a live actor replaces the sprite, which handleInput does to
     * redraw an upgraded type 58 actor.
     */
    public final void initSprite() {
        String name = (String) Constants.spriteNames.objectAt(type);
        Object obj = Game.getResource(name);

        // A resource of type Frames is built as an animated cell; any other resource is built as a
        // single 1 by 1 cell.
        if (obj instanceof Frames) {
            sprite = new Cell(name);
        } else {
            sprite = new Cell(name, 1, 1);
        }

        if (type == 58) {
            // The frame comes from world.status, so the status has to be set before this call;
            // handleInput does this for kinds 90 to 94.
            sprite.frame = world.status;
        } else if ((type == 5) || (type == 6)) {
            sprite.frame = 0;
        } else if (type == 1) {
            sprite.frame = 0;
        } else if (type == 15) {
            sprite.frame = 1;
        } else if (type == 16) {
            sprite.setAnimation(0, true);
        } else if ((type == 3) || (type == 4)) {
            sprite.frame = 1;
        } else if (type == 21) {
            sprite.frame = 0;
        } else if (type == 20) {
            sprite.frame = 0;
        } else if (type == 17) {
            sprite.frame = 2;
        } else if (type == 30) {
            sprite.frame = 0;
        } else if ((type == 19) || (type == 25)) {
            sprite.frame = 0;
        } else if (type == 2) {
            sprite.frame = 0;
        } else if (type == 29) {
            // Math.abs of a remainder by 4 gives a frame of 0..3. It is stored in the inventory so
            // that tick keeps showing the same frame on later ticks.
            byte value = (byte) Math.abs(Game.random.nextInt() % 4);

            inventory.set(inventory.nextIndex++, new Byte(value));
            sprite.frame = value;
        } else if (type == 12) {
            sprite.setAnimation(0, true);
        } else if ((type == 34) || (type == 52)) {
            sprite.setAnimation(0, true);
        } else if (type == 14) {
            sprite.setAnimation(0, true);
        } else if (type == 10) {
            sprite.setAnimation(0, true);
        } else if (type == 7) {
            sprite.frame = 0;
        } else if (type == 8) {
            sprite.frame = 0;
        } else if (type == 9) {
            sprite.frame = 1;
        } else if (type == 28) {
            // An even nextInt picks animation 0; odd values, negative ones included, give a
            // remainder other than 0 and pick animation 1.
            if (Game.random.nextInt() % 2 == 0) {
                sprite.setAnimation(0, true);
            } else {
                sprite.setAnimation(1, true);
            }

            sprite.frame = 0;
        } else if ((type == 31) || (type == 27)) {
            sprite.setAnimation(0, true);
        } else if (type == 51) {
            sprite.setAnimation(1, false);
        } else if (type == 54) {
            sprite.setAnimation(0, true);
        } else if (type == 55) {
            sprite.frame = 0;
        } else if (type == 56) {
            // Type 56 takes its frame from the first inventory Byte, so the inventory must be
            // filled before initSprite; an empty inventory leaves the default frame.
            if (inventory.nextIndex != 0) {
                sprite.frame = ((Byte) inventory.elements()[0]).byteValue();
            }
        } else if (type == 64) {
            sprite.frame = 0;
        }
    }

    /**
     * Runs once per frame for this actor: handles pauses, computes whether the camera point is
     * over the actor, then runs the branch for its type. Several branches return early once they
     * have opened a menu, removed the actor or updated the bounding box of a moving type.
     */
    public final void tick() {
        // On the first tick there is no previous time, so the pause check below sees a gap of
        // zero.
        if (lastUpdate == 0) {
            lastUpdate = Game.now;
        }

        // a long pause shifts the timers instead of counting as elapsed time
        if ((Game.now - lastUpdate) > 1000L) {
            // Example: a 5000 ms gap moves timer forward 5000 ms, so a branch computing Game.now -
            // timer sees about 0 instead of 5000 and the object does not jump. Gaps of up to 1000
            // ms are left for the movement code to use.
            long delta = Game.now - lastUpdate;

            elapsedTime += delta;
            timer += delta;
        }

        lastUpdate = Game.now;
        // 1 when the room is not in its canInteract mode and the camera point lies inside the
        // pixel box. Example: box 120..168 by 192..264 with the camera at (150, 230) gives 1, and
        // at (170, 230) gives 0.
        int inView = (!world.canInteract) && (world.cameraX >= left) && (world.cameraX <= right) && (world.cameraY <= bottom) && (world.cameraY >= top) ? 1 : 0;

        // Type 24 shows what it stores through its frame and opens the four-entry ring menu on
        // fire.
        if (type == 24) {
            int hasA = 0;
            int hasB = 0;
            int hasC = 0;

            // the frame depends on which groups of kinds are stored inside
            for (byte index = 0; index < inventory.nextIndex; index++) {
                UnitStats unit = (UnitStats) inventory.elements()[index];

                if ((unit.kind == 1) || (unit.kind == 2) || (unit.kind == 3) || (unit.kind == 4) || (unit.kind == 5) || (unit.kind == 7) || (unit.kind == 6)) {
                    hasA = 1;
                } else if ((unit.kind == 20) || (unit.kind == 21) || (unit.kind == 23) || (unit.kind == 22)) {
                    hasB = 1;
                } else if ((unit.kind == 11) || (unit.kind == 12) || (unit.kind == 10)) {
                    hasC = 1;
                }
            }

            // Frames: empty 0, only A 1, only C 2, A and C 3, only B 4, B and C 5. Combinations
            // that hold both A and B match no branch, so the frame stays as it was.
            if ((hasA == 0) && (hasB == 0) && (hasC == 0)) {
                sprite.frame = 0;
            } else if ((hasA != 0) && (hasB == 0) && (hasC == 0)) {
                sprite.frame = 1;
            } else if ((hasA == 0) && (hasB == 0) && (hasC != 0)) {
                sprite.frame = 2;
            } else if ((hasA != 0) && (hasB == 0) && (hasC != 0)) {
                sprite.frame = 3;
            } else if ((hasA == 0) && (hasB != 0) && (hasC == 0)) {
                sprite.frame = 4;
            } else if ((hasA == 0) && (hasB != 0) && (hasC != 0)) {
                sprite.frame = 5;
            }

            // Interaction is also blocked while the player sprite plays animation 21 or 22.
            if ((world.needsRefresh) && (inView != 0) && (world.player.sprite.animation != 21) && (world.player.sprite.animation != 22)) {
                if (Input.fire) {
                    Input.consume();
                    // Fire opens the ring menu around the camera point and moves the room to state
                    // 6; the return ends this tick.
                    world.selectedActor = this;
                    setupMenu();
                    world.refreshView();
                    world.setState(6);
                    return;
                } else {
                    // Otherwise the cursor frame and hint are only set while the camera point is
                    // over the actor, which invites the player to use it.
                    world.cursorSprite.frame = 2;
                    world.hint = Game.text(135);
                }
            }
        } else if (type == 56) {
            if (inventory.nextIndex != 0) {
                sprite.frame = ((Byte) inventory.elements()[0]).byteValue();
            }
        } else if (type == 29) {
            // The stored Byte chosen in initSprite keeps the frame the same on every tick.
            if (inventory.nextIndex != 0) {
                byte value = ((Byte) inventory.elements()[0]).byteValue();

                sprite.frame = value;
            }

            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    // Before the actor is removed, each furniture slot whose stored col and row
                    // match this actor is marked unused again, so the slot can be filled later.
                    for (byte index = 0; index < GameRoom.furnitureSlots.length; index++) {
                        if ((GameRoom.furnitureSlots[index][0] == col) && (GameRoom.furnitureSlots[index][1] == row)) {
                            world.furnitureUsed[index] = false;
                        }
                    }

                    world.removeActor(this);
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(136);
                }
            }
        } else if (type == 32) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    world.selectedActor = this;
                    // Sets placing, which makes paint stop drawing this type 32 actor, and clears
                    // needsRefresh so no other actor answers the same press.
                    world.placing = true;
                    world.needsRefresh = false;
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(147);
                }
            }
        } else if (type == 11) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    world.selectedActor = this;
                    setupMenu();
                    world.refreshView();
                    world.setState(6);
                    return;
                } else {
                    world.cursorSprite.frame = 2;
                    world.hint = Game.text(137);
                }
            }
        } else if (type == 51) {
            // Type 51 is active while its inventory holds the Long start time; an empty inventory
            // means it is idle.
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    // Fire only starts it when it is not already running; the looping animation
                    // and sound 9 go on until the timeout below.
                    if (inventory.nextIndex == 0) {
                        inventory.set(inventory.nextIndex++, new Long(Game.now));
                        sprite.setAnimation(2, true);
                        Game.sound.play(9, -1);
                    }
                } else if (inventory.nextIndex == 0) {
                    sprite.setAnimation(1, false);
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(138);
                }
            }

            // While it is running, an idle or walking player is moved into the first alarm state
            // each tick.
            if ((inventory.nextIndex != 0) && ((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING))) {
                world.player.setState(PlayerState.ALARM_1);
            }

            // The timeout check below only runs while the player is in none of the nine alarm
            // states; while the player stays in one, the activity keeps going past 60 seconds.
            if ((inventory.nextIndex != 0) && (world.player.state != PlayerState.ALARM_1) && (world.player.state != PlayerState.ALARM_2) && (world.player.state != PlayerState.ALARM_3) && (world.player.state != PlayerState.ALARM_4) && (world.player.state != PlayerState.ALARM_5) && (world.player.state != PlayerState.ALARM_6) && (world.player.state != PlayerState.ALARM_7) && (world.player.state != PlayerState.ALARM_8) && (world.player.state != PlayerState.ALARM_9)) {
                long startTime = ((Long) inventory.elements()[0]).longValue();

                // stops by itself after a minute
                if ((Game.now - startTime) > 60000L) {
                    inventory.clear();
                    sprite.setAnimation(1, false);
                    Game.sound.stop();
                }

                return;
            }
        } else if (type == 19) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    world.selectedActor = this;
                    // Fire opens the second option menu on this actor; the hint below is only set
                    // if no other actor has set one this frame.
                    openSecondaryMenu();
                    world.setState(6);
                }

                if (world.hint == null) {
                    world.cursorSprite.frame = 2;
                    world.hint = Game.text(139);
                }
            }
        } else if ((type == 7) || (type == 8)) {
            // swings back and forth until 15 seconds have passed
            if ((phase == 3) && (inventory.nextIndex > 0)) {
                long startTime = ((Long) inventory.elements()[0]).longValue();

                // Stops only after 15 s and near the center: offsetX is in hundredths of a pixel,
                // so the limit of 24 means within 0.24 px. Until then it keeps swinging past 15 s.
                if (((Game.now - startTime) > 15000L) && (Math.abs(offsetX) <= 24)) {
                    offsetX = 0;
                    phase = 0;
                    inventory.clear();
                } else {
                    // Example: speed 16 over 50 ms adds 50 * 16 / 8 = 100 hundredths, that is 1
                    // px. offsetY then lifts the actor by half the sideways distance, so offsetX
                    // 1000 gives offsetY -500.
                    offsetX = (int) (offsetX + ((Game.now - timer) * speed) / 8L);
                    offsetY = -(Math.abs(offsetX) >> 1);
                    timer = Game.now;

                    // The direction flips once the swing reaches 12 px either side of the resting
                    // position.
                    if ((speed > 0) && (offsetX / 100 >= 12)) {
                        speed = (short) -speed;
                    } else if ((speed < 0) && (offsetX / 100 <= -12)) {
                        speed = (short) -speed;
                    }
                }
            }
        } else if (type == 37) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    // Removing this actor while the player is in either holding state returns the
                    // player to walking.
                    if ((world.player.state == PlayerState.HOLDING_1) || (world.player.state == PlayerState.HOLDING_2)) {
                        world.player.setState(PlayerState.WALKING);
                    }

                    world.removeActor(this);

                    return;
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(140);
                }
            }
        } else if ((type == 47) || (type == 48)) {
            // Types 47 and 48 put up a yes/no text box priced from kind 81 and wire its buttons to
            // commands 7 and 8. They set activeActor and move the room to state 2, where the
            // answer is read.
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    Label label = new Label("", Game.font);

                    label.append(Game.text(264));
                    label.append(new Label(new StringBuffer().append(" ").append(Game.formatter.formatNumber(UnitStats.create((byte) 81, world).price)).toString(), Game.font));
                    world.textBox.setText(label.toString());
                    world.mainPanel.setLeftButton(Constants.okText, 7);
                    world.mainPanel.setRightButton(Constants.noText, 8);
                    world.selectedActor = this;
                    confirmShown = true;
                    awaitingConfirm = true;
                    world.activeActor = this;
                    world.refreshView();
                    world.setState(2);

                    return;
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(136);
                }
            }
        } else if (type == 26) {
            // Type 26 dispenses from a stock of kind 79 units kept in world.items. Nothing here
            // runs while the player is eating. Its first inventory entry is the unit on display,
            // and its frame is set after this block.
            if ((world.needsRefresh) && (inView != 0) && (world.player.state != PlayerState.EATING)) {
                UnitStats unit = null;

                if (inventory.nextIndex > 0) {
                    unit = (UnitStats) inventory.elements()[0];
                }

                // A purchase prompt is open: fire buys, and a release or back press cancels
                // without charging.
                if (awaitingConfirm) {
                    if (Input.fire) {
                        Input.consume();

                        UnitStats unit2 = UnitStats.create((byte) 79, world);

                        // Needs enough funds for one kind 79 price; if they are short, the session
                        // dialog is shown and the prompt stays open.
                        if (!Game.session.hasEnough(unit2.price)) {
                            Game.session.showDialog();
                        } else {
                            unit = UnitStats.create((byte) 79, world);
                            // A bought unit enters world.items with category 2, which the use path
                            // below counts down one per use, so one purchase serves two uses.
                            unit.category = 2;
                            world.items.set(world.items.nextIndex++, unit);
                            inventory.clear();
                            inventory.set(inventory.nextIndex++, UnitStats.create((byte) 79, world));

                            // A type 44 actor is added at its default cell only if none is in the
                            // room yet, so repeated purchases do not duplicate it.
                            if (world.findActor((byte) 44) == null) {
                                MapActor actor = new MapActor(x, y, width, height, layer, (byte) 44, world, -1, -1);

                                actor.initSprite();
                                world.actors.set(world.actors.nextIndex++, actor);
                            }

                            Midlet.releaseEngine();
                            awaitingConfirm = false;
                            confirmShown = false;
                            world.activeActor = null;
                        }
                    }

                    // A release cancels the prompt whether or not fire was handled in the same
                    // tick.
                    if (Input.released) {
                        Input.consume();
                        awaitingConfirm = false;
                        confirmShown = false;
                        world.activeActor = null;
                    }
                } else {
                    // Usable while nothing is displayed or the displayed unit's category is 6 or
                    // less.
                    if ((unit == null) || (unit.category <= 6)) {
                        if (Input.fire) {
                            Input.consume();

                            if (world.countItems((byte) 79) > 0) {
                                for (byte index = 0; index < world.items.nextIndex; index++) {
                                    UnitStats unit2 = (UnitStats) world.items.elements()[index];

                                    if (unit2.kind == 79) {
                                        // Each matching kind 79 item loses one from its category;
                                        // one at category 1 or less is removed instead, together
                                        // with every type 44 actor. The displayed unit is then
                                        // replaced by a fresh one.
                                        if (unit2.category > 1) {
                                            unit2.category--;
                                        } else {
                                            world.items.removeAt(world.items.indexOf(unit2));
                                            world.removeActorType((byte) 44);
                                        }

                                        inventory.clear();
                                        inventory.set(inventory.nextIndex++, UnitStats.create((byte) 79, world));
                                    }
                                }
                            } else {
                                // With no stock left, fire opens the purchase prompt with buttons
                                // 9 and 10 and waits for the next fire or release above.
                                Label label = new Label("", Game.font);

                                label.append(Game.text(143));
                                label.append(new Label(new StringBuffer().append(" ").append(Game.formatter.formatNumber(UnitStats.create((byte) 79, world).price)).toString(), Game.font));
                                world.textBox.setText(label.toString());
                                world.mainPanel.setLeftButton(Constants.okText, 9);
                                world.mainPanel.setRightButton(Constants.noText, 10);
                                confirmShown = true;
                                awaitingConfirm = true;
                                world.activeActor = this;
                                world.refreshView();
                            }
                        } else {
                            world.cursorSprite.frame = 5;
                            world.hint = Game.text(142);
                        }

                    }
                }
            }

            // Frame 2 with nothing displayed, 1 when the displayed unit's category is 6 or less,
            // and 0 otherwise.
            if (inventory.nextIndex == 0) {
                sprite.frame = 2;
            } else {
                UnitStats unit = (UnitStats) inventory.elements()[0];

                if (unit.category <= 6) {
                    sprite.frame = 1;
                } else {
                    sprite.frame = 0;
                }
            }
        } else if (type == 25) {
            // Type 25 works like type 26 with kind 80, except that a purchase fills its display
            // directly. Nothing here runs while the player is cooking.
            if ((world.needsRefresh) && (inView != 0) && (world.player.state != PlayerState.COOKING)) {
                UnitStats unit = null;

                if (inventory.nextIndex > 0) {
                    unit = (UnitStats) inventory.elements()[0];
                }

                if (awaitingConfirm) {
                    // The price is read from a new kind 80 unit, and that same unit is stored when
                    // the purchase goes through.
                    UnitStats unit2 = UnitStats.create((byte) 80, world);

                    if (Input.fire) {
                        Input.consume();

                        if (!Game.session.hasEnough(unit2.price)) {
                            Game.session.showDialog();
                        } else {
                            inventory.clear();
                            inventory.set(inventory.nextIndex++, unit2);
                            // A purchase removes every type 34 actor; the block at the end of this
                            // branch brings one back once the inventory is empty again.
                            world.removeActorType((byte) 34);
                            Midlet.releaseEngine();
                            awaitingConfirm = false;
                            confirmShown = false;
                            world.activeActor = null;
                        }
                    }

                    if (Input.released) {
                        Input.consume();
                        awaitingConfirm = false;
                        confirmShown = false;
                        world.activeActor = null;
                    }
                } else {
                    // The prompt is only offered while nothing is displayed; a filled display
                    // ignores fire.
                    if (unit == null) {
                        if (Input.fire) {
                            Input.consume();

                            Label label = new Label("", Game.font);

                            label.append(Game.text(144));
                            label.append(new Label(new StringBuffer().append(" ").append(Game.formatter.formatNumber(UnitStats.create((byte) 80, world).price)).toString(), Game.font));
                            world.textBox.setText(label.toString());
                            world.mainPanel.setLeftButton(Constants.okText, 11);
                            world.mainPanel.setRightButton(Constants.noText, 12);
                            confirmShown = true;
                            awaitingConfirm = true;
                            world.activeActor = this;
                            world.refreshView();
                        } else {
                            world.cursorSprite.frame = 5;
                            world.hint = Game.text(141);
                        }
                    }
                }
            }

            // While the display is empty and no type 34 actor is present, one is spawned at its
            // default cell, so at most one exists at a time through this path.
            if ((inventory.nextIndex == 0) && (world.findActor((byte) 34) == null)) {
                MapActor actor = new MapActor(x, y, width, height, layer, (byte) 34, world, -1, -1);

                actor.initSprite();
                world.actors.set(world.actors.nextIndex++, actor);
            }
        } else if ((type == 50) || (type == 36) || (type == 55)) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    world.removeActor(this);
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(140);
                }
            }

            // A type 55 actor takes its frame from the Byte stored when a type 27, 31 or 52 actor
            // turned into it.
            if ((type == 55) && (inventory.nextIndex > 0)) {
                sprite.frame = ((Byte) inventory.elements()[0]).byteValue();
            }
        } else if (type == 34) {
            // wanders towards a random target, picking a new one on arrival
            if ((((targetX == 0) && (targetY == 0)) || ((Math.abs(targetX - (col * 24) - offsetX / 100) < 6) && (Math.abs(targetY - (row * 24) - offsetY / 100) < 6)))) {
                targetX = (short) (1512 + Math.abs(Game.random.nextInt() % 96));
                targetY = (short) (168 + Math.abs(Game.random.nextInt() % 72));
            } else {
                // dx + dy cannot be zero here: reaching this branch means at least one distance is
                // 6 or more. wx and wy split 100 between the axes by distance, so the diagonal
                // speed stays bounded.
                int dx = Math.abs(targetX - (col * 24) - offsetX / 100);
                int dy = Math.abs(targetY - (row * 24) - offsetY / 100);
                int wx = (dx * 100) / (dx + dy);
                int wy = (dy * 100) / (dx + dy);

                if ((targetX - (col * 24) - offsetX / 100) > 0) {
                    sprite.flip = 0;
                    // Example: dx 30 and dy 10 give wx 75 and wy 25; over 40 ms the x step is 75 *
                    // 40 / 100 * 12 / 4 = 90 hundredths, about 0.9 px. The flip value sets the
                    // facing direction.
                    offsetX = (short) (offsetX + (wx * (Game.now - timer) / 100L * 12L) / 4L);
                } else {
                    sprite.flip = 2;
                    offsetX = (short) (offsetX - (wx * (Game.now - timer) / 100L * 12L) / 4L);
                }

                if ((targetY - (row * 24) - offsetY / 100) > 0) {
                    offsetY = (short) (offsetY + (wy * (Game.now - timer) / 100L * 12L) / 4L);
                } else {
                    offsetY = (short) (offsetY - (wy * (Game.now - timer) / 100L * 12L) / 4L);
                }

                timer = Game.now;

                // Each time the offset passes 24 px, one whole cell moves into col or row and the
                // offset is reduced by 2400.
                if (offsetX / 100 >= 24) {
                    offsetX -= 24 * 100;
                    col++;
                } else if (offsetX / 100 <= -24) {
                    offsetX += 24 * 100;
                    col--;
                }

                if (offsetY / 100 >= 24) {
                    offsetY -= 24 * 100;
                    row++;
                } else if (offsetY / 100 <= -24) {
                    offsetY += 24 * 100;
                    row--;
                }
            }

            // The box is centered on the cell (12 px left of its start) and follows the sub-cell
            // offset, so the camera hit test tracks the moving sprite. The return skips nothing
            // else but ends this tick.
            left = (col * 24) - 12 + offsetX / 100;
            bottom = (row * 24) + 12 + offsetY / 100;
            right = left + Constants.widths.intAt(type) * 24;
            top = bottom - Constants.heights.intAt(type) * 24;
            return;
        } else if (type == 10) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    world.selectedActor = this;
                    // Fire opens the first option menu on this actor; as with type 19, the hint is
                    // only set when none is set yet.
                    openMenu();
                    world.setState(6);
                }

                if (world.hint == null) {
                    world.cursorSprite.frame = 2;
                    world.hint = Game.text(145);
                }
            }
        } else if (type == 40) {
            if ((world.needsRefresh) && (inView != 0)) {
                // A type 40 actor in column 26 moves the room to state 15; one in any other column
                // selects itself and moves the room to state 18.
                if (col == 26) {
                    if (Input.fire) {
                        Input.consume();
                        world.setState(15);
                        world.refreshView();
                    } else {
                        world.cursorSprite.frame = 5;
                        world.hint = Game.text(118);
                    }
                } else {
                    if (Input.fire) {
                        Input.consume();
                        world.selectedActor = this;
                        world.setState(18);
                    } else {
                        world.cursorSprite.frame = 5;
                        world.hint = Game.text(267);
                    }
                }
            }
        } else if (type == 28) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    // Fire only acts while the player is idle, walking or standing. It needs a
                    // type 38 actor in the room, and without one message 15 is shown.
                    if ((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING) || (world.player.state == PlayerState.STANDING)) {
                        MapActor actor = world.findActor((byte) 38);

                        if (actor != null) {
                            // A use costs one of the type 38 actor's five lives and starts
                            // scrubbing, but only with the boost or at least 60 energy; otherwise
                            // nothing happens. At zero lives every type 38 actor is removed.
                            if ((world.player.boosted) || (world.player.energy >= 60)) {
                                actor.lifeTimer--;

                                if (actor.lifeTimer <= 0) {
                                    world.removeActorType((byte) 38);
                                }

                                world.player.setState(PlayerState.SCRUBBING);
                            }

                            return;
                        } else {
                            world.addMessage(15);
                        }
                    }
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(146);
                }
            }
        } else if (type == 60) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();
                    // The lives decremented belong to whichever actor findActor returns for type
                    // 60, which starts with 3; at zero this actor stays but no longer starts
                    // resting.
                    MapActor actor = world.findActor((byte) 60);

                    if (((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING)) && (actor.lifeTimer > 0)) {
                        world.player.setState(PlayerState.RESTING);
                        actor.lifeTimer--;
                    }

                    return;
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(146);
                }
            }
        } else if (type == 46) {
            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    Input.consume();

                    // Fire removes every type 46 actor and starts the pick-up state, but only
                    // while the player is idle, walking or standing.
                    if ((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING) || (world.player.state == PlayerState.STANDING)) {
                        world.removeActorType((byte) 46);
                        world.player.setState(PlayerState.PICKING_UP);
                    }
                } else {
                    world.cursorSprite.frame = 5;
                    world.hint = Game.text(147);
                }
            }
        } else if (type == 14) {
            // occasionally plays the second animation
            if ((sprite.isAnimationDone()) && ((sprite.animation == 0) || (sprite.animation == 1))) {
                // The unsigned shift makes the value non-negative, so roll is 0..19: each time the
                // current run finishes there is a 1 in 20 chance of playing animation 1 once;
                // otherwise animation 0 loops.
                int roll = (Game.random.nextInt() >>> 1) % 20;

                if (roll == 0) {
                    sprite.setAnimation(1, false);
                } else {
                    sprite.setAnimation(0, true);
                }
            }

            if ((world.needsRefresh) && (inView != 0)) {
                if (Input.fire) {
                    // Fire is only consumed when the player is idle or walking, so a press in
                    // other states is left for other handlers.
                    if ((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING)) {
                        Input.consume();
                        world.selectedActor = this;
                        world.player.setState(PlayerState.WASHING);
                    }
                }

                if (world.hint == null) {
                    world.cursorSprite.frame = 2;
                    world.hint = Game.text(198);
                }
            }
        } else if (type == 54) {
            if ((world.needsRefresh) && (inView != 0)) {
                // Type 54 starts once: fire with an empty inventory stores the start time, puts
                // the player in the starting state and resets phase to 0. Phases 3 to 5 below then
                // drive it.
                if (inventory.nextIndex == 0) {
                    if ((Input.fire) && ((world.player.state == PlayerState.IDLE) || (world.player.state == PlayerState.WALKING))) {
                        Input.consume();
                        world.player.setState(PlayerState.STARTING);
                        inventory.set(inventory.nextIndex++, new Long(Game.now));
                        phase = 0;
                    } else {
                        world.cursorSprite.frame = 5;
                        world.hint = Game.text(146);
                    }

                }
            }

            if (phase == 3) {
                long startTime = ((Long) inventory.elements()[0]).longValue();

                speed = 8;

                if ((sprite.isAnimationDone())) {
                    // While it roams, each finished animation has a 1 in 10 chance of switching to
                    // animation 2 instead of 1.
                    int roll = (Game.random.nextInt() >>> 1) % 10;

                    if (roll == 0) {
                        sprite.setAnimation(2, true);
                    } else {
                        sprite.setAnimation(1, true);
                    }
                }

                // After 17.5 s from the start time the player is told to finish, and the actor
                // plays animation 3 once in phase 4.
                if ((Game.now - startTime) > 17500L) {
                    world.player.setState(PlayerState.FINISHING);
                    phase = 4;
                    sprite.setAnimation(3, false);
                }
            } else if (phase == 4) {
                speed = 8;

                if ((sprite.isAnimationDone())) {
                    // When that animation ends, phase 5 starts the leaving animation at the faster
                    // speed 12 and stops the sound.
                    phase = 5;
                    sprite.setAnimation(4, true);
                    Game.sound.stop();
                }
            } else if (phase == 5) {
                speed = 12;

                // gone once it leaves the room
                if ((col < 0) || (col >= 75)) {
                    Game.sound.stop();
                    world.removeActor(this);
                }
            }

            if ((phase == 3) || (phase == 4) || (phase == 5)) {
                // It moves only horizontally, toward targetX, until within 6 px. Example: speed 8
                // over 50 ms adds 400 hundredths, which is 4 px.
                if ((((targetX != 0) || (targetY != 0)) && (Math.abs(targetX - (col * 24) - offsetX / 100) >= 6))) {
                    int diff = targetX - (col * 24) - offsetX / 100;

                    if (diff > 0) {
                        sprite.flip = 0;
                        offsetX = (int) (offsetX + (Game.now - timer) * speed);
                    } else {
                        sprite.flip = 2;
                        offsetX = (int) (offsetX - (Game.now - timer) * speed);
                    }

                    timer = Game.now;

                    if (offsetX / 100 >= 24) {
                        offsetX -= 24 * 100;
                        col++;
                    } else if (offsetX / 100 <= -24) {
                        offsetX += 24 * 100;
                        col--;
                    }
                } else {
                    int diff;

                    if (phase == 3) {
                        int target;

                        // In phase 3 the new target is 576 plus a remainder in -95..95, so
                        // 481..671 px, drawn again until it is at least 72 px from the previous
                        // target so that each leg is visible.
                        do {
                            target = 576 + (Game.random.nextInt() % 96);
                        } while (Math.abs(targetX - target) < 72);

                        targetX = (short) target;
                    } else {
                        // In phases 4 and 5 it heads for an edge: 1848 px (cell 77) when the
                        // target is ahead, otherwise -48 px. Both lie beyond the removal limits of
                        // phase 5.
                        diff = targetX - (col * 24) - offsetX / 100;

                        if (diff > 0) {
                            targetX = (short) (24 * 77);
                        } else {
                            targetX = -48;
                        }
                    }
                }
            }

            // The box starts two cells left of col, so the hit test and paint line up with how
            // this sprite is drawn relative to its cell.
            left = ((col - 2) * 24) + offsetX / 100;
            bottom = ((row + 1) * 24) + offsetY / 100;
            right = left + Constants.widths.intAt(type) * 24;
            top = bottom - Constants.heights.intAt(type) * 24;
            return;
        } else if (type == 2) {
            // The first tick records when a type 2 actor was placed, so its age counts from then.
            if (inventory.nextIndex == 0) {
                inventory.set(inventory.nextIndex++, new Long(Game.now));
            }

            long startTime = ((Long) inventory.elements()[0]).longValue();

            // one frame per full week since it was placed
            if ((Game.now - startTime) / 86400000L >= 28L) {
                sprite.frame = 4;
            } else if ((Game.now - startTime) / 86400000L >= 21L) {
                sprite.frame = 3;
            } else if ((Game.now - startTime) / 86400000L >= 14L) {
                sprite.frame = 2;
            } else if ((Game.now - startTime) / 86400000L >= 7L) {
                sprite.frame = 1;
            } else {
                sprite.frame = 0;
            }
        } else if ((type == 27) || (type == 31) || (type == 52)) {
            // Types 27, 31 and 52 use a state machine: 0 rests on the floor, 1 is carried by the
            // cursor, 2 falls and 3 slides sideways.
            switch (phase) {
                case 0:
                    // Once lifeTimer reaches 0 this actor is replaced by a type 55 actor in the
                    // same cell, whose stored Byte picks its frame: 3 for type 27, 0 for types 31
                    // and 52.
                    if (lifeTimer <= 0) {
                        world.removeActor(this);

                        MapActor actor = new MapActor(x, y, width, height, layer, (byte) 55, world, col, row);

                        if (type == 27) {
                            actor.inventory.set(actor.inventory.nextIndex++, new Byte((byte) 3));
                        } else if (type == 31) {
                            actor.inventory.set(actor.inventory.nextIndex++, new Byte((byte) 0));
                        } else if (type == 52) {
                            actor.inventory.set(actor.inventory.nextIndex++, new Byte((byte) 0));
                        }

                        actor.initSprite();
                        world.actors.set(world.actors.nextIndex++, actor);
                    } else {
                        // Pick-up is refused while the player is in any of the four busy states;
                        // fire moves to phase 1 and clears needsRefresh so no other actor takes
                        // the same press.
                        if ((world.needsRefresh) && (inView != 0) && (world.player.state != PlayerState.BUSY_1) && (world.player.state != PlayerState.BUSY_2) && (world.player.state != PlayerState.BUSY_3) && (world.player.state != PlayerState.BUSY_4)) {
                            if (Input.fire) {
                                Input.consume();
                                phase = 1;
                                world.needsRefresh = false;
                            } else {
                                world.cursorSprite.frame = 5;
                                world.hint = Game.text(147);
                            }
                        }

                        if (type == 52) {
                            sprite.flip = 0;
                        }
                    }

                    break;

                case 1:
                    // follows the cursor until released
                    if (Input.fire) {
                        // A second fire drops it: phase 2 with speed 24 and a fresh timer so the
                        // first fall step does not include the carry time.
                        Input.consume();
                        phase = 2;
                        speed = 24;
                        timer = Game.now;

                        world.needsRefresh = true;
                    } else {
                        world.cursorSprite.frame = 1;
                        world.hint = Game.text(149);
                    }

                    // Snaps the cell to the camera point and keeps the rest as the offset. The +12
                    // px on x balances the -12 px in the box below, so the box centers on the
                    // camera point.
                    col = (byte) (world.cameraX / 24);
                    row = (byte) (world.cameraY / 24);
                    offsetX = (world.cameraX - (col * 24) + 12) * 100;
                    offsetY = (world.cameraY - (row * 24)) * 100;
                    break;

                case 2:
                    // falls down to the floor
                    if ((((row * 24) + (offsetY / 100)) >= 312) && (speed >= 0)) {
                        if (row > 13) {
                            offsetY = 0;
                            row = 13;
                            phase = 0;
                        } else {
                            offsetY = 0;
                            phase = 0;
                        }
                    } else {
                        // Example: speed 24 over 40 ms adds 40 * 24 / 4 = 240 hundredths, or 2.4
                        // px. Speed grows by one per tick up to 96; a negative speed from a bounce
                        // rises by two per tick until it falls again.
                        offsetY = (int) (offsetY + (Game.now - timer) * speed / 4L);
                        timer = Game.now;

                        if ((speed >= 0) && (speed < (4 * 24))) {
                            speed++;
                        } else if ((speed < 0)) {
                            speed += 2;
                        }

                        if (offsetY / 100 >= 24) {
                            offsetY -= 24 * 100;
                            row++;

                            // On entering row 13, type 27 reverses its speed and bounces up; the
                            // others stop there, and the landing check above ends the fall on the
                            // next tick.
                            if (row == 13) {
                                if (type == 27) {
                                    speed = (short) -speed;
                                } else {
                                    offsetY = 0;
                                    speed = 0;
                                }
                            }
                        }

                        if (offsetY / 100 <= -24) {
                            offsetY += 24 * 100;
                            row--;
                        }
                    }

                    break;

                case 3:
                    // slides sideways, slowing down until it stops
                    if (speed > 0) {
                        if (type == 52) {
                            sprite.flip = 0;
                        }

                        // The step uses whole tens of milliseconds: 50 ms at speed 20 gives 5 * 20
                        // = 100 hundredths, or 1 px. Speed drops by one each tick, so the slide
                        // slows down and ends.
                        offsetX = (int) (offsetX + ((Game.now - timer) / 10) * speed);
                        timer = Game.now;

                        speed--;

                        if (offsetX / 100 >= 24) {
                            offsetX -= 24 * 100;
                            col++;

                            // The slide ends early at column 73 to the right or column 1 to the
                            // left, which keeps the object inside the room.
                            if (col >= (76 - 3)) {
                                speed = 0;
                            }
                        }
                    } else if (speed < 0) {
                        if (type == 52) {
                            sprite.flip = 2;
                        }

                        offsetX = (int) (offsetX + ((Game.now - timer) / 10) * speed);
                        timer = Game.now;
                        speed++;

                        if (offsetX / 100 <= -24) {
                            offsetX += 24 * 100;
                            col--;

                            if (col <= (2 - 1)) {
                                speed = 0;
                            }
                        }
                    } else {
                        // When speed reaches zero it comes to rest in phase 0 with its idle
                        // animation.
                        offsetY = 0;
                        phase = 0;
                        sprite.setAnimation(0, true);
                    }

                    break;
            }

            // The box uses the same 12 px centering as the carry phase, so the hit test follows
            // the object through every phase.
            left = (col * 24) - 12 + offsetX / 100;
            bottom = ((row + 1) * 24) + offsetY / 100;
            right = left + (Constants.widths.intAt(type) * 24);
            top = bottom - Constants.heights.intAt(type) * 24;
            return;
        } else if ((type == 64) && (world.needsRefresh) && (inView != 0) && (world.player.state != PlayerState.BUSY_1) && (world.player.state != PlayerState.BUSY_2) && (world.player.state != PlayerState.BUSY_3) && (world.player.state != PlayerState.BUSY_4)) {
            if (Input.fire) {
                Input.consume();

                Label label = new Label("", Game.font);

                label.append(Game.text(236));
                world.textBox.setText(label.toString());
                world.mainPanel.setLeftButton(Constants.yesText, 13);
                world.mainPanel.setRightButton(Constants.noText, 14);
                world.selectedActor = this;
                confirmShown = true;
                world.refreshView();
                world.activeActor = this;
                world.hint = null;
                world.setState(2);

                return;
            } else {
                world.cursorSprite.frame = 5;
                world.hint = Game.text(267);
            }
        }
    }

    /**
     * Fills the ring entries for types 24 and 11 and lays them out around the camera point. It
     * keeps the real camera in savedX/Y so that leaving the menu can restore it. Other types keep
     * whatever entries they already had.
     */
    private void setupMenu() {
        savedX = world.cameraX;
        savedY = world.cameraY;
        clampedX = savedX;
        clampedY = savedY;

        // Example: a camera point of (20, 300) is laid out as if it were at (48, 264), so the ring
        // stays on the map near its edges.
        if (clampedX < (48)) {
            clampedX = 48;
        } else if (clampedX > (1728)) {
            clampedX = (1728);
        }

        if (clampedY < (48)) {
            clampedY = 48;
        } else if (clampedY > (264)) {
            clampedY = (264);
        }

        if (type == 24) {
            menuItems.clear();
            // The byte given to each entry matches the one buildActions uses for that menu index
            // (7, 6, 9, 8 for groups 0..3), since handleInput calls buildActions with the chosen
            // index.
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(273), (byte) 7, null, world));
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(274), (byte) 6, null, world));
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(275), (byte) 9, null, world));
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(276), (byte) 8, null, world));
        } else if (type == 11) {
            menuItems.clear();
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(277), (byte) 12, null, world));
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(278), (byte) 11, null, world));
            menuItems.set(menuItems.nextIndex++, new MenuItem(x, y, width, height, layer, Game.text(279), (byte) 10, null, world));
        }

        // arrange the entries in a ring around the clamped cursor position
        if (menuItems.nextIndex > 0) {
            if (menuItems.nextIndex == 3) {
                // The radius is the cursor frame size plus a quarter. Example: size 32 gives 40,
                // and three entries sit at (x, y-40), (x+34, y+20) and (x-34, y+20): 0.86 and 0.5
                // times the radius place them 120 degrees apart.
                byte offset = (byte) (world.cursorSprite.frameSize(0) + (world.cursorSprite.frameSize(0) >> 2));
                MenuItem item;

                item = (MenuItem) menuItems.elements()[0];
                item.mapX = (short) clampedX;
                item.mapY = (short) (clampedY - offset);

                item = (MenuItem) menuItems.elements()[1];
                item.mapX = (short) (clampedX + (offset * 86) / 100);
                item.mapY = (short) (clampedY + (offset >> 1));

                item = (MenuItem) menuItems.elements()[2];
                item.mapX = (short) (clampedX - (offset * 86) / 100);
                item.mapY = (short) (clampedY + (offset >> 1));
            } else if (menuItems.nextIndex == 4) {
                byte offset = (byte) (world.cursorSprite.frameSize(0) + (world.cursorSprite.frameSize(0) >> 2));
                MenuItem item;

                item = (MenuItem) menuItems.elements()[0];
                // Four entries sit at top, right, bottom and left, one radius from the clamped
                // point.
                item.mapX = (short) clampedX;
                item.mapY = (short) (clampedY - offset);

                item = (MenuItem) menuItems.elements()[1];
                item.mapX = (short) (clampedX + offset);
                item.mapY = (short) (clampedY);

                item = (MenuItem) menuItems.elements()[2];
                item.mapX = (short) clampedX;
                item.mapY = (short) (clampedY + offset);

                item = (MenuItem) menuItems.elements()[3];
                item.mapX = (short) (clampedX - offset);
                item.mapY = (short) (clampedY);
            }

            // Each opening starts with the first entry selected.
            menuIndex = 0;
        }
    }

    /**
     * Builds the option menu for type 10. While the cook scene is active it adds a first entry:
     * command 2 (the unlock prompt) while locked, command 0 once unlocked. Commands 1 and 4 and
     * back (10) are always present.
     */
    public final void openMenu() {
        menu = new OptionMenu(this, Game.font, x, y, width, height, layer);

        if (world.cookScene.active) {
            if (!world.cookScene.unlocked) {
                menu.addOption(Game.baseX + 113, 2);
            } else {
                menu.addOption(0, 0);
            }
        }

        // Command 1 sets cookScene.active, so the extra first entry only appears once this menu is
        // next built.
        menu.addOption(1, 1);
        menu.addOption(Game.baseX + 32, 4);
        menu.setBackOption(Constants.backText, 10);
    }

    /**
     * Same layout as openMenu for the farm scene: command 7 while locked or 5 once unlocked, then
     * 6, 9 and back (10).
     */
    public final void openSecondaryMenu() {
        menu = new OptionMenu(this, Game.font, x, y, width, height, layer);

        if (world.farmScene.active) {
            if (!world.farmScene.unlocked) {
                menu.addOption(Game.baseX + 113, 7);
            } else {
                menu.addOption(0, 5);
            }
        }

        menu.addOption(1, 6);
        menu.addOption(Game.baseX + 32, 9);
        menu.setBackOption(Constants.backText, 10);
    }

    /**
     * Refills the action list for ring entry group 0..3, one entry per unit kind with the room's
     * current count of that kind; any other group leaves the list as it is.
     */
    public final void buildActions(byte group) {
        if (group == 0) {
            actions.clear();
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 1, world), world.countItems((byte) 1), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 2, world), world.countItems((byte) 2), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 3, world), world.countItems((byte) 3), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 4, world), world.countItems((byte) 4), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 5, world), world.countItems((byte) 5), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 7, world), world.countItems((byte) 7), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 7, UnitStats.create((byte) 6, world), world.countItems((byte) 6), world));
        } else if (group == 1) {
            actions.clear();
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 6, UnitStats.create((byte) 10, world), world.countItems((byte) 10), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 6, UnitStats.create((byte) 11, world), world.countItems((byte) 11), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 6, UnitStats.create((byte) 12, world), world.countItems((byte) 12), world));
        } else if (group == 2) {
            actions.clear();
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 9, UnitStats.create((byte) 30, world), world.countItems((byte) 30), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 9, UnitStats.create((byte) 31, world), world.countItems((byte) 31), world));
        } else if (group == 3) {
            actions.clear();
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 8, UnitStats.create((byte) 20, world), world.countItems((byte) 20), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 8, UnitStats.create((byte) 21, world), world.countItems((byte) 21), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 8, UnitStats.create((byte) 23, world), world.countItems((byte) 23), world));
            actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, (byte) 8, UnitStats.create((byte) 22, world), world.countItems((byte) 22), world));
        }
    }

    /**
     * Carries out the command numbers registered by openMenu, openSecondaryMenu and their dialogs.
     * Commands 0 to 4 belong to the cook scene and 5 to 9 to the farm scene; 10 closes the menu
     * and 11 hides a dialog.
     */
    protected final void handleCommand(Object source, int command) {
        if (command == 0) {
            Game.sound.stop();
            world.setState(11);
        } else if (command == 1) {
            world.cookScene.active = true;
            Game.sound.stop();
            world.setState(12);
        } else if (command == 4) {
            if (!world.cookScene.unlocked) {
                // While locked, command 4 falls through to the unlock prompt instead of entering
                // state 13.
                handleCommand(null, 2);
            } else {
                Game.sound.stop();
                world.setState(13);
            }
        } else if (command == 2) {
            // The unlock prompt shows the cost 64 and wires yes to command 3 and no to command 11.
            Label label = new Label("", Game.font);

            label.append(Game.text(35));
            label.append(new Label(new StringBuffer().append(" ").append(Game.formatter.formatNumber(64)).toString(), Game.font));
            menu.setDialog((byte) 0, label.toString(), new Label(Constants.yesText, Game.font).toString(), 3, new Label(Constants.noText, Game.font).toString(), 11);
            menu.showDialog();
        } else if (command == 3) {
            if (!Game.session.hasEnough(64)) {
                Game.session.showDialog();
            } else {
                // openMenu runs after unlocking so that the new menu shows command 0 instead of
                // the unlock entry; hideDialog is then called on that new menu.
                world.cookScene.unlocked = true;
                openMenu();
                menu.hideDialog();
            }
        } else if (command == 5) {
            Game.sound.stop();
            world.setState(7);
        } else if (command == 6) {
            world.farmScene.active = true;
            Game.sound.stop();
            world.setState(8);
        } else if (command == 9) {
            if (!world.farmScene.unlocked) {
                handleCommand(null, 7);
            } else {
                Game.sound.stop();
                world.setState(9);
            }
        } else if (command == 7) {
            // The farm unlock prompt shows the cost 89 and wires yes to command 8 and no to
            // command 11.
            Label label = new Label("", Game.font);

            label.append(Game.text(35));
            label.append(new Label(new StringBuffer().append(" ").append(Game.formatter.formatNumber(89)).toString(), Game.font));
            menu.setDialog((byte) 0, label.toString(), new Label(Constants.yesText, Game.font).toString(), 8, new Label(Constants.noText, Game.font).toString(), 11);
            menu.showDialog();
        } else if (command == 8) {
            if (!Game.session.hasEnough(89)) {
                Game.session.showDialog();
            } else {
                world.farmScene.unlocked = true;
                openSecondaryMenu();
                menu.hideDialog();
            }
        } else if (command == 10) {
            // Closing drops the menu and selection so handleInput stops passing frames to the
            // overlay, and returns the room to state 4.
            world.selectedActor = null;
            menu = null;
            world.setState(4);
        } else if (command == 11) {
            menu.hideDialog();
        }
    }

    /**
     * Handles menu input for the selected actor in priority order: the option overlay, then the
     * action list, then the ring. Each level consumes the input it uses, so one press acts on one
     * level only.
     */
    public final void handleInput() {
        if (menu != null) {
            menu.update();

            return;
        }

        if (actions.nextIndex > 0) {
            // A pending placement set by the shop branch below is finished on the next call,
            // before any navigation is read.
            if (awaitingConfirm) {
                MapActor actor = this;
                // The entry under actionIndex gives the kind to place; world.items is searched
                // from its newest entry, and the first match ends the call.
                MenuItem menuItem = (MenuItem) actor.actions.elements()[actor.actionIndex];

                // take the newest owned item of the chosen kind
                for (byte index = (byte) (actor.world.items.nextIndex - 1); index >= 0; index--) {
                    UnitStats unit = (UnitStats) actor.world.items.elements()[index];

                    if (unit.kind == menuItem.item.kind) {
                        // If something already in this actor's inventory is compatible with the
                        // kind, a dialog is shown instead of placing: a plain notice (button 4)
                        // for kinds 30 and 31, or a yes/no question (5 and 6) for the rest.
                        if (!actor.confirmShown) {
                            for (byte colIndex = 0; colIndex < actor.inventory.nextIndex; colIndex++) {
                                UnitStats unit2 = (UnitStats) actor.inventory.elements()[colIndex];

                                if (unit2.isCompatible(unit.kind)) {
                                    if ((unit.kind == 31) || (unit.kind == 30)) {
                                        actor.world.textBox.setText(Game.text(150).toString());
                                        actor.world.mainPanel.setLeftButton(-1, -1);
                                        actor.world.mainPanel.setRightButton(Constants.okText, 4);
                                        actor.confirmShown = true;
                                    } else {
                                        actor.world.textBox.setText(Game.text(151).toString());
                                        actor.world.mainPanel.setLeftButton(Constants.yesText, 5);
                                        actor.world.mainPanel.setRightButton(Constants.noText, 6);
                                        actor.confirmShown = true;
                                    }
                                }
                            }
                        }

                        if (!actor.confirmShown) {
                            // Kinds 10 and 30 are not used up: their category stays the same, and
                            // kind 30 stores a new copy rather than the owned unit.
                            if ((unit.kind != 10) && (unit.kind != 30)) {
                                unit.category--;
                            }

                            if (unit.kind == 30) {
                                actor.inventory.set(actor.inventory.nextIndex++, UnitStats.create((byte) 30, actor.world));
                            } else {
                                actor.inventory.set(actor.inventory.nextIndex++, unit);
                            }

                            // An owned unit whose category reaches 0 leaves the room's item list;
                            // it stays in this actor's inventory.
                            if (unit.category <= 0) {
                                actor.world.items.removeAt(actor.world.items.indexOf(unit));
                            }

                            // A successful placement restores the pre-menu camera, clears both
                            // menu levels and the pending flag, and returns to state 4.
                            actor.world.cameraX = actor.savedX;
                            actor.world.cameraY = actor.savedY;
                            actor.world.selectedActor = null;
                            actor.actions.clear();
                            actor.menuItems.clear();
                            actor.world.setState(4);
                            actor.awaitingConfirm = false;

                            // Message 6 is shown once per room, the first time a unit compatible
                            // with kind 2 is placed.
                            if (!actor.world.seenFlags[6]) {
                                if (unit.isCompatible((byte) 2)) {
                                    actor.world.addMessage(6);
                                    actor.world.seenFlags[6] = true;
                                }
                            }
                        }

                        return;
                    }
                }

                return;
            }

            // Left and right step through the entries and wrap at both ends; with 4 entries, left
            // from 0 gives 3.
            if (Input.left) {
                Input.consume();

                actionIndex--;

                if (actionIndex < 0) {
                    actionIndex = (byte) (actions.nextIndex - 1);
                }
            }

            if (Input.right) {
                Input.consume();

                actionIndex++;

                if (actionIndex >= actions.nextIndex) {
                    actionIndex = 0;
                }
            }

            // A release empties the action list and returns to the ring, without leaving the menu.
            if (Input.released) {
                Input.consume();
                actions.clear();
                return;
            } else if (Input.fire) {
                Input.consume();

                switch (type) {
                    case 24:
                        MenuItem menuItem;

                        // An entry with a count above zero is already owned, so fire only sets up
                        // placement; a kind 30 entry with a count is skipped and nothing happens.
                        if ((menuItem = (MenuItem) actions.elements()[actionIndex]).count > 0) {
                            awaitingConfirm = true;

                            if ((menuItem.item.kind == 30) && (menuItem.count != 0)) {
                                awaitingConfirm = false;
                            }
                        } else {
                            if (!Game.session.hasEnough(menuItem.item.price)) {
                                Game.session.showDialog();
                            } else {
                                // Buying adds the unit to the room's items, raises the shown count
                                // and sets awaitingConfirm, so the next call places it through the
                                // path above.
                                world.items.set(world.items.nextIndex++, menuItem.item);
                                menuItem.count++;
                                awaitingConfirm = true;

                                Midlet.releaseEngine();

                                // Message 3 is shown once, the first time a unit compatible with
                                // kind 10 is bought.
                                if (!world.seenFlags[3]) {
                                    if (menuItem.item.isCompatible((byte) 10)) {
                                        world.addMessage(3);
                                        world.seenFlags[3] = true;
                                    }

                                    return;
                                }
                            }
                        }

                        return;
                    case 11:
                        // Shop entries for type 11 each buy one actor type. The price is checked
                        // first, and a shortfall shows the session dialog and leaves the list
                        // open.
                        menuItem = (MenuItem) actions.elements()[actionIndex];

                        if (!Game.session.hasEnough(menuItem.item.price)) {
                            Game.session.showDialog();
                            return;
                        }

                        MapActor actor = null;

                        if (menuItem.item.kind == 49) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 12, world, -1, -1);
                        } else if (menuItem.item.kind == 46) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 16, world, -1, -1);
                        } else if (menuItem.item.kind == 42) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 2, world, -1, -1);
                        } else if (menuItem.item.kind == 44) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 18, world, -1, -1);
                        } else if (menuItem.item.kind == 53) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 51, world, -1, -1);
                        } else if (menuItem.item.kind == 74) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 32, world, -1, -1);
                        } else if (menuItem.item.kind == 73) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 38, world, -1, -1);
                        } else if (menuItem.item.kind == 75) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 46, world, -1, -1);
                        } else if (menuItem.item.kind == 70) {
                            // Kinds 70, 71 and 72 exclude each other: buying one removes the actor
                            // types of the other two before its own actor is created.
                            world.removeActorType((byte) 42);
                            world.removeActorType((byte) 43);

                            actor = new MapActor(x, y, width, height, layer, (byte) 41, world, -1, -1);
                        } else if (menuItem.item.kind == 71) {
                            world.removeActorType((byte) 41);
                            world.removeActorType((byte) 43);

                            actor = new MapActor(x, y, width, height, layer, (byte) 42, world, -1, -1);
                        } else if (menuItem.item.kind == 72) {
                            world.removeActorType((byte) 41);
                            world.removeActorType((byte) 42);

                            actor = new MapActor(x, y, width, height, layer, (byte) 43, world, -1, -1);
                        } else if (menuItem.item.kind == 76) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 30, world, -1, -1);
                        } else if (menuItem.item.kind == 61) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 27, world, -1, -1);
                        } else if (menuItem.item.kind == 62) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 31, world, -1, -1);
                        } else if (menuItem.item.kind == 63) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 52, world, -1, -1);
                        } else if (menuItem.item.kind == 54) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 14, world, -1, -1);
                        } else if (menuItem.item.kind == 55) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 57, world, -1, -1);
                        } else if (menuItem.item.kind == 90) {
                            // Kind 90 creates the type 58 actor at status 0; kinds 91 to 94 reuse
                            // the existing one and raise the status, which initSprite below reads
                            // for the frame.
                            actor = new MapActor(x, y, width, height, layer, (byte) 58, world, -1, -1);
                            world.status = 0;
                        } else if (menuItem.item.kind == 91) {
                            actor = world.findActor((byte) 58);
                            world.status = 1;
                        } else if (menuItem.item.kind == 92) {
                            actor = world.findActor((byte) 58);
                            world.status = 2;
                        } else if (menuItem.item.kind == 93) {
                            actor = world.findActor((byte) 58);
                            world.status = 3;
                        } else if (menuItem.item.kind == 94) {
                            actor = world.findActor((byte) 58);
                            world.status = 4;
                        } else if (menuItem.item.kind == 56) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 59, world, -1, -1);
                        } else if (menuItem.item.kind == 66) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 54, world, -1, -1);
                        } else if (menuItem.item.kind == 67) {
                            actor = new MapActor(x, y, width, height, layer, (byte) 60, world, -1, -1);
                        }

                        // initSprite runs after world.status is changed, so an upgraded type 58
                        // actor shows its new frame at once.
                        actor.initSprite();

                        // upgrades reuse the actor already in the room
                        boolean added = true;

                        // When a type 58 actor already exists, kinds 90 to 94 do not add another
                        // to the actor list.
                        if ((menuItem.item.kind == 90) || (menuItem.item.kind == 91) || (menuItem.item.kind == 92) || (menuItem.item.kind == 93) || (menuItem.item.kind == 94)) {
                            if (world.findActor((byte) 58) != null) {
                                added = false;
                            }
                        }

                        if (added) {
                            world.actors.set(world.actors.nextIndex++, actor);
                        }

                        menuItem.count++;

                        // Messages 9 and 10 are shown together, once, after the first purchase in
                        // this shop.
                        if (!world.seenFlags[9]) {
                            world.addMessage(9);
                            world.seenFlags[9] = true;
                            world.addMessage(10);
                            world.seenFlags[10] = true;
                        }

                        Midlet.releaseEngine();
                        world.setState(4);

                        // center the view on the new actor
                        world.mapView.scrollX = (actor.left - (Config.screenWidth >> 1)) + ((actor.right - actor.left) >> 1);
                        // Example: an actor box 480..528 by 200..264 on a 240 by 320 screen gives
                        // scroll (384, 72), which puts the box center in the middle of the screen.
                        world.mapView.scrollY = (actor.top - (Config.screenHeight >> 1)) + ((actor.bottom - actor.top) >> 1);
                        // clamp may move the scroll, so the camera is set from the clamped scroll
                        // afterward to keep it at the screen center.
                        world.mapView.clamp();

                        world.cameraX = world.mapView.scrollX + (Config.screenWidth >> 1);
                        world.cameraY = world.mapView.scrollY + (Config.screenHeight >> 1);
                        actions.clear();
                        menuItems.clear();
                        world.hint = null;
                        break;
                }
            }
        } else if (menuItems.nextIndex > 0) {
            // The highlighted ring entry's label is shown as the hint on every call.
            MenuItem menuItem = (MenuItem) menuItems.elements()[menuIndex];

            world.hint = menuItem.label;

            if (Input.released) {
                actionsEmpty = false;
            }

            // Right or down steps forward and left or up steps back, wrapping at both ends.
            if ((Input.right) || (Input.down)) {
                Input.reset();

                menuIndex++;

                if (menuIndex >= menuItems.nextIndex) {
                    menuIndex = 0;
                }
            }

            if ((Input.left) || (Input.up)) {
                Input.consume();

                menuIndex--;

                if (menuIndex < 0) {
                    menuIndex = (byte) (menuItems.nextIndex - 1);
                }
            }

            // A release leaves the menu: the camera goes back to where it was before the ring was
            // clamped, the selection is cleared and the room returns to state 4.
            if (Input.released) {
                Input.consume();

                world.cameraX = savedX;
                world.cameraY = savedY;
                world.selectedActor = null;
                menuItems.clear();
                world.setState(4);

                return;
            } else if (Input.fire) {
                Input.consume();

                switch (type) {
                    case 11:
                        // list only what is not in the room yet
                        if (menuIndex == 0) {
                            actions.clear();

                            // Entries appear only for types not yet in the room; with
                            // Config.restricted set, types 14 and 16 are never offered.
                            if (!Config.restricted) {
                                if (world.findActor((byte) 14) == null) {
                                    Cell cell = new Cell((String) Constants.spriteNames.objectAt(14));

                                    cell.setAnimation(0, true);

                                    boolean value = world.findActor((byte) 14) != null ? true : false;

                                    // The count given to each entry comes from a second lookup of
                                    // the same type just after the first one found none.
                                    actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 54, world), (byte) (value ? 1 : 0), world));
                                }
                            }

                            if (world.findActor((byte) 12) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(12));

                                cell.setAnimation(0, true);

                                boolean value = world.findActor((byte) 12) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 49, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 57) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(57));

                                cell.frame = 0;

                                boolean value = world.findActor((byte) 57) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 55, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 2) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(2));

                                cell.frame = 4;

                                boolean value = world.findActor((byte) 2) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 42, world), (byte) (value ? 1 : 0), world));
                            }

                            // The type 58 entry offers the next step while the status is under 4.
                            // Example: status 1 shows preview frame 7 and sells kind 92, which
                            // handleInput turns into status 2.
                            if (world.status < 4) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(58));

                                cell.frame = 5 + (world.status + 1);

                                boolean value = world.findActor((byte) 58) != null ? true : false;
                                UnitStats unit = null;

                                if (world.status == -1) {
                                    unit = UnitStats.create((byte) 90, world);
                                } else if (world.status == 0) {
                                    unit = UnitStats.create((byte) 91, world);
                                } else if (world.status == 1) {
                                    unit = UnitStats.create((byte) 92, world);
                                } else if (world.status == 2) {
                                    unit = UnitStats.create((byte) 93, world);
                                } else if (world.status == 3) {
                                    unit = UnitStats.create((byte) 94, world);
                                }

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, unit, (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 18) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(18));

                                boolean value = world.findActor((byte) 18) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 44, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 51) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(51));

                                cell.setAnimation(0, false);

                                boolean value = world.findActor((byte) 51) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 53, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 59) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(59));

                                boolean value = world.findActor((byte) 59) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 56, world), (byte) (value ? 1 : 0), world));
                            }

                            if (!Config.restricted) {
                                if (world.findActor((byte) 16) == null) {
                                    Cell cell = new Cell((String) Constants.spriteNames.objectAt(16));

                                    cell.frame = 1;

                                    boolean value = world.findActor((byte) 16) != null ? true : false;

                                    actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 46, world), (byte) (value ? 1 : 0), world));
                                }
                            }
                        } else if (menuIndex == 1) {
                            actions.clear();

                            // Under Config.restricted, type 41 is left out of this list.
                            if (!Config.restricted) {
                                if (world.findActor((byte) 41) == null) {
                                    Cell cell = new Cell((String) Constants.spriteNames.objectAt(41));

                                    boolean value = world.findActor((byte) 41) != null ? true : false;

                                    actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 70, world), (byte) (value ? 1 : 0), world));
                                }
                            }

                            if (world.findActor((byte) 42) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(42));

                                boolean value = world.findActor((byte) 42) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 71, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 43) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(43));

                                boolean value = world.findActor((byte) 43) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 72, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 38) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(38));

                                boolean value = world.findActor((byte) 38) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 73, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 32) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(32));

                                boolean value = world.findActor((byte) 32) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 74, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 46) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(46));

                                boolean value = world.findActor((byte) 46) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 75, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 30) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(30));

                                boolean value = world.findActor((byte) 30) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 76, world), (byte) (value ? 1 : 0), world));
                            }
                        } else if (menuIndex == 2) {
                            actions.clear();

                            if (world.findActor((byte) 27) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(27));

                                cell.setAnimation(0, true);

                                boolean value = world.findActor((byte) 27) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 61, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 31) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(31));

                                cell.setAnimation(0, true);

                                boolean value = world.findActor((byte) 31) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 62, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 52) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(52));

                                cell.setAnimation(0, true);

                                boolean value = world.findActor((byte) 52) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 63, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 54) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(54));

                                boolean value = world.findActor((byte) 54) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 66, world), (byte) (value ? 1 : 0), world));
                            }

                            if (world.findActor((byte) 60) == null) {
                                Cell cell = new Cell((String) Constants.spriteNames.objectAt(60));

                                boolean value = world.findActor((byte) 60) != null ? true : false;

                                actions.set(actions.nextIndex++, new MenuItem(x, y, width, height, layer, cell, UnitStats.create((byte) 67, world), (byte) (value ? 1 : 0), world));
                            }
                        }

                        // The action list is now current; actionIndex resets so it cannot point
                        // past a shorter list.
                        actionsEmpty = actions.nextIndex == 0;
                        actionIndex = 0;
                        break;
                    case 24:
                        // For type 24 the ring index is the group number itself, 0 to 3.
                        buildActions(menuIndex);
                        actionIndex = 0;
                        return;
                }
            }
        }
    }

    /**
     * Draws the sprite at its cell plus offset, minus the map scroll, with y measured at the
     * cell's bottom edge. Types missing from the list, and type 32 while placing, are not drawn.
     */
    public final void paint(Graphics graphics) {
        if ((type == 25) || (type == 15) || (type == 7) || (type == 8) || (type == 5) || (type == 6) || (type == 3) || (type == 4) || (type == 1) || (type == 17) || (type == 21) || (type == 20) || (type == 19) || (type == 9) || (type == 30) || (type == 41) || (type == 42) || (type == 43) || (type == 49) || (type == 47) || (type == 48) || (type == 46) || (type == 26) || (type == 24) || (type == 36) || (type == 50) || (type == 45) || (type == 40) || (type == 44) || (type == 39) || (type == 38) || (type == 37) || (type == 35) || (type == 33) || (type == 34) || (type == 29) || (type == 31) || (type == 28) || (type == 27) || (type == 23) || (type == 22) || (type == 18) || (type == 16) || (type == 14) || (type == 13) || (type == 12) || (type == 10) || (type == 2) || (type == 11) || (type == 52) || (type == 51) || (type == 54) || (type == 55) || (type == 56) || (type == 57) || (type == 58) || (type == 59) || (type == 60) || (type == 61) || (type == 62) || (type == 64)) {
            sprite.x = ((col * 24) + offsetX / 100) - world.mapView.scrollX;
            sprite.y = (((row + 1) * 24) + offsetY / 100) - world.mapView.scrollY;
            sprite.draw(graphics);
        } else if ((type == 32) && (!world.placing)) {
            sprite.x = (col * 24) + offsetX / 100 - world.mapView.scrollX;
            sprite.y = ((row + 1) * 24) + offsetY / 100 - world.mapView.scrollY;
            sprite.draw(graphics);
        }
    }
}
