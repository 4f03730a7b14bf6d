package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import phone.Midlet;

// The achievements unlocked, kept with the saved game; ServerLink sends the header and the counters.
public final class Achievements {
    // written before each frame sent to the server
    public static final int[] header = {GameEngine.VERSION};
    // counters[0]: how many achievements are unlocked
    public static final int[] counters = {0};
    private static final boolean[] unlocked = new boolean[8];

    public static boolean isUnlocked(int id) {
        return unlocked[id];
    }

    // notify: the phone flashes and vibrates
    public static void unlock(int id, boolean notify) {
        if (!unlocked[id]) {
            unlocked[id] = true;
            counters[0]++;
            if (notify) {
                Midlet.flashScreen(500);
                Midlet.vibrate(300);
            }
        }
    }

    static void read(DataInputStream in) throws IOException {
        counters[0] = 0;
        for (int i = 0; i < unlocked.length; ++i) {
            unlocked[i] = in.readBoolean();
            counters[0] += unlocked[i] ? 1 : 0;
        }
    }

    static void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < unlocked.length; ++i) {
            out.writeBoolean(unlocked[i]);
        }
    }
}
