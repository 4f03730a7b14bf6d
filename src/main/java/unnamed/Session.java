package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The player's account: the coins, and when the game was last played.
// Nothing in the game gives coins.
public final class Session {
    public int balance = 0;
    public long lastVisit = -1L;
    public boolean ready = false;
    // when showDialog last said the coins do not suffice
    public long shownAt = Long.MIN_VALUE / 2;

    // spends the price when the coins suffice
    public final boolean hasEnough(int price) {
        if (this.balance < price) {
            return false;
        }
        this.balance -= price;
        return true;
    }

    public final void showDialog() {
        this.shownAt = Game.now;
    }

    public final void tick() {
        this.ready = true;
    }

    final void read(DataInputStream in) throws IOException {
        this.balance = in.readInt();
        this.lastVisit = in.readLong();
    }

    final void write(DataOutputStream out) throws IOException {
        out.writeInt(this.balance);
        out.writeLong(Game.now);
    }
}
