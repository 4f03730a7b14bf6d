package unnamed;

import phone.Midlet;

public final class Config {
    // the screen size the game is laid out for; used before init()
    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public static boolean alphaMode = false;
    public static boolean flashEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean hideSoundOption = false;
    public static boolean liteVersion = false;
    public static boolean pauseOnSlow = true;
    public static boolean restricted = false;
    public static boolean soundEnabled = true;
    public static boolean syncRepaint = false;
    public static boolean touchSupported = false;

    // -1: every colour of the pet can be chosen
    public static int colorCount = -1;
    public static int tileMode = 0;
    // resources read through Midlet.openResource are XORed with this key
    public static byte key = 0;
    public static String variant = "";
    // the game server; the JAD property Server-URL points it elsewhere
    public static String serverUrl = "socket://server.example:8811";

    public static void init() {
        if (Midlet.canvas != null) {
            touchSupported = Midlet.canvas.hasPointerEvents();
        }
        String url = Midlet.instance.getAppProperty("Server-URL");
        if (url != null) {
            serverUrl = url;
        }
    }
}
