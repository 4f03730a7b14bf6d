/*
 * Runs the main room screen of the pet game as a state machine on the inherited state field:
 * update() advances the logic for the current state each frame and paintScene() draws that state,
 * while handleCommand() receives the command numbers that panel buttons were built with. The
 * constructor builds the default actor list, and loadAssets() must run before the room is shown,
 * because it creates the sprites and the mainPanel that the message state uses. enter() and
 * resume() centre the view on the player and select state 4, or the loading state 3 the first
 * time. Messages queued with addMessage() move play into state 2 until command 1 removes the head
 * of the queue. save() and load() write and read the room in one fixed order that must stay in
 * step.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

public final class GameRoom
extends BaseScreen {
    /**
     * Coordinate pairs, one per entry of furnitureUsed, which is sized from this table. save() and
     * load() loop over furnitureUsed by its length, so adding or removing a pair changes the size
     * of the save record.
     */
    public static final byte[][] furnitureSlots = {{0, 9}, {1, 5}, {2, 10}, {3, 1}, {5, 4}, {5, 9}, {9, 7}, {12, 0}, {20, 4},
            {24, 9}, {26, 6}, {27, 10}, {30, 4}, {32, 7}, {34, 0}, {39, 9}, {40, 1}, {45, 8}, {48, 2}, {54, 5}, {59, 4},
            {62, 9}, {64, 1}, {68, 6}};
    /**
     * Slot pairs as {column, row}: command 7 matches index 0 against an actor's col and index 1
     * against its row, then clears the matching plotUsed flag. The table's length fixes how many
     * plotUsed flags are saved.
     */
    public static final byte[][] plotSlots = {{3, 10}, {6, 8}, {5, 11}, {28, 10}};
    /**
     * Slot pairs as {column, row}, matched against an actor's col and row when command 7 removes
     * an actor that is not of type 48, clearing the matching bedUsed flag. The table's length
     * fixes how many bedUsed flags are saved.
     */
    public static final byte[][] bedSlots = {{6, 11}, {2, 8}, {30, 10}, {27, 8}};
    /**
     * Static, so every GameRoom instance shares these six flags. save() writes them after
     * seenFlags and load() reads them back in the same position, so the count is part of the save
     * layout.
     */
    public static boolean[] unlockedFlags = {false, false, false, false, false, false};
    private GameEngine navigator;
    public MapView mapView = null;
    public Character player;
    public Companion companion;
    /**
     * Parallel to furnitureSlots: index i belongs to furnitureSlots[i]. The array length is what
     * save() and load() loop over.
     */
    public boolean[] furnitureUsed = new boolean[furnitureSlots.length];
    /**
     * Parallel to plotSlots. Command 7 sets an entry to false when the actor on that slot is
     * removed.
     */
    public boolean[] plotUsed = new boolean[plotSlots.length];
    /**
     * Parallel to bedSlots. Command 7 clears an entry when the actor standing on that slot is
     * removed.
     */
    public boolean[] bedUsed = new boolean[bedSlots.length];
    public CookScene cookScene = null;
    public FarmScene farmScene = null;
    public boolean needsRefresh = true;
    public ColorSelector choiceList;
    private TextButton button;
    public OptionGroup optionGroup;
    public OptionGroup soundOption;
    /**
     * While true, state 4 paints selectedActor at the cursor as a preview and sets the cursor to
     * frame 15. A released key or touch in state 4 clears it, together with selectedActor.
     */
    public boolean placing = false;
    private boolean savedFlag = false;
    private Renderer statusText;
    /**
     * Inventory of UnitStats. The category field acts as the stack count: countItems() sums it,
     * command 5 lowers it, and a stack is removed once it reaches zero.
     */
    public ByteQueue items = new ByteQueue((byte)1, (byte)5, 50);
    /**
     * One-shot flags that keep messages and events from repeating. Play starts with 0 (first
     * message) and 1 (name chosen). enter() clears all 50, while load() reads only the first 30
     * from a version 0 save and sets the rest to false.
     */
    public boolean[] seenFlags = new boolean[50];
    public Panel mainPanel;
    /**
     * A 15 × 75 grid of flags, matching the 75 × 15 map that loadAssets() loads. The constructor
     * sets all of rows 12 and 13 and columns 11 to 17 of row 1; a load replaces every cell from
     * the save.
     */
    public boolean[][] roomLayout = null;
    /**
     * Every MapActor in the room. List order is the paint order within each layer of paintWorld(),
     * and it is reversed for ticking and for findActor().
     */
    public ByteQueue actors = new ByteQueue((byte)1, (byte)5, 50);
    public boolean canInteract = true;
    /**
     * Saved byte. Achievement 6 is unlocked only while it equals 4.
     */
    public byte status = -1;
    private Cell targetSprite;
    private Panel helpPanel;
    private Gauge energyGauge;
    /**
     * While set, update() in state 4 ticks only this actor and returns, and paintWorld() draws its
     * confirmation panel on top. Commands 4 and 8 to 14 clear it.
     */
    public MapActor activeActor = null;
    /**
     * Queue of text ids waiting to be shown. Index 0 is the message on screen in state 2, and
     * command 1 removes it. save() writes each id as a short, so addMessage() refuses ids above
     * 1000.
     */
    private ByteQueue messages = new ByteQueue((byte)1, (byte)2, 20);
    private Panel menuPanel;
    public Renderer textBox;
    private Gauge healthGauge;
    public int score;
    public int dayCount = 0;
    public Label hint = null;
    private Gauge happinessGauge;
    public MapActor selectedActor;
    /**
     * The cursor position in map pixels, kept in 0..1776 by updateView(). 1776 is 74 × 24, the
     * left edge of the last of the 75 columns when columns are 24 pixels apart, as the camera
     * arithmetic in this class assumes.
     */
    public int cameraX = 0;
    /**
     * Kept in 0..336 by updateView(); 336 is 14 × 24, the top of the last of the 15 rows.
     */
    public int cameraY = 0;
    /**
     * Key scroll speeds. While a direction key is held, the speed grows by one each frame from a
     * magnitude of 5 until the stored value passes 12, after which 12 is used. Releasing the key
     * resets the speed to 4.
     */
    private short leftSpeed = -4;
    private short rightSpeed = 4;
    private short upSpeed = -4;
    private short downSpeed = 4;
    /**
     * Touch drag components. stepX grows while the pointer is right of the camera and deltaX grows
     * while it is left of it; the view scrolls by stepX − deltaX. A touch release sets all four to
     * zero.
     */
    private short deltaX = 4;
    private short stepX = 4;
    private short deltaY = 4;
    private short stepY = 4;
    private Gauge hungerGauge;
    public Menu menu;
    private Cell avatarSprite;
    public Cell cursorSprite;
    /**
     * Last percentage from Game.pollResult(). The value 100 ends loading, and paintHud() draws the
     * progress bar from it.
     */
    private int loadResult = 0;
    /**
     * Time of the first state 4 frame, with -1 meaning not yet recorded. It is saved and loaded,
     * so the long-absence check in update() measures from the first visit that was ever saved.
     */
    private long lastVisitTime = -1L;
    /**
     * Game.now when a touch began (Input.state 1). A release within 250 of this counts as a tap
     * and sets Input.fire.
     */
    private long touchStartTime = 0L;
    /**
     * Set once the long-absence actor of type 64 has been added, so it is added at most once. It
     * is stored in the save.
     */
    private boolean returnedAfterLongAway = false;

    /**
     * Only n3 and n4 (width and height) and the layer byte reach the base class; the screen origin
     * is fixed at 0,0. The player is created first because the camera set-up below reads its
     * minCol and maxRow.
     */
    public GameRoom(int n, int n2, int n3, int n4, byte by, GameEngine gameEngine) {
        super(0, 0, n3, n4, by);
        this.navigator = gameEngine;
        this.player = new Character(0, 0, n3, n4, this.layer, this);
        this.mapView = new MapView(24, 0, 0, Config.screenWidth, Config.screenHeight, Config.tileMode);
        this.roomLayout = new boolean[15][75];
        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 75; ++j) {
                // Worked cells: [12][0] and [13][74] are true, [1][11] and [1][17] are true,
                // [1][18] and [0][0] are false.
                this.roomLayout[i][j] = i > 11 && i < 14 || j >= 11 && j <= 17 && i == 1;
            }
        }
        GameRoom gameRoom = this;
        // Starts from an empty list so the default actors appear in exactly this order. Each
        // insert uses nextIndex++ to append at the end.
        gameRoom.actors.clear();
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)3, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)1, gameRoom, -1, -1));
        // The lite configuration leaves out this actor and the types 33 and 22 below, so the list
        // is shorter there.
        if (!Config.liteVersion) {
            gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)13, gameRoom, -1, -1));
        }
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)5, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)35, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)15, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)11, gameRoom, -1, -1));
        MapActor mapActor = new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)40, gameRoom, -1, -1);
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, mapActor);
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)6, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)10, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)61, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)19, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)49, gameRoom, -1, -1));
        if (!Config.liteVersion) {
            gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)33, gameRoom, -1, -1));
            gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)22, gameRoom, -1, -1));
        }
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)4, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)23, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)62, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)21, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)20, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)24, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)7, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)8, gameRoom, -1, -1));
        MapActor mapActor2 = new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)25, gameRoom, -1, -1);
        // This actor starts holding an item of kind 80. Command 11 later replaces its inventory
        // with a new item of kind 80.
        mapActor2.inventory.insert(mapActor2.inventory.nextIndex++, UnitStats.create((byte)80, gameRoom));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, mapActor2);
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)28, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)39, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)45, gameRoom, -1, -1));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)9, gameRoom, -1, -1));
        MapActor mapActor3 = new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)26, gameRoom, -1, -1);
        // This actor starts holding an item of kind 79, the kind that command 9 sells and puts
        // into the inventory of activeActor.
        mapActor3.inventory.insert(mapActor3.inventory.nextIndex++, UnitStats.create((byte)79, gameRoom));
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, mapActor3);
        gameRoom.actors.insert(gameRoom.actors.nextIndex++, new MapActor(gameRoom.x, gameRoom.y, gameRoom.width, gameRoom.height, gameRoom.layer, (byte)44, gameRoom, -1, -1));
        // Places the cursor one column right of the player's minCol and one row above its maxRow.
        // With minCol 5 and maxRow 10 that gives cameraX 144 and cameraY 216.
        this.cameraX = (this.player.minCol + 1) * 24;
        this.cameraY = (this.player.maxRow - 1) * 24;
        // The cook and farm scenes are built last because they receive this room, and the room's
        // player already exists by this point.
        this.cookScene = new CookScene(0, 0, n3, n4, this.layer, this);
        this.farmScene = new FarmScene(0, 0, n3, n4, this.layer, this);
    }

    /**
     * Must run before the room is drawn: it creates the cursor, target and avatar sprites and the
     * mainPanel with its text box, which state 2 and paintScene() use directly.
     */
    public final void loadAssets() {
        Image image = Game.loadImage("tileset.png");
        // The same tileset image is passed for both image arguments. The 75 × 15 size matches
        // roomLayout and the camera limits.
        this.mapView.load("room.map", image, image, 75, 15);
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            ((MapActor)this.actors.items()[i]).initSprite();
        }
        // Rebuilds display labels for the inventory stacks, which may have come from load() before
        // assets existed.
        for (int i = 0; i < this.items.nextIndex; ++i) {
            ((UnitStats)this.items.items()[i]).buildLabels();
        }
        // The player sprite is reloaded before the companion is initialised, and the companion
        // exists only when load() created it.
        this.player.reload();
        if (this.companion != null) {
            this.companion.init();
        }
        this.cursorSprite = new Cell("cursors.png", 8, 2);
        this.targetSprite = new Cell("cursors.png", 8, 2);
        // The target sprite shares the cursor sheet and shows frame 13. paintScene() draws it in
        // the bottom-right corner, which update() treats as a back button.
        this.targetSprite.frame = 13;
        this.avatarSprite = new Cell("avatar.bin");
        // Walks the actors from the end and initialises each sprite.
        int n = this.actors.nextIndex;
        while (--n >= 0) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[n];
            mapActor.initSprite();
        }
        // The panel is inset 24 pixels on every side of the room.
        this.mainPanel = new Panel(this, Game.font, -1, this.x + 24, this.y + 24, this.width - 48, this.height - 48, this.layer);
        this.textBox = Renderer.create(this.mainPanel, -1, Game.font, 0);
    }

    /**
     * Starts a new visit: clears every seen flag, centres the view on the player and resets the
     * score. The first call in a run goes to loading state 3 and marks the intro as shown; later
     * calls go straight to state 4.
     */
    public final void enter() {
        GameRoom gameRoom = this;
        super.reset(-1);
        gameRoom.player.init();
        for (int i = 0; i < gameRoom.seenFlags.length; ++i) {
            gameRoom.seenFlags[i] = false;
        }
        gameRoom.cameraX = (gameRoom.player.minCol + 1) * 24;
        gameRoom.cameraY = (gameRoom.player.maxRow - 1) * 24;
        // Puts the view origin half a view to the left of and above the cursor so that the cursor
        // starts centred. clamp() then keeps the view inside the map.
        gameRoom.mapView.scrollX = gameRoom.cameraX - (gameRoom.mapView.viewWidth >> 1);
        gameRoom.mapView.scrollY = gameRoom.cameraY - (gameRoom.mapView.viewHeight >> 1);
        gameRoom.mapView.clamp();
        if (Game.introShown) {
            gameRoom.goTo(4);
        } else {
            gameRoom.goTo(3);
            Game.introShown = true;
        }
        gameRoom.score = 0;
    }

    /**
     * Like enter(), but keeps the seen flags and the score, so an event that is still pending can
     * fire here.
     */
    public final void resume() {
        GameRoom gameRoom = this;
        super.reset(-1);
        gameRoom.cameraX = (gameRoom.player.minCol + 1) * 24;
        gameRoom.cameraY = (gameRoom.player.maxRow - 1) * 24;
        gameRoom.mapView.scrollX = gameRoom.cameraX - (gameRoom.mapView.viewWidth >> 1);
        gameRoom.mapView.scrollY = gameRoom.cameraY - (gameRoom.mapView.viewHeight >> 1);
        gameRoom.mapView.clamp();
        // Once flag 10 is set, the first resume queues message 261 and moves the cursor to the
        // last actor of type 40 in the list. Flag 22 keeps this from happening again.
        if (gameRoom.seenFlags[10] && !gameRoom.seenFlags[22]) {
            gameRoom.seenFlags[22] = true;
            gameRoom.addMessage(261);
            gameRoom.snapTo(gameRoom.findActor((byte)40));
        }
        if (Game.introShown) {
            gameRoom.goTo(4);
            return;
        }
        gameRoom.goTo(3);
        Game.introShown = true;
    }

    /**
     * Rebuilds the sprite load list with the player, the companion when roomIndex is non-negative,
     * and the day or night background chosen by the lite setting. It then polls the load. It
     * returns true and selects state 4 only when the poll reports 100.
     */
    private boolean updateLoading() {
        Game.clearSprites();
        Game.addSprite(this.player.getSprite());
        if (this.player.roomIndex >= 0) {
            Game.addSprite(this.companion.getSprite());
        }
        Game.addSprite(Config.liteVersion ? Constants.BG_DAY : Constants.BG_NIGHT);
        this.loadResult = Game.pollResult(true);
        if (this.loadResult == 100) {
            this.goTo(4);
        }
        return this.loadResult == 100;
    }

    /**
     * Runs one frame for the current state. States 7 to 9 and 11 to 13 set up a farm or cook scene
     * and move on at once; 10 and 14 run the scene; 3 and 5 poll loading; 1 is the set-up menu; 2
     * shows a message; 4 is free play. The session is ticked at the end of every frame in every
     * state until it reports ready.
     */
    public final void update() {
        this.refreshView();
        if (super.state == 4) {
            // Runs when needsUpdate is set and undoes the unloadImages() call made on entry to
            // state 2, then drops the server link.
            if (this.needsUpdate) {
                this.restoreImages();
                ServerLink.disconnect();
            }
            // An actor that took control (by setting activeActor while it ticked) gets the whole
            // frame; nothing else updates until a command clears it.
            if (this.activeActor != null) {
                this.activeActor.tick();
                return;
            }
            if (this.lastVisitTime == -1L) {
                this.lastVisitTime = Game.now;
            }
            // The threshold is 14 times the 86400000 divisor used for the day count in state 15.
            // Past it, a type 64 actor is appended once; command 13 removes it.
            if (!this.returnedAfterLongAway && Game.now - this.lastVisitTime > 1209600000L) {
                this.returnedAfterLongAway = true;
                MapActor mapActor;
                mapActor = new MapActor(this.x, this.y, this.width, this.height, this.layer, (byte)64, this, -1, -1);
                mapActor.initSprite();
                this.actors.insert(this.actors.nextIndex++, mapActor);
            }
            // First visit: queues message 0 and enters state 2 so that it shows before anything
            // else happens.
            if (!this.seenFlags[0]) {
                this.addMessage(0);
                this.seenFlags[0] = true;
                this.goTo(2);
                return;
            }
            // Until command 3 sets flag 1, play cannot start: the player idles and the set-up menu
            // of state 1 is shown.
            if (!this.seenFlags[1]) {
                this.player.setMode(Character.MODE_IDLE);
                this.goTo(1);
            } else {
                if (!Achievements.isUnlocked(0)) {
                    // Age of the pet, measured to endTime when that is set and otherwise to now.
                    // The threshold is 60 times the 86400000 day divisor.
                    long n = this.player.endTime > 0L ? this.player.endTime - this.player.startTime : Game.now - this.player.startTime;
                    if (n > 5184000000L) {
                        Achievements.unlock(0, true);
                        this.addMessage(246);
                    }
                }
                if (!Achievements.isUnlocked(1) && this.player.energy > 50 && this.player.hunger > 50) {
                    Achievements.unlock(1, true);
                    this.addMessage(247);
                }
                if (!Achievements.isUnlocked(4) && this.player.happiness > 100) {
                    Achievements.unlock(4, true);
                    this.addMessage(250);
                }
                // Requires the time since the pet was last fed to exceed 7 times the day divisor
                // while status is 4.
                if (!Achievements.isUnlocked(6) && Game.now - this.player.lastFed > 604800000L && this.status == 4) {
                    Achievements.unlock(6, true);
                    this.addMessage(252);
                }
                // A release while placing cancels placement. A sleeping player is returned to menu
                // mode and the wake time is cleared.
                if (this.placing && Input.released) {
                    Input.clear();
                    this.selectedActor = null;
                    this.placing = false;
                    this.needsRefresh = true;
                    if (this.player.mode == Character.MODE_SLEEP) {
                        this.player.setMode(Character.MODE_MENU);
                    }
                    this.player.wakeTime = 0L;
                }
                // While the player is busy, only the player and companion advance; input and
                // actors are ignored until it finishes.
                if (this.player.busy) {
                    this.player.tick();
                    if (this.companion != null) {
                        this.companion.tick();
                    }
                } else {
                    // A touch release inside the bottom-right square (one cursor width on each
                    // side, where the target icon is drawn) is turned into a key release, so the
                    // exit check below handles both the same way.
                    if (Config.touchSupported && Input.state == 2 && Input.pointerX > Config.screenWidth - this.cursorSprite.getWidth(0) && Input.pointerX < Config.screenWidth && Input.pointerY > Config.screenHeight - this.cursorSprite.getWidth(0) && Input.pointerY < Config.screenHeight) {
                        Input.released = true;
                        Input.state = 0;
                    }
                    if (Input.released) {
                        Input.clear();
                        this.navigator.show(GameEngine.EXIT);
                        if (Config.soundEnabled) {
                            Game.sound.play(17, -1);
                        }
                    } else {
                        // Interaction is allowed when the cursor is within one 24-pixel cell of
                        // the player's reference cell, or the player is following. With minCol 5
                        // and maxRow 10, cameraX must be in 120..168 and cameraY in 216..264.
                        this.canInteract = this.cameraX >= this.player.minCol * 24 && this.cameraX <= (this.player.minCol + 2) * 24 && this.cameraY <= (this.player.maxRow + 1) * 24 && this.cameraY >= (this.player.maxRow - 1) * 24 || this.player.mode == Character.MODE_FOLLOW;
                        this.updateView(false);
                        this.hint = null;
                        this.cursorSprite.frame = 0;
                        // Actors tick from last to first. If one sets activeActor, the frame stops
                        // at once, so the rest of the list, the player and the message check are
                        // skipped until the next frame.
                        int n = this.actors.nextIndex;
                        while (--n >= 0) {
                            MapActor mapActor;
                            mapActor = (MapActor)this.actors.items()[n];
                            mapActor.tick();
                            if (this.activeActor != null) {
                                return;
                            }
                        }
                        this.player.tick();
                        if (this.companion != null) {
                            this.companion.tick();
                        }
                        // Pending messages interrupt play by switching to the message state.
                        if (this.messages.nextIndex > 0) {
                            this.goTo(2);
                        }
                    }
                }
            }
            this.refreshView();
        } else if (super.state == 2) {
            // On entry to the message state, sprite images are unloaded, and the head message is
            // put in the panel with a single OK button that sends command 1.
            if (this.needsUpdate) {
                this.unloadImages();
                if (this.messages.nextIndex > 0) {
                    short s = this.messages.toShorts()[0];
                    this.mainPanel.setLeftButton(Constants.okText, 1);
                    this.mainPanel.setRightButton(-1, -1);
                    this.textBox.setText(Game.text(s).toString());
                    this.mainPanel.showContent();
                    // The avatar frame is picked from fixed sets of message ids, and -1 hides the
                    // avatar. An id outside every set, such as 280, keeps whatever frame was last
                    // used.
                    if (s == 2 || s == 4 || s == 6 || s == 7 || s == 10 || s == 11 || s == 15 || s == 261 || s == 262 || s == 263) {
                        this.avatarSprite.frame = 0;
                    } else if (s == 12 || s == 13 || s == 14 || s == 39 || s == 40 || s == 241 || s == 256 || s == 257 || s == 258 || s == 259 || s == 260) {
                        this.avatarSprite.frame = 1;
                    } else if (s == 0 || s == 1 || s == 3 || s == 5 || s == 8 || s == 9 || s == 38 || s == 41 || s == 42) {
                        this.avatarSprite.frame = 2;
                    } else if (s == 246 || s == 247 || s == 248 || s == 249 || s == 250 || s == 251 || s == 252 || s == 253) {
                        this.avatarSprite.frame = -1;
                    }
                }
            }
            // Pans the view toward the cursor, and lets the panel take input only on a frame where
            // the view did not move, so the dialog waits until panning stops.
            int n = this.mapView.scrollX;
            int n2 = this.mapView.scrollY;
            this.updateView(true);
            if (n == this.mapView.scrollX && n2 == this.mapView.scrollY) {
                this.mainPanel.update();
            }
        } else if (super.state == 18) {
            // Confirm: open the link and stop the game if the platform accepted it, otherwise
            // remove the selected actor and go back to play. A plain release just returns to play.
            if (Input.fire) {
                if (Midlet.openUrl(Constants.surveyUrl)) {
                    Midlet.stopGame();
                }
                this.removeActor(this.selectedActor);
                Input.clear();
                this.goTo(4);
            } else if (Input.released) {
                Input.clear();
                this.goTo(4);
            }
        } else if (super.state == 15) {
            // The status panel and its four gauges are built on first use and then reused.
            if (this.helpPanel == null) {
                this.helpPanel = new Panel(this, Game.font, Game.baseX + 125, this.x + 24, this.y + 24, this.width - 48, this.height - 48, this.layer);
                this.helpPanel.setRightButton(Constants.okText, 1);
                this.healthGauge = Gauge.create(this.helpPanel, -1, null, -1, 0);
                this.hungerGauge = Gauge.create(this.helpPanel, -1, null, -1, 0);
                this.happinessGauge = Gauge.create(this.helpPanel, -1, null, -1, 0);
                this.energyGauge = Gauge.create(this.helpPanel, -1, null, -1, 0);
                this.statusText = Renderer.createText(this.helpPanel, -1, 1);
            }
            if (this.needsUpdate) {
                this.helpPanel.setHeading(this.player.petName);
                // Health is 125 − (stats[0] + stats[1]) × 50 / 1,000,000, kept in 0..100. A sum of
                // 1,000,000 gives 125 − 50 = 75.
                byte by = (byte)(125 - (this.player.unitStats.stats[0] + this.player.unitStats.stats[1]) * 50 / 1000000);
                if (by < 0) {
                    by = 0;
                } else if (by > 100) {
                    by = 100;
                }
                Label label = new Label("", Game.font);
                label.append(Game.text(119));
                label.append(new Label(new StringBuffer().append(" ").append(by).append("%").toString(), Game.font));
                this.healthGauge.setLabel(label.toString());
                this.healthGauge.setValue(by);
                by = (byte)(this.player.unitStats.stats[12] * 100 / 1000000);
                if (by < 0) {
                    by = 0;
                } else if (by > 100) {
                    by = 100;
                }
                Label label2 = new Label("", Game.font);
                label2.append(Game.text(120));
                label2.append(new Label(new StringBuffer().append(" ").append(by).append("%").toString(), Game.font));
                this.hungerGauge.setLabel(label2.toString());
                this.hungerGauge.setValue(by);
                by = (byte)(this.player.unitStats.stats[7] * (this.player.unitStats.stats[13] * 100 / 1000000) / 100);
                if (by < 0) {
                    by = 0;
                } else if (by > 100) {
                    by = 100;
                }
                Label label3 = new Label("", Game.font);
                label3.append(Game.text(121));
                label3.append(new Label(new StringBuffer().append(" ").append(by).append("%").toString(), Game.font));
                this.happinessGauge.setLabel(label3.toString());
                this.happinessGauge.setValue(by);
                by = (byte)(100 - (this.player.unitStats.stats[5] + this.player.unitStats.stats[14]) * 50 / 1000000);
                if (by < 0) {
                    by = 0;
                } else if (by > 100) {
                    by = 100;
                }
                Label label4 = new Label("", Game.font);
                label4.append(Game.text(122));
                label4.append(new Label(new StringBuffer().append(" ").append(by).append("%").toString(), Game.font));
                this.energyGauge.setLabel(label4.toString());
                this.energyGauge.setValue(by);
                Label label5 = new Label("", Game.font);
                label5.append(Game.text(123));
                // Whole days, truncated: 1.9 days of the divisor shows as 1. A set endTime stops
                // the count.
                int n = this.player.endTime > 0L ? (int)((this.player.endTime - this.player.startTime) / 86400000L) : (int)((Game.now - this.player.startTime) / 86400000L);
                label5.append(new Label(new StringBuffer().append(" ").append(n).append(" ").toString(), Game.font));
                label5.append(Game.text(124));
                this.statusText.setText(label5.toString());
            }
            this.helpPanel.update();
        } else if (super.state == 16 || super.state == 17) {
            // States 16 and 17 have no per-frame update.
        } else if (super.state == 6) {
            // The selected actor's own menu handles input in this state.
            this.selectedActor.handleInput();
        } else if (super.state == 7) {
            // Replaces the load list with the player, the companion and the farm background, then
            // starts the farm scene. States 8 and 9 do the same with the scene's other start
            // methods; all three continue in state 10.
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Constants.BG_FARM);
            Game.setLooping(true);
            this.farmScene.start();
            this.goTo(10);
        } else if (super.state == 8) {
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Constants.BG_FARM);
            Game.setLooping(true);
            this.farmScene.startAlt();
            this.goTo(10);
        } else if (super.state == 9) {
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Constants.BG_FARM);
            Game.setLooping(true);
            this.farmScene.startAlt2();
            this.goTo(10);
        } else if (super.state == 11) {
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            // The cook scene is set up the same way with the cook background. States 11, 12 and 13
            // use its three start methods and all continue in state 14.
            Game.addSprite(Constants.BG_COOK);
            Game.setLooping(true);
            this.cookScene.start();
            this.goTo(14);
        } else if (super.state == 12) {
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Constants.BG_COOK);
            Game.setLooping(true);
            this.cookScene.startAlt();
            this.goTo(14);
        } else if (super.state == 13) {
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Constants.BG_COOK);
            Game.setLooping(true);
            this.cookScene.startAlt2();
            this.goTo(14);
        } else if (super.state == 10) {
            // When the scene reports done, control passes to loading state 3, which reloads the
            // room's sprites and then selects state 4.
            this.farmScene.update();
            FarmScene farmScene;
            farmScene = this.farmScene;
            if (farmScene.done) {
                this.goTo(3);
            }
        } else if (super.state == 14) {
            this.cookScene.update();
            CookScene cookScene;
            cookScene = this.cookScene;
            if (cookScene.done) {
                this.goTo(3);
            }
        } else if (super.state == 1) {
            // The set-up menu is built once. It shows a preview of the player sprite, colour
            // choices, a name field and an optional sound switch. Its OK button sends command 3.
            if (this.menuPanel == null) {
                this.menuPanel = new Panel(this, Game.font, Game.baseX + 125, this.x + 24, this.y + 24, this.width - 48, this.height - 48, this.layer);
                this.menuPanel.setRightButton(Constants.okText, 3);
                this.menu = Menu.create(this.menuPanel, this.player.sprite, this.player.sprite.getWidth(0), this.player.sprite.getHeight(0));
                this.menu.setPosition(this.player.sprite.getWidth(0) >> 1, this.player.sprite.getHeight(0));
                this.menu.play(PlayerState.STANDING, true);
                // A colorCount of -1 offers every option name; a positive count offers only that
                // many, taken from the start of the name and colour tables. With a count of 1 the
                // colour controls are not built at all.
                if (Config.colorCount == -1 || Config.colorCount > 1) {
                    Renderer.create(this.menuPanel, Game.baseX + 127, null, 0);
                    String[] names = new String[Config.colorCount == -1 ? Character.optionNames.length : Config.colorCount];
                    int[] outerColors = new int[names.length];
                    int[] innerColors = new int[names.length];
                    for (int i = 0; i < names.length; ++i) {
                        names[i] = Character.optionNames[i];
                        outerColors[i] = Constants.outerColors[i];
                        innerColors[i] = Constants.innerColors[i];
                    }
                    this.optionGroup = OptionGroup.create(this.menuPanel, null, names, 0, 2);
                    Panel panel = this.menuPanel;
                    ColorSelector colorSelector = new ColorSelector(panel, null);
                    panel.add(colorSelector);
                    this.choiceList = colorSelector;
                    this.choiceList.outerColors = outerColors;
                    this.choiceList.innerColors = innerColors;
                    this.choiceList.index = 0;
                }
                // Name field, starting with the text shown. Command 3 copies its text into the
                // pet's name.
                this.button = TextButton.create(this.menuPanel, Game.baseX + 34, Game.baseX + 34, -1, 100, 15, (byte)0);
                this.button.setText("cat");
                if (!Config.hideSoundOption) {
                    this.soundOption = OptionGroup.createFromIds(this.menuPanel, Game.baseX + 20, new int[]{Game.baseX + 21, Game.baseX + 22}, 0, 2);
                }
            }
            this.menuPanel.update();
        } else if (super.state == 3) {
            // Loading in state 3 ends in state 4, because updateLoading() selects it; state 5 ends
            // in state 6 instead.
            if (this.updateLoading()) {
                Game.introShown = true;
            }
        } else if (super.state == 5 && this.updateLoading()) {
            Game.introShown = true;
            this.goTo(6);
        }
        // Ticks the session each frame until it reports ready, whatever the state.
        Session session;
        session = Game.session;
        if (!session.ready) {
            Game.session.tick();
        }
    }

    /**
     * Moves the cursor and then scrolls the view by the distance between the cursor and the view's
     * centre. When bl is true, input is ignored and only the recentring runs; state 2 uses that to
     * pan to the cursor while a message is shown.
     */
    private void updateView(boolean bl) {
        short s = 0;
        short s2 = 0;
        if (!bl) {
            short s3;
            if (Config.touchSupported) {
                GameRoom gameRoom;
                short s4;
                GameRoom gameRoom2;
                // Touch drag: each frame the pointer stays on one side of the cursor, the matching
                // component grows by one (up to about 12) and the opposing one resets. The view
                // then scrolls by their difference, unless the player is hidden.
                if (Input.state == 3) {
                    if (this.mapView.scrollX + Input.pointerX > this.cameraX) {
                        this.stepX = this.stepX > 12 ? (short)12 : (short)(this.stepX + 1);
                        gameRoom = this;
                        s4 = 0;
                        gameRoom.deltaX = s4;
                    } else if (this.mapView.scrollX + Input.pointerX < this.cameraX) {
                        this.stepX = 0;
                        gameRoom = this;
                        s4 = this.deltaX > 12 ? (short)12 : (short)(this.deltaX + 1);
                        gameRoom.deltaX = s4;
                    }
                    if (this.mapView.scrollY + Input.pointerY > this.cameraY) {
                        gameRoom2 = this;
                        s4 = this.stepY > 12 ? (short)12 : (short)(this.stepY + 1);
                        gameRoom2.stepY = s4;
                        gameRoom = this;
                        s4 = 0;
                        gameRoom.deltaY = s4;
                    } else if (this.mapView.scrollY + Input.pointerY < this.cameraY) {
                        this.stepY = 0;
                        gameRoom2 = this;
                        s4 = this.deltaY > 12 ? (short)12 : (short)(this.deltaY + 1);
                        gameRoom2.deltaY = s4;
                    }
                    if (this.player.mode != Character.MODE_HIDDEN) {
                        this.mapView.scrollBy(this.stepX - this.deltaX, this.stepY - this.deltaY);
                    }
                }
                if (Input.state == 1) {
                    this.touchStartTime = Game.now;
                }
                // A release ends the drag and zeroes all four components. A press shorter than 250
                // becomes a fire press.
                if (Input.state == 2) {
                    if (Game.now - this.touchStartTime < 250L) {
                        Input.fire = true;
                    }
                    Input.state = 0;
                    this.deltaY = 0;
                    this.stepY = 0;
                    this.stepX = 0;
                    this.deltaX = 0;
                }
                // During any touch the cursor jumps to the pointer's map position, kept within
                // 0..1776 and 0..336.
                if (Input.state != 0) {
                    if (this.mapView.scrollX + Input.pointerX <= 0) {
                        this.cameraX = 0;
                    } else if (this.mapView.scrollX + Input.pointerX >= 1776) {
                        this.cameraX = 1776;
                    } else {
                        this.cameraX = this.mapView.scrollX + Input.pointerX;
                    }
                    if (this.mapView.scrollY + Input.pointerY <= 0) {
                        this.cameraY = 0;
                    } else if (this.mapView.scrollY + Input.pointerY >= 336) {
                        this.cameraY = 336;
                    } else {
                        this.cameraY = this.mapView.scrollY + Input.pointerY;
                    }
                }
            }
            // When both left and right are held, right wins, because its value is assigned to s
            // afterwards; down likewise wins over up.
            if (Input.leftHeld) {
                if (this.leftSpeed < -12) {
                    s3 = -12;
                } else {
                    s3 = this.leftSpeed;
                    this.leftSpeed = (short)(s3 - 1);
                    s3 = this.leftSpeed;
                }
                s = s3;
            } else {
                this.leftSpeed = -4;
            }
            if (Input.rightHeld) {
                if (this.rightSpeed > 12) {
                    s3 = 12;
                } else {
                    s3 = this.rightSpeed;
                    this.rightSpeed = (short)(s3 + 1);
                    s3 = this.rightSpeed;
                }
                s = s3;
            } else {
                this.rightSpeed = 4;
            }
            if (Input.upHeld) {
                if (this.upSpeed < -12) {
                    s3 = -12;
                } else {
                    s3 = this.upSpeed;
                    this.upSpeed = (short)(s3 - 1);
                    s3 = this.upSpeed;
                }
                s2 = s3;
            } else {
                this.upSpeed = -4;
            }
            if (Input.downHeld) {
                if (this.downSpeed > 12) {
                    s3 = 12;
                } else {
                    s3 = this.downSpeed;
                    this.downSpeed = (short)(s3 + 1);
                    s3 = this.downSpeed;
                }
                s2 = s3;
            } else {
                this.downSpeed = 4;
            }
        }
        // With scrollX 100, viewWidth 240 and cameraX 300, n is 300 − 100 − 120 = 80, so the view
        // scrolls 80 pixels right and the cursor is centred again. Both branches compute the same
        // offset, and it is zero when the cursor is already centred.
        if (s != 0 || s2 != 0 || bl) {
            if (this.cameraX + s < 0) {
                this.cameraX = 0;
            } else if (this.cameraX + s >= 1776) {
                this.cameraX = 1776;
            } else {
                this.cameraX += s;
            }
            if (this.cameraY + s2 < 0) {
                this.cameraY = 0;
            } else if (this.cameraY + s2 >= 336) {
                this.cameraY = 336;
            } else {
                this.cameraY += s2;
            }
            int n = 0;
            int n2 = 0;
            if (this.cameraX - this.mapView.scrollX > this.mapView.viewWidth >> 1) {
                n = this.cameraX - this.mapView.scrollX - (this.mapView.viewWidth >> 1);
            } else if (this.cameraX - this.mapView.scrollX < this.mapView.viewWidth >> 1) {
                n = this.cameraX - this.mapView.scrollX - (this.mapView.viewWidth >> 1);
            }
            if (this.cameraY - this.mapView.scrollY > this.mapView.viewHeight >> 1) {
                n2 = this.cameraY - this.mapView.scrollY - (this.mapView.viewHeight >> 1);
            } else if (this.cameraY - this.mapView.scrollY < this.mapView.viewHeight >> 1) {
                n2 = this.cameraY - this.mapView.scrollY - (this.mapView.viewHeight >> 1);
            }
            // Hidden and sleeping players keep the view still, while the cursor can still move.
            if (this.player.mode != Character.MODE_HIDDEN && this.player.mode != Character.MODE_SLEEP) {
                this.mapView.scrollBy(n, n2);
            }
        }
        this.mapView.clampView();
    }

    /**
     * Returns the last actor of the given type in list order, or null when none exists.
     */
    public final MapActor findActor(byte by) {
        int n = this.actors.nextIndex;
        while (--n >= 0) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[n];
            if (mapActor.type != by) continue;
            return mapActor;
        }
        return null;
    }

    /**
     * Centres the cursor on an actor from per-type offset tables in half-cell units of 12 pixels.
     * With left 240 and an x offset of 2, cameraX becomes 264.
     */
    public final void snapTo(MapActor mapActor) {
        this.cameraX = mapActor.left + Constants.offsetXTable.valueOf(mapActor.type) * 12;
        this.cameraY = mapActor.bottom - Constants.offsetYTable.valueOf(mapActor.type) * 12;
    }

    /**
     * Removes every actor of the type. Walking from the end means a removal never shifts the
     * positions still to be visited.
     */
    public final void removeActorType(byte by) {
        int n = this.actors.nextIndex;
        while (--n >= 0) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[n];
            if (mapActor.type != by) continue;
            this.actors.removeAt(this.actors.indexOf(mapActor));
        }
    }

    /**
     * Removes the one actor that is this exact object, matched by reference, and stops at it.
     */
    public final void removeActor(MapActor mapActor) {
        int n = this.actors.nextIndex;
        while (--n >= 0) {
            MapActor mapActor2;
            mapActor2 = (MapActor)this.actors.items()[n];
            if (mapActor2 != mapActor) continue;
            this.actors.removeAt(this.actors.indexOf(mapActor2));
            return;
        }
    }

    /**
     * Total count of a kind across all inventory stacks: stacks of that kind with categories 3 and
     * 2 give 5.
     */
    public final byte countItems(byte by) {
        byte by2 = 0;
        byte by3 = (byte)this.items.nextIndex;
        while (--by3 >= 0) {
            UnitStats unitStats;
            unitStats = (UnitStats)this.items.items()[by3];
            if (unitStats.kind != by) continue;
            by2 = (byte)(by2 + unitStats.category);
        }
        return by2;
    }

    /**
     * Reads a record written by save(), field for field in the same order. The version byte
     * controls older layouts: below 2 there are no scene progress or timer ints, and at 0 only 30
     * seen flags are stored.
     */
    public final void load(DataInputStream dataInputStream, byte by) throws IOException {
        this.farmScene.unlocked = dataInputStream.readBoolean();
        this.farmScene.active = dataInputStream.readBoolean();
        this.cookScene.unlocked = dataInputStream.readBoolean();
        this.cookScene.active = dataInputStream.readBoolean();
        if (by >= 2) {
            this.farmScene.progress = dataInputStream.readInt();
            this.farmScene.timer = dataInputStream.readInt();
            this.cookScene.progress = dataInputStream.readInt();
            this.cookScene.timer = dataInputStream.readInt();
        }
        this.cameraX = dataInputStream.readInt();
        this.cameraY = dataInputStream.readInt();
        this.score = dataInputStream.readInt();
        this.dayCount = dataInputStream.readInt();
        this.savedFlag = dataInputStream.readBoolean();
        this.returnedAfterLongAway = dataInputStream.readBoolean();
        this.lastVisitTime = dataInputStream.readLong();
        // Bed, plot and furniture flags are read in that order, each as many as its slot table has
        // entries.
        for (byte by2 = 0; by2 < this.bedUsed.length; ++by2) {
            this.bedUsed[by2] = dataInputStream.readBoolean();
        }
        for (byte by3 = 0; by3 < this.plotUsed.length; ++by3) {
            this.plotUsed[by3] = dataInputStream.readBoolean();
        }
        for (byte by4 = 0; by4 < this.furnitureUsed.length; ++by4) {
            this.furnitureUsed[by4] = dataInputStream.readBoolean();
        }
        this.status = dataInputStream.readByte();
        // Each actor record is type, column and row as shorts, a lifeTimer byte, an item count
        // byte and then a payload whose form depends on the type.
        this.actors.clear();
        int n = dataInputStream.readInt();
        for (int i = 0; i < n; ++i) {
            // The slot index is taken before the fields are read, and the actor is inserted at
            // that index at the end of the loop body.
            int n2 = this.actors.nextIndex++;
            byte by7 = dataInputStream.readByte();
            short s = dataInputStream.readShort();
            short s2 = dataInputStream.readShort();
            // Type 54 is always placed at column 27, row 13, and types 27, 52 and 31 are always
            // moved to row 13, whatever the save holds.
            if (by7 == 54) {
                s = 27;
                s2 = 13;
            }
            if ((by7 == 27 || by7 == 52 || by7 == 31) && s2 != 13) {
                s2 = 13;
            }
            MapActor mapActor;
            mapActor = new MapActor(this.x, this.y, this.width, this.height, this.layer, by7, this, s, s2);
            mapActor.lifeTimer = dataInputStream.readByte();
            byte by8 = dataInputStream.readByte();
            // These types store at most one raw byte, and types 2 and 14 at most one long. Types
            // 51, 54, 7 and 8 store no items, so their count is read and ignored. All other types
            // store count pairs of kind and category.
            if (by7 == 29 || by7 == 47 || by7 == 48 || by7 == 55 || by7 == 56) {
                if (by8 > 0) {
                    mapActor.inventory.insert(mapActor.inventory.nextIndex++, new Byte(dataInputStream.readByte()));
                }
            } else if (by7 == 2 || by7 == 14) {
                if (by8 > 0) {
                    mapActor.inventory.insert(mapActor.inventory.nextIndex++, new Long(dataInputStream.readLong()));
                }
            } else if (by7 != 51 && by7 != 54 && by7 != 7 && by7 != 8) {
                for (byte by9 = 0; by9 < by8; ++by9) {
                    UnitStats unitStats = UnitStats.create(dataInputStream.readByte(), this);
                    unitStats.category = dataInputStream.readByte();
                    mapActor.inventory.insert(mapActor.inventory.nextIndex++, unitStats);
                }
            }
            // A type 60 actor saved with lifeTimer -1 restarts at 3.
            if (by7 == 60 && mapActor.lifeTimer == -1) {
                mapActor.lifeTimer = 3;
            }
            this.actors.insert(n2, mapActor);
        }
        this.items.clear();
        int n4 = dataInputStream.readInt();
        // The stack count is read back into category, which is how countItems() and command 5
        // treat it.
        for (byte by10 = 0; by10 < n4; ++by10) {
            UnitStats unitStats = UnitStats.create(dataInputStream.readByte(), this);
            unitStats.category = dataInputStream.readByte();
            this.items.insert(this.items.nextIndex++, unitStats);
        }
        for (byte by11 = 0; by11 < this.seenFlags.length; ++by11) {
            if (by == 0) {
                // Version 0 saves hold only the first 30 flags.
                if (by11 < 30) {
                    this.seenFlags[by11] = dataInputStream.readBoolean();
                    continue;
                }
                this.seenFlags[by11] = false;
                continue;
            }
            // A negative version reads no flags and leaves the current ones unchanged.
            if (by <= 0) continue;
            this.seenFlags[by11] = dataInputStream.readBoolean();
        }
        for (byte by12 = 0; by12 < unlockedFlags.length; ++by12) {
            unlockedFlags[by12] = dataInputStream.readBoolean();
        }
        this.loadMessages(dataInputStream);
        // Reads all 1125 layout cells, row by row, matching the order save() writes them.
        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 75; ++j) {
                this.roomLayout[i][j] = dataInputStream.readBoolean();
            }
        }
        // Player state comes last, after the room's own fields.
        this.player.readState(dataInputStream, false);
        Session session;
        session = Game.session;
        // A companion appears only after a saved session whose last visit is more than 4 times the
        // 86400000 day divisor ago; otherwise any companion is dropped. Messages 38 and 41 are
        // queued once each, the first time this happens.
        if (session.lastVisit != -1L && Game.now - Game.session.lastVisit > 345600000L) {
            this.companion = new Companion(this.x, this.y, this.width, this.height, this.layer, this);
            if (!this.seenFlags[25]) {
                this.seenFlags[25] = true;
                this.addMessage(38);
            }
            if (!this.seenFlags[28]) {
                this.seenFlags[28] = true;
                this.addMessage(41);
            }
        } else {
            this.companion = null;
        }
        if (!this.seenFlags[30]) {
            this.addMessage(280);
            this.seenFlags[30] = true;
        }
    }

    /**
     * Writes the room in the order load() reads it. It always writes the scene progress and timer
     * ints, which load() expects from version 2 on.
     */
    public final void save(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeBoolean(this.farmScene.unlocked);
        dataOutputStream.writeBoolean(this.farmScene.active);
        dataOutputStream.writeBoolean(this.cookScene.unlocked);
        dataOutputStream.writeBoolean(this.cookScene.active);
        dataOutputStream.writeInt(this.farmScene.progress);
        dataOutputStream.writeInt(this.farmScene.timer);
        dataOutputStream.writeInt(this.cookScene.progress);
        dataOutputStream.writeInt(this.cookScene.timer);
        dataOutputStream.writeInt(this.cameraX);
        dataOutputStream.writeInt(this.cameraY);
        dataOutputStream.writeInt(this.score);
        dataOutputStream.writeInt(this.dayCount);
        dataOutputStream.writeBoolean(this.savedFlag);
        dataOutputStream.writeBoolean(this.returnedAfterLongAway);
        dataOutputStream.writeLong(this.lastVisitTime);
        for (byte by = 0; by < this.bedUsed.length; ++by) {
            dataOutputStream.writeBoolean(this.bedUsed[by]);
        }
        for (byte by2 = 0; by2 < this.plotUsed.length; ++by2) {
            dataOutputStream.writeBoolean(this.plotUsed[by2]);
        }
        for (byte by3 = 0; by3 < this.furnitureUsed.length; ++by3) {
            dataOutputStream.writeBoolean(this.furnitureUsed[by3]);
        }
        dataOutputStream.writeByte(this.status);
        // For each actor: type, column, row, lifeTimer and item count, then a payload by type that
        // must match the branches in load().
        dataOutputStream.writeInt(this.actors.nextIndex);
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            DataOutputStream dataOutputStream2 = dataOutputStream;
            MapActor mapActor2 = mapActor;
            dataOutputStream2.writeByte(mapActor2.type);
            dataOutputStream2.writeShort(mapActor2.col);
            dataOutputStream2.writeShort(mapActor2.row);
            dataOutputStream2.writeByte(mapActor2.lifeTimer);
            dataOutputStream2.writeByte(mapActor2.inventory.nextIndex);
            // Single-value types write one raw byte or long only when they hold something, but the
            // count before it is still written, so load() knows whether to read the value.
            if (mapActor2.type == 29 || mapActor2.type == 47 || mapActor2.type == 48 || mapActor2.type == 55 || mapActor2.type == 56) {
                if (mapActor2.inventory.nextIndex > 0) {
                    dataOutputStream2.writeByte(((Byte)mapActor2.inventory.items()[0]).byteValue());
                    continue;
                }
                continue;
            }
            if (mapActor2.type == 2 || mapActor2.type == 14) {
                if (mapActor2.inventory.nextIndex > 0) {
                    dataOutputStream2.writeLong(((Long)mapActor2.inventory.items()[0]).longValue());
                    continue;
                }
                continue;
            }
            // These types write their count but no items; load() reads the count and skips the
            // payload for the same four types.
            if (mapActor2.type == 51 || mapActor2.type == 54 || mapActor2.type == 7 || mapActor2.type == 8) continue;
            for (byte by4 = 0; by4 < mapActor2.inventory.nextIndex; ++by4) {
                UnitStats unitStats = (UnitStats)mapActor2.inventory.items()[by4];
                dataOutputStream2.writeByte(unitStats.kind);
                dataOutputStream2.writeByte(unitStats.category);
            }
        }
        dataOutputStream.writeInt(this.items.nextIndex);
        for (int i = 0; i < this.items.nextIndex; ++i) {
            UnitStats unitStats = (UnitStats)this.items.items()[i];
            dataOutputStream.writeByte(unitStats.kind);
            dataOutputStream.writeByte(unitStats.category);
        }
        // All 50 flags are written, so a save from here loads as version 1 or later.
        for (byte by5 = 0; by5 < this.seenFlags.length; ++by5) {
            dataOutputStream.writeBoolean(this.seenFlags[by5]);
        }
        for (byte by6 = 0; by6 < unlockedFlags.length; ++by6) {
            dataOutputStream.writeBoolean(unlockedFlags[by6]);
        }
        DataOutputStream dataOutputStream3 = dataOutputStream;
        GameRoom gameRoom = this;
        // Pending messages are saved, so a message that was queued but not yet read appears again
        // after a reload.
        dataOutputStream3.writeInt(gameRoom.messages.nextIndex);
        for (int j = 0; j < gameRoom.messages.nextIndex; ++j) {
            dataOutputStream3.writeShort(gameRoom.messages.toShorts()[j]);
        }
        for (int k = 0; k < 15; ++k) {
            for (int i = 0; i < 75; ++i) {
                dataOutputStream.writeBoolean(this.roomLayout[k][i]);
            }
        }
        this.player.writeState(dataOutputStream, false);
    }

    /**
     * Queues a text id for state 2. Ids above 1000 throw at once.
     */
    public final void addMessage(int n) {
        if (n > 1000) {
            throw new RuntimeException("Invalid msg index.");
        }
        this.messages.insertValue(this.messages.nextIndex++, n);
    }

    /**
     * Replaces the queue with the saved ids, in the order they were written.
     */
    private void loadMessages(DataInputStream dataInputStream) throws IOException {
        this.messages.clear();
        int n = dataInputStream.readInt();
        for (int i = 0; i < n; ++i) {
            short s = dataInputStream.readShort();
            this.messages.insertValue(this.messages.nextIndex++, s);
        }
    }

    /**
     * Draws the frame for the current state, then always finishes with Input.paint() on top.
     */
    public final void paintScene(Graphics graphics) {
        if (super.state == 4) {
            this.paintWorld(graphics);
            this.paintHint(graphics);
            if (this.placing) {
                // The preview sits 4 pixels left of the cursor (−28 + 24) and 15 pixels below it.
                this.selectedActor.sprite.x = this.cameraX - this.mapView.scrollX - 28 + 24;
                this.selectedActor.sprite.y = this.cameraY - this.mapView.scrollY - -15;
                this.selectedActor.sprite.paint(graphics);
                // The soft-key label is shown only when placement is possible: the cursor is near
                // the player and the player is in menu mode.
                if (this.canInteract && this.player.mode == Character.MODE_MENU) {
                    GameEngine.paint(graphics, Game.baseX + 269, 12);
                } else {
                    GameEngine.paint(graphics, -1, 12);
                }
                this.cursorSprite.frame = 15;
                this.cursorSprite.x = this.cameraX - this.mapView.scrollX + 24;
                this.cursorSprite.y = this.cameraY - this.mapView.scrollY;
                this.cursorSprite.paint(graphics);
            } else if (!this.player.busy && this.activeActor == null) {
                this.targetSprite.x = Config.screenWidth - this.cursorSprite.getWidth(0);
                this.targetSprite.y = Config.screenHeight - this.cursorSprite.getWidth(0);
                this.targetSprite.paint(graphics);
                this.cursorSprite.x = this.cameraX - this.mapView.scrollX;
                this.cursorSprite.y = this.cameraY - this.mapView.scrollY;
                this.cursorSprite.paint(graphics);
            }
        } else if (super.state == 2) {
            this.paintWorld(graphics);
            this.mainPanel.paint(graphics);
            if (this.avatarSprite.frame != -1) {
                // The avatar overlaps the panel's left edge by a quarter of its width and drops
                // three quarters of its height below the panel's top.
                this.avatarSprite.x = this.mainPanel.getX() - this.avatarSprite.getWidth(this.avatarSprite.frame) / 4;
                this.avatarSprite.y = this.mainPanel.getY() + this.avatarSprite.getHeight(this.avatarSprite.frame) * 3 / 4;
                this.avatarSprite.paint(graphics);
            }
        } else if (super.state == 16) {
            this.paintWorld(graphics);
            // nothing makes an overlay for this state: the room and the soft keys are painted
            GameEngine.paint(graphics, Constants.okText, 6);
        } else if (super.state == 17) {
            this.paintWorld(graphics);
        } else if (super.state == 18) {
            this.paintWorld(graphics);
            Game.text(268);
            // Centres the banner vertically at 12 pixels per line. With height 320 and 3 lines,
            // (320 − 36) >> 1 = 142.
            GameEngine.paintBanner(graphics, (short)(Config.screenHeight - Game.text(268).lineCount() * 12 >> 1));
            GameEngine.paint(graphics, Constants.yesText, Constants.noText);
        } else if (super.state == 15) {
            this.paintWorld(graphics);
            this.helpPanel.paint(graphics);
        } else if (super.state == 6) {
            this.paintWorld(graphics);
            // Draws the selected actor's open menu, confirmation panel or current action item, or
            // else its item grid.
            MapActor mapActor2 = this.selectedActor;
            Graphics graphics2 = graphics;
            if (mapActor2.menu != null) {
                mapActor2.menu.paint(graphics2);
            } else if (mapActor2.actions.nextIndex > 0) {
                if (mapActor2.confirmShown) {
                    mapActor2.world.mainPanel.update();
                    mapActor2.world.mainPanel.paint(graphics2);
                } else if (!mapActor2.awaitingConfirm) {
                    MenuItem menuItem;
                    menuItem = (MenuItem)mapActor2.actions.items()[mapActor2.actionIndex];
                    menuItem.tick();
                    menuItem.draw(graphics2);
                    // Picks the soft-key label for the current item, with -1 for no label. Kinds
                    // 90 to 94 always get 31, as does a kind 30 item with count 0.
                    int n = -1;
                    if (menuItem.item.kind == 30) {
                        if (menuItem.count == 0) {
                            n = 31;
                        }
                    } else if (menuItem.item.kind == 90 || menuItem.item.kind == 91 || menuItem.item.kind == 92 || menuItem.item.kind == 93 || menuItem.item.kind == 94) {
                        n = 31;
                    } else if (menuItem.item.kind == 70) {
                        // A kind 70 item with count 0 gets the other label when an actor of type
                        // 42 or 43 exists, and 31 otherwise. Kind 71 checks 41 or 43, and kind 72
                        // checks 41 or 42.
                        if (menuItem.count == 0) {
                            if (mapActor2.world.findActor((byte)42) != null || mapActor2.world.findActor((byte)43) != null) {
                                n = Game.baseX + 16;
                            } else {
                                n = 31;
                            }
                        }
                    } else if (menuItem.item.kind == 71) {
                        if (menuItem.count == 0) {
                            if (mapActor2.world.findActor((byte)41) != null || mapActor2.world.findActor((byte)43) != null) {
                                n = Game.baseX + 16;
                            } else {
                                n = 31;
                            }
                        }
                    } else if (menuItem.item.kind == 72) {
                        if (menuItem.count == 0) {
                            if (mapActor2.world.findActor((byte)41) != null || mapActor2.world.findActor((byte)42) != null) {
                                n = Game.baseX + 16;
                            } else {
                                n = 31;
                            }
                        }
                    } else if (menuItem.count != 0 || menuItem.item.price <= 0) {
                        // For a type 24 actor: 31 when the item is not kind 10 and none are left,
                        // baseX + 17 when nothing it holds is compatible, and baseX + 16
                        // otherwise. Any other actor type leaves the label at -1.
                        if (mapActor2.type == 24) {
                            int n2 = 1;
                            for (byte by = 0; by < mapActor2.inventory.nextIndex; ++by) {
                                UnitStats unitStats;
                                unitStats = (UnitStats)mapActor2.inventory.items()[by];
                                if (!unitStats.isCompatible(menuItem.item.kind)) continue;
                                n2 = 0;
                                break;
                            }
                            if (menuItem.item.kind != 10 && menuItem.count <= 0) {
                                n = 31;
                            } else if (n2 != 0) {
                                n = Game.baseX + 17;
                            } else {
                                n = Game.baseX + 16;
                            }
                        }
                    } else {
                        n = 31;
                    }
                    GameEngine.paint(graphics2, n, 8);
                }
            } else if (mapActor2.menuItems.nextIndex > 0) {
                for (byte by3 = 0; by3 < mapActor2.menuItems.nextIndex; ++by3) {
                    MenuItem menuItem2;
                    menuItem2 = (MenuItem)mapActor2.menuItems.items()[by3];
                    menuItem2.draw(graphics2);
                    // A touch released inside an item's cursor-sized box selects that item and
                    // fires, as a key press would.
                    if (!Config.touchSupported || Input.state != 2 || Input.pointerX <= menuItem2.mapX - mapActor2.world.mapView.scrollX || Input.pointerX >= menuItem2.mapX - mapActor2.world.mapView.scrollX + mapActor2.world.cursorSprite.getWidth(0) || Input.pointerY <= menuItem2.mapY - mapActor2.world.mapView.scrollY || Input.pointerY >= menuItem2.mapY - mapActor2.world.mapView.scrollY + mapActor2.world.cursorSprite.getWidth(0)) continue;
                    mapActor2.menuIndex = by3;
                    Input.fire = true;
                    Input.state = 0;
                }
                MenuItem menuItem;
                menuItem = (MenuItem)mapActor2.menuItems.items()[mapActor2.menuIndex];
                // The cursor follows the selected item, 12 pixels (half a 24-pixel cell) inside
                // its corner.
                mapActor2.world.cameraX = menuItem.mapX + 12;
                mapActor2.world.cameraY = menuItem.mapY + 12;
                mapActor2.world.cursorSprite.x = mapActor2.world.cameraX - mapActor2.world.mapView.scrollX;
                mapActor2.world.cursorSprite.y = mapActor2.world.cameraY - mapActor2.world.mapView.scrollY;
                mapActor2.world.cursorSprite.frame = 0;
                mapActor2.world.cursorSprite.paint(graphics2);
                if (mapActor2.labelShown) {
                    Label label;
                    label = Game.text(50);
                    label.draw(graphics2, mapActor2.world.cursorSprite.x - (label.measureWidth(0) >> 1), mapActor2.world.cursorSprite.y, 1);
                }
                mapActor2.world.hint = menuItem.label;
                mapActor2.world.paintHint(graphics2);
                GameEngine.paint(graphics2, -1, Constants.backText);
            }
        } else if (super.state == 1) {
            // The set-up menu draws the map and every visible actor in list order, without the
            // layering of paintWorld(), before the panel.
            this.mapView.paint(graphics);
            for (int i = 0; i < this.actors.nextIndex; ++i) {
                MapActor mapActor;
                mapActor = (MapActor)this.actors.items()[i];
                if (mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight) continue;
                mapActor.paint(graphics);
            }
            this.menuPanel.paint(graphics);
        } else if (super.state == 7 || super.state == 8 || super.state == 9 || super.state == 11 || super.state == 12 || super.state == 13 || super.state == 3 || super.state == 5) {
            // Every set-up and loading state shows the loading screen, with the percentage last
            // polled.
            this.paintHud(graphics, this.loadResult);
        } else if (super.state == 10) {
            this.farmScene.paint(graphics);
        } else if (super.state == 14) {
            this.cookScene.paint(graphics);
        }
        Input.paint(graphics);
    }

    // Draws the loading screen with a progress bar of n percent.
    public final void paintHud(Graphics graphics, int n) {
        // Repeats frame 10 across the top. The last copy is aligned to the right edge, so a width
        // that is not a multiple of the tile still ends flush.
        Game.drawers[this.layer].frame = 10;
        Game.drawers[this.layer].flip = 0;
        Game.drawers[this.layer].y = 0;
        int n2 = Game.drawers[this.layer].getWidth(10);
        int n3 = this.width / n2 + 1;
        for (int i = 0; i < n3 - 1; ++i) {
            Game.drawers[this.layer].x = this.x + n2 * i;
            Game.drawers[this.layer].paint(graphics);
        }
        Game.drawers[this.layer].x = this.x + this.width - n2;
        Game.drawers[this.layer].paint(graphics);
        graphics.setColor(Constants.colors[this.layer]);
        int n4 = Game.drawers[this.layer].getHeight(10);
        // Fills everything below the top tiles with the layer's colour.
        graphics.fillRect(this.x, this.y + n4, this.width, this.height - n4);
        int n5 = Game.drawers[0].getHeight(21);
        int n6 = Game.drawers[0].getWidth(21);
        Game.drawers[0].frame = 21;
        Game.drawers[0].flip = 0;
        Game.drawers[0].y = Config.screenHeight - n5;
        // Rounds up so the bottom strip covers the screen: width 240 with 50-pixel tiles gives 5
        // tiles, four at 0 to 150 and the last at 190.
        int n7 = Config.screenWidth / n6;
        if (Config.screenWidth % n6 != 0) {
            ++n7;
        }
        for (int i = 0; i < n7 - 1; ++i) {
            Game.drawers[0].x = i * n6;
            Game.drawers[0].paint(graphics);
        }
        Game.drawers[0].x = Config.screenWidth - n6;
        Game.drawers[0].paint(graphics);
        Label label;
        label = Game.text(126);
        int n8 = Game.drawers[this.layer].getWidth(31);
        int n9 = Game.drawers[this.layer].getWidth(32);
        int n10 = Game.drawers[this.layer].getHeight(32);
        // The label box is the text width plus a cap of frame 31 on each side. The middle is
        // filled with copies of frame 32, and the box is centred on the screen.
        int n11 = label.measureWidth(0) + (Game.drawers[this.layer].getWidth(31) << 1);
        int n12 = (n11 - (n8 << 1)) / n9 + 1;
        int n13 = Config.screenWidth - n11 >> 1;
        int n14 = Config.screenHeight - n5 >> 1;
        Game.drawers[this.layer].frame = 31;
        Game.drawers[this.layer].flip = 0;
        Game.drawers[this.layer].x = n13;
        Game.drawers[this.layer].y = n14;
        Game.drawers[this.layer].paint(graphics);
        Game.drawers[this.layer].frame = 32;
        Game.drawers[this.layer].x += n8;
        for (int i = 0; i < n12 - 1; ++i) {
            Game.drawers[this.layer].paint(graphics);
            Game.drawers[this.layer].x += n9;
        }
        // The last middle tile is aligned against the right cap, and the right cap is frame 31
        // mirrored with flip 2.
        Game.drawers[this.layer].x = n13 + n11 - n8 - n9;
        Game.drawers[this.layer].paint(graphics);
        Game.drawers[this.layer].frame = 31;
        Game.drawers[this.layer].flip = 2;
        Game.drawers[this.layer].x = n13 + n11 - 1;
        Game.drawers[this.layer].paint(graphics);
        label.drawAligned(graphics, n13 + n8, n14 + (n10 - label.measureHeight(0, 0) >> 1), 0, 0, 1);
        graphics.setColor(15227656);
        // A 5-pixel bar n percent of the screen wide, centred in the bottom strip. With width 240
        // and n 50 it is 120 wide; with height 320 and a 25-pixel strip its top is 320 − 5 − 10 =
        // 305.
        graphics.fillRect(0, Config.screenHeight - 5 - (n5 - 5 >> 1), Config.screenWidth * n / 100, 5);
    }

    /**
     * Centres the current hint horizontally and sets it GameEngine.offsetY above the bottom edge.
     */
    public final void paintHint(Graphics graphics) {
        if (this.hint != null) {
            short s;
            short s2;
            s2 = (short)(Config.screenWidth - this.hint.measureWidth(0) >> 1);
            s = (short)(Config.screenHeight - this.hint.getHeight() - GameEngine.offsetY);
            this.hint.draw(graphics, s2, s, 1);
        }
    }

    /**
     * Paints the room in layers so that the player and its companion sit correctly among the
     * actors. Each loop skips actors outside the view, except type 54, which is drawn wherever it
     * is.
     */
    private void paintWorld(Graphics graphics) {
        this.mapView.paint(graphics);
        // In stay mode the player is drawn first, behind every actor.
        if (this.player.mode == Character.MODE_STAY) {
            this.player.paint(graphics);
        }
        // First layer: actors of types 36, 50 and 55.
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if (mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight || mapActor.type != 36 && mapActor.type != 50 && mapActor.type != 55) continue;
            mapActor.paint(graphics);
        }
        // Second layer: every other actor, except those in phase 1 or 2 and types 27, 31, 54, 52
        // and 37, which go into the row-sorted layers below.
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if ((mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight) && mapActor.type != 54 || mapActor.phase == 1 || mapActor.phase == 2 || mapActor.type == 36 || mapActor.type == 50 || mapActor.type == 55 || mapActor.type == 27 || mapActor.type == 31 || mapActor.type == 54 || mapActor.type == 52 || mapActor.type == 37) continue;
            mapActor.paint(graphics);
        }
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if ((mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight) && mapActor.type != 54 || mapActor.phase == 1 || mapActor.phase == 2 || mapActor.type != 27 && mapActor.type != 31 && mapActor.type != 54 && mapActor.type != 52 && mapActor.type != 37) continue;
            mapActor.paint(graphics);
        }
        // The companion is drawn behind the player when its row is above the player's maxRow, or
        // when the player is following or has a guest.
        if (this.companion != null && (this.companion.row < this.player.maxRow || this.player.mode == Character.MODE_FOLLOW || this.player.mode == Character.MODE_GUEST)) {
            this.companion.paint(graphics);
        }
        // Row-sorted types on or above the player's maxRow go behind the player, and those below
        // it, in the loop after the player, go in front.
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if ((mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight) && mapActor.type != 54 || mapActor.type != 27 && mapActor.type != 31 && mapActor.type != 54 && mapActor.type != 52 && mapActor.type != 37 || mapActor.row > this.player.maxRow) continue;
            mapActor.paint(graphics);
        }
        if (this.player.mode != Character.MODE_STAY) {
            this.player.paint(graphics);
        }
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if ((mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight) && mapActor.type != 54 || mapActor.type != 27 && mapActor.type != 31 && mapActor.type != 54 && mapActor.type != 52 && mapActor.type != 37 || mapActor.row <= this.player.maxRow) continue;
            mapActor.paint(graphics);
        }
        // These modes are painted again, above the row-sorted actors drawn in front of the player.
        if (this.player.mode == Character.MODE_FOLLOW || this.player.mode == Character.MODE_PLAY || this.player.mode == Character.MODE_GUEST || this.player.mode == Character.MODE_ROOM) {
            this.player.paint(graphics);
        }
        if (this.companion != null && this.companion.row >= this.player.maxRow && this.player.mode != Character.MODE_FOLLOW && this.player.mode != Character.MODE_GUEST) {
            this.companion.paint(graphics);
        }
        // Actors in phase 1 or 2 are drawn last, above everything except a confirmation panel.
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            if (mapActor.right < this.mapView.scrollX || mapActor.left > this.mapView.scrollX + Config.screenWidth || mapActor.bottom < this.mapView.scrollY || mapActor.top > this.mapView.scrollY + Config.screenHeight || mapActor.phase != 1 && mapActor.phase != 2) continue;
            mapActor.paint(graphics);
        }
        if (this.activeActor != null) {
            MapActor mapActor3 = this.activeActor;
            Graphics graphics2 = graphics;
            if (mapActor3.confirmShown) {
                mapActor3.world.mainPanel.update();
                mapActor3.world.mainPanel.paint(graphics2);
            }
        }
    }

    /**
     * Handles the command numbers given to panel buttons. Most commands close an actor's
     * confirmation by clearing awaitingConfirm, confirmShown and activeActor, and several also
     * call restoreImages() to undo the unload done on entry to state 2.
     */
    protected final void handleCommand(Object object, int n) {
        // Removes the head message, stops the game if it was message 19, and returns to play. If
        // more messages are queued, the next state 4 frame sees them and shows the next one.
        if (n == 1) {
            if (this.messages.nextIndex > 0) {
                short s = this.messages.toShorts()[0];
                this.messages.removeAt(0);
                if (s == 19) {
                    Midlet.stopGame();
                }
            }
            this.goTo(4);
            this.restoreImages();
            return;
        }
        // Applies the sound and colour choices and rebuilds the player sprite, then points the
        // menu preview at the new sprite so the change shows at once.
        if (n == 2) {
            if (!Config.hideSoundOption) {
                this.player.soundOn = this.soundOption.selected == 1;
            }
            if (Config.colorCount == -1 || Config.colorCount > 1) {
                this.player.optionValue = (byte)this.optionGroup.selected;
                this.choiceList.index = this.optionGroup.selected;
            }
            this.player.sprite = null;
            this.menu.setTarget(null);
            Game.clearSprites();
            Game.addSprite(this.player.getSprite());
            if (this.player.roomIndex >= 0) {
                Game.addSprite(this.companion.getSprite());
            }
            Game.addSprite(Config.liteVersion ? Constants.BG_DAY : Constants.BG_NIGHT);
            Game.setLooping(true);
            this.player.reload();
            this.menu.setTarget(this.player.sprite);
            this.menu.play(PlayerState.STANDING, true);
            return;
        }
        if (n == 3) {
            // The parity of a random int: a negative odd value gives -1, which is not 0, so odd
            // values of either sign give false.
            if (Game.random.nextInt() % 2 == 0) {
                this.player.coinFlip = true;
            } else {
                this.player.coinFlip = false;
            }
            // Takes the typed name and leaves the set-up menu. Message 1 is queued the first time,
            // and flag 1 then lets update() start play.
            this.player.petName = this.button.text.toString();
            this.player.setMode(Character.MODE_MENU);
            if (!this.seenFlags[1]) {
                this.addMessage(1);
                this.seenFlags[1] = true;
                this.goTo(2);
                return;
            }
            this.goTo(4);
            return;
        }
        if (n == 4) {
            this.selectedActor.awaitingConfirm = false;
            this.selectedActor.confirmShown = false;
            this.activeActor = null;
            return;
        }
        // Uses one of the player's stacks of the selected action's kind on the selected actor:
        // items compatible with it are removed from the actor's inventory, the stack loses one
        // unless it is kind 10 or 30, and the actor is given the item.
        if (n == 5) {
            MenuItem menuItem;
            menuItem = (MenuItem)this.selectedActor.actions.items()[this.selectedActor.actionIndex];
            for (byte by = (byte)(this.items.nextIndex - 1); by >= 0; --by) {
                UnitStats unitStats;
                unitStats = (UnitStats)this.items.items()[by];
                if (unitStats.kind != menuItem.item.kind) continue;
                for (byte by2 = 0; by2 < this.selectedActor.inventory.nextIndex; ++by2) {
                    UnitStats unitStats2;
                    unitStats2 = (UnitStats)this.selectedActor.inventory.items()[by2];
                    if (!unitStats2.isCompatible(unitStats.kind)) continue;
                    this.selectedActor.inventory.removeAt(this.selectedActor.inventory.indexOf(unitStats2));
                }
                if (unitStats.kind != 10 && unitStats.kind != 30) {
                    unitStats.category = (byte)(unitStats.category - 1);
                }
                if (unitStats.kind == 30) {
                    // Kind 30 gives the actor a new item and leaves the stack as it was. Other
                    // kinds insert the player's own stack object, so the actor and the inventory
                    // then refer to the same UnitStats.
                    this.selectedActor.inventory.insert(this.selectedActor.inventory.nextIndex++, UnitStats.create((byte)30, this));
                } else {
                    this.selectedActor.inventory.insert(this.selectedActor.inventory.nextIndex++, unitStats);
                }
                if (unitStats.category <= 0) {
                    this.items.removeAt(this.items.indexOf(unitStats));
                }
                // Puts the cursor back where the actor saved it, and clears the actor's action and
                // item menus before returning to play.
                this.cameraX = this.selectedActor.savedX;
                this.cameraY = this.selectedActor.savedY;
                this.selectedActor.awaitingConfirm = false;
                this.selectedActor.confirmShown = false;
                this.activeActor = null;
                this.selectedActor.actions.clear();
                this.selectedActor.menuItems.clear();
                this.goTo(4);
            }
            return;
        }
        // Rebuilds the actor's actions for its current menu index, closing the confirmation first.
        if (n == 6) {
            MenuItem menuItem;
            menuItem = (MenuItem)this.selectedActor.actions.items()[this.selectedActor.actionIndex];
            for (byte by = (byte)(this.items.nextIndex - 1); by >= 0; --by) {
                UnitStats unitStats;
                unitStats = (UnitStats)this.items.items()[by];
                if (unitStats.kind != menuItem.item.kind) continue;
                this.selectedActor.awaitingConfirm = false;
                this.selectedActor.confirmShown = false;
                this.activeActor = null;
                this.selectedActor.buildActions(this.selectedActor.menuIndex);
            }
            return;
        }
        // Pays the price of item 81, when the session has enough, to remove the selected actor. A
        // type 48 actor frees its plot slot and any other type frees its bed slot, matched by
        // column and row. Without enough, the session's dialog is shown.
        if (n == 7) {
            short s = UnitStats.create((byte)81, this).price;
            Session session = Game.session;
            if (session.hasEnough(s)) {
                if (this.selectedActor.type == 48) {
                    for (byte by3 = 0; by3 < plotSlots.length; ++by3) {
                        if (plotSlots[by3][0] != this.selectedActor.col || plotSlots[by3][1] != this.selectedActor.row) continue;
                        this.plotUsed[by3] = false;
                    }
                } else {
                    for (byte by4 = 0; by4 < bedSlots.length; ++by4) {
                        if (bedSlots[by4][0] != this.selectedActor.col || bedSlots[by4][1] != this.selectedActor.row) continue;
                        this.bedUsed[by4] = false;
                    }
                }
                this.removeActor(this.selectedActor);
                Midlet.releaseEngine();
                this.selectedActor.awaitingConfirm = false;
                this.selectedActor.confirmShown = false;
                this.activeActor = null;
                this.restoreImages();
                this.goTo(4);
                return;
            }
            session = Game.session;
            session.showDialog();
        } else {
            if (n == 8) {
                this.selectedActor.awaitingConfirm = false;
                this.selectedActor.confirmShown = false;
                this.activeActor = null;
                this.restoreImages();
                this.goTo(4);
                return;
            }
            // Buys item 79 when affordable: adds a new stack with a count of 2, makes the item the
            // active actor's only inventory entry, and adds a type 44 actor if none exists.
            if (n == 9) {
                UnitStats unitStats;
                UnitStats unitStats2;
                unitStats2 = UnitStats.create((byte)79, this);
                Session session = Game.session;
                if (session.hasEnough(unitStats2.price)) {
                    unitStats = UnitStats.create((byte)79, this);
                    unitStats.category = 2;
                    this.items.insert(this.items.nextIndex++, unitStats);
                    this.activeActor.inventory.clear();
                    this.activeActor.inventory.insert(this.activeActor.inventory.nextIndex++, UnitStats.create((byte)79, this));
                    if (this.findActor((byte)44) == null) {
                        MapActor mapActor2;
                        mapActor2 = new MapActor(this.x, this.y, this.width, this.height, this.layer, (byte)44, this, -1, -1);
                        mapActor2.initSprite();
                        this.actors.insert(this.actors.nextIndex++, mapActor2);
                    }
                    Midlet.releaseEngine();
                    this.activeActor.awaitingConfirm = false;
                    this.activeActor.confirmShown = false;
                    this.activeActor = null;
                    this.restoreImages();
                    return;
                }
                session = Game.session;
                session.showDialog();
            } else {
                if (n == 10) {
                    this.activeActor.awaitingConfirm = false;
                    this.activeActor.confirmShown = false;
                    this.activeActor = null;
                    this.restoreImages();
                    return;
                }
                // Buys item 80 when affordable: makes it the active actor's only inventory entry
                // and removes every type 34 actor.
                if (n == 11) {
                    UnitStats unitStats;
                    unitStats = UnitStats.create((byte)80, this);
                    Session session = Game.session;
                    if (session.hasEnough(unitStats.price)) {
                        this.activeActor.inventory.clear();
                        this.activeActor.inventory.insert(this.activeActor.inventory.nextIndex++, unitStats);
                        this.removeActorType((byte)34);
                        Midlet.releaseEngine();
                        this.activeActor.awaitingConfirm = false;
                        this.activeActor.confirmShown = false;
                        this.activeActor = null;
                        return;
                    }
                    session = Game.session;
                    session.showDialog();
                } else {
                    if (n == 12) {
                        this.selectedActor.awaitingConfirm = false;
                        this.selectedActor.confirmShown = false;
                        this.activeActor = null;
                        return;
                    }
                    // Command 13 also removes the type 64 actor added after a long absence and
                    // opens the survey link; both commands close the confirmation and return to
                    // play.
                    if (n == 13 || n == 14) {
                        if (n == 13) {
                            this.removeActor(this.findActor((byte)64));
                            Midlet.openUrl(new StringBuffer().append("http://survey.example/survey/public/survey.php?name=mewsim_ny").append(Config.variant).toString());
                        }
                        this.selectedActor.confirmShown = false;
                        this.activeActor = null;
                        this.goTo(4);
                        this.restoreImages();
                    }
                }
            }
        }
    }

    /**
     * Resets the sprite of the player, the companion (if any) and each actor. State 2 calls it on
     * entry, and restoreImages() reverses it.
     */
    public final void unloadImages() {
        this.player.sprite.reset();
        if (this.companion != null) {
            this.companion.sprite.reset();
        }
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            mapActor.sprite.reset();
        }
    }

    /**
     * Advances the same sprites that unloadImages() resets. The player's sprite is checked for
     * null because command 2 sets it to null while rebuilding it.
     */
    private void restoreImages() {
        if (this.player.sprite != null) {
            this.player.sprite.advance();
        }
        if (this.companion != null) {
            this.companion.sprite.advance();
        }
        for (int i = 0; i < this.actors.nextIndex; ++i) {
            MapActor mapActor;
            mapActor = (MapActor)this.actors.items()[i];
            mapActor.sprite.advance();
        }
    }

    /**
     * Pausing only resets the base screen; the room's state is kept for resume().
     */
    public final void pause() {
        super.reset(-1);
    }
}
