package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import phone.Midlet;

// The game's shared state: the clock, texts, resources, the load queue, sound, skins and styles.
public final class Game {
    // the clock, set by the Midlet each frame
    public static long now = System.currentTimeMillis();
    public static final Random random = new Random();
    // the text style
    public static Theme font = null;
    // the skin sprites, one per layer
    public static Cell[] drawers = null;
    public static Session session = new Session();
    public static final Game sound = new Game();
    public static final Game formatter = new Game();
    public static boolean introShown = false;
    // the first text id of the game's own texts
    public static int baseX = 0;
    // the text asked for last, which paintBanner shows
    public static Label lastText = null;

    private static String[] texts = new String[0];
    private static Label[] labels = new Label[0];
    private static final Hashtable resources = new Hashtable();
    private static final Vector queue = new Vector();
    private static int loaded = 0;
    private Player player = null;

    private Game() {
    }

    // reads texts.txt: one "id=text" a line
    public static void loadTexts() throws IOException {
        InputStreamReader in = new InputStreamReader(Midlet.openResource("texts.txt"), "UTF-8");
        Hashtable read = new Hashtable();
        int max = -1;
        StringBuffer line = new StringBuffer();
        // End of input is handled inside the loop, so a last line without a newline is still read.
        for (int c = in.read(); ; c = in.read()) {
            if (c == '\n' || c < 0) {
                String s = line.toString();
                int eq = s.indexOf('=');
                // Lines without '=' or starting with it are skipped. A non-numeric id throws
                // NumberFormatException.
                if (eq > 0) {
                    int id = Integer.parseInt(s.substring(0, eq).trim());
                    read.put(new Integer(id), s.substring(eq + 1).trim());
                    max = Math.max(max, id);
                }
                line.setLength(0);
                if (c < 0) {
                    break;
                }
            } else if (c != '\r') {
                line.append((char)c);
            }
        }
        in.close();
        // Sized to the highest id. Missing ids read as empty strings, and '|' becomes a line
        // break.
        texts = new String[max + 1];
        labels = new Label[max + 1];
        for (int i = 0; i <= max; ++i) {
            String s = (String)read.get(new Integer(i));
            texts[i] = s == null ? "" : s.replace('|', '\n');
        }
    }

    public static Label text(int id) {
        // Labels are cached per id and take the font current at first use, so font must be set
        // before the first call. An id above the highest read throws.
        if (labels[id] == null) {
            labels[id] = new Label(texts[id], font);
        }
        lastText = labels[id];
        return lastText;
    }

    public static Image loadImage(String name) {
        return (Image)getResource(name);
    }

    // an Image for .png, Frames for .bin, the bytes otherwise; loaded once
    public static Object getResource(String name) {
        Object obj = resources.get(name);
        if (obj == null) {
            try {
                InputStream in = Midlet.openRawResource(name);
                if (name.endsWith(".png")) {
                    obj = Image.createImage(in);
                } else if (name.endsWith(".bin")) {
                    obj = new Frames(in);
                } else {
                    byte[] data = new byte[in.available()];
                    int read = 0;
                    while (read < data.length) {
                        read += in.read(data, read, data.length - read);
                    }
                    obj = data;
                }
                in.close();
            } catch (Exception ex) {
                // Any failure becomes an unchecked exception naming the resource. Nothing is
                // cached, so a later call tries again.
                throw new RuntimeException("cannot load " + name + ": " + ex);
            }
            resources.put(name, obj);
        }
        return obj;
    }

    public static void clearSprites() {
        queue.removeAllElements();
        loaded = 0;
    }

    // queues a resource that is not loaded yet
    public static void addSprite(String name) {
        // A name that is already queued or loaded is not queued twice.
        if (!queue.contains(name) && resources.get(name) == null) {
            queue.addElement(name);
        }
    }

    // loads the next queued resource when asked to; the percentage of the queue done
    public static int pollResult(boolean step) {
        if (step && queue.size() > 0) {
            getResource((String)queue.elementAt(0));
            queue.removeElementAt(0);
            ++loaded;
        }
        int total = loaded + queue.size();
        // An empty queue reports 100. With 3 loaded and 1 left it reports 75.
        return total == 0 ? 100 : loaded * 100 / total;
    }

    // loads the whole queue at once
    public static void setLooping(boolean all) {
        // With false this does nothing.
        while (all && queue.size() > 0) {
            pollResult(true);
        }
    }

    public static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeUTF(value);
    }

    public final String formatNumber(int value) {
        return String.valueOf(value);
    }

    // plays sound<id>.wav, loops times more (-1 without end), when sound is on
    public final void play(int id, int loops) {
        // Each instance holds one player, and a new sound closes the one before.
        stop();
        if (!Config.soundEnabled || !Character.soundOn) {
            return;
        }
        try {
            this.player = Manager.createPlayer(Midlet.openRawResource("sound" + id + ".wav"), "audio/x-wav");
            this.player.setLoopCount(loops);
            this.player.start();
        } catch (Exception ex) {
            // A sound that cannot play is dropped silently.
            stop();
        }
    }

    public final void stop() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
