package unnamed;

// Tables per actor type and item kind, text ids, colours and resource names.
public final class Constants {
    public static final String BG_DAY = "bg_day.png";
    public static final String BG_NIGHT = "bg_night.png";
    public static final String BG_FARM = "bg_farm.png";
    public static final String BG_COOK = "bg_cook.png";
    public static final String surveyUrl = "http://survey.example/survey/public/survey.php?name=mewsim";

    // text ids
    public static final int backText = 288;
    public static final int okText = 7;
    public static final int yesText = 289;
    public static final int noText = 290;
    // a scene menu's first two options, go on and start (their ids 0 and 1 are the intro's messages)
    public static final int goOnText = 291;
    public static final int TEXT_BUTTON_CAPTION = 34;
    public static final int optionLabel = 127;

    // the background of each layer's panels
    public static final int[] colors = {0x3c285a};
    // the pet's colours: outer and inner, one pair per Character.optionNames
    public static final int[] outerColors = {0x909090, 0xe08030, 0x202020, 0xf0f0f0};
    public static final int[] innerColors = {0xc0c0c0, 0xf0b070, 0x505050, 0xffffff};

    // per actor type: where it stands (column, bottom row) and its size in tiles
    public static final ByteQueue columns = table(new int[] {0, 7, 5, 2, 70, 14, 38, 6, 30, 44, 20, 23, 13, 26, 41, 28, 19, 22,
            25, 47, 50, 38, 16, 44, 32, 35, 66, 30, 54, 37, 43, 31, 46, 50, 64, 60, 49, 12, 58, 56, 26, 56, 56, 56, 63, 62, 33,
            40, 40, 62, 53, 20, 34, 0, 24, 59, 36, 39, 34, 45, 48, 68, 72, 0, 52});
    public static final ByteQueue rows = table(new int[] {13, 13, 13, 13, 13, 13, 13, 10, 10, 13, 13, 13, 13, 13, 13, 13, 13, 13,
            13, 13, 13, 9, 8, 8, 13, 13, 13, 13, 13, 13, 13, 13, 13, 8, 9, 13, 13, 13, 13, 8, 8, 13, 13, 13, 13, 8, 13, 13, 13,
            13, 13, 8, 13, 13, 13, 13, 13, 13, 8, 13, 13, 8, 8, 13, 13});
    public static final ByteQueue widths = table(new int[] {1, 6, 1, 3, 3, 5, 5, 1, 1, 2, 2, 2, 1, 1, 3, 3, 1, 1, 1, 2, 3, 4, 2,
            2, 2, 2, 2, 1, 5, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1, 2, 1, 2, 2, 2, 1, 2, 1, 2, 2, 1, 1, 1, 1, 1, 3, 1, 1, 1, 2, 1, 2, 2,
            2, 1, 1});
    public static final ByteQueue heights = table(new int[] {1, 6, 2, 2, 2, 3, 3, 2, 2, 2, 3, 2, 1, 2, 2, 2, 1, 2, 2, 2, 2, 1, 2,
            2, 2, 2, 2, 1, 2, 1, 2, 1, 1, 2, 1, 2, 1, 1, 1, 2, 1, 3, 3, 3, 1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 2, 1, 1, 2,
            2, 1, 2});
    // the point the view centres on, in half tiles from the left and from the bottom
    public static final ByteQueue offsetXTable = widths;
    public static final ByteQueue offsetYTable = heights;
    public static final ByteQueue spriteNames = new ByteQueue((byte)1, (byte)5, 65);

    // per item kind: text ids of its panel's title, its description, its name
    public static final ByteQueue iconTable = new ByteQueue((byte)1, (byte)5, 95);
    public static final ByteQueue labelTable = new ByteQueue((byte)1, (byte)5, 95);
    public static final ByteQueue nameTable = new ByteQueue((byte)1, (byte)5, 95);
    /**
     * The same object as labelTable.
     */
    public static final ByteQueue descriptionTable = labelTable;

    static {
        for (int type = 0; type < 65; ++type) {
            // Types below 10 get a leading zero: obj00.bin, obj07.bin, then obj12.bin.
            spriteNames.set(type, (type < 10 ? "obj0" : "obj") + type + ".bin");
        }
        for (int kind = 0; kind < 95; ++kind) {
            // The title id by kind: 1 to 7 give 283, 10 to 12 give 284, 20 to 23 give 285, 30 and
            // 31 give 286, and every other kind, 0 included, gives 287.
            int title = kind >= 1 && kind <= 7 ? 283 : kind >= 10 && kind <= 12 ? 284 : kind >= 20 && kind <= 23 ? 285 : kind == 30 || kind == 31 ? 286 : 287;
            iconTable.set(kind, new Integer(title));
            // Kind 5 has description id 405 and name id 305.
            labelTable.set(kind, new Integer(400 + kind));
            nameTable.set(kind, new Integer(300 + kind));
        }
    }

    private static ByteQueue table(int[] values) {
        ByteQueue table = new ByteQueue((byte)1, (byte)5, values.length);
        for (int i = 0; i < values.length; ++i) {
            table.set(i, new Integer(values[i]));
        }
        return table;
    }
}
