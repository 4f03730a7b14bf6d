/*
 * Runs as a background thread that sends one queued message to the server per pass, about every 50
 * ms, and sends a ping when nothing is queued. A failure closes and clears the connection, and the
 * next pass connects again.
 */
package unnamed;

import javax.microedition.io.Connection;

final class SocketWriter implements Runnable {
    public final void run() {
        while(ServerLink.isRunning()) {
            try {
                ServerLink.connect();

                byte arr[] = null;
                // send the first queued message, or a ping when the queue is empty
                if(ServerLink.getOutQueue().nextIndex > 0) {
                    if(!ServerLink.isRunning()) {
                        continue;
                    }
                    synchronized(ServerLink.getOutQueue()) {
                        arr = (byte[])ServerLink.getOutQueue().toArray()[0];
                        // Each message goes out as the header int, then the length, then the
                        // bytes.
                        ServerLink.getOutputStream().writeInt(Achievements.header[0]);
                        ServerLink.getOutputStream().writeInt(arr.length);
                        ServerLink.getOutputStream().write(arr);
                        ServerLink.getOutputStream().flush();
                        // A message leaves the queue only after the flush succeeds. A write that
                        // throws leaves it queued, to be sent again after reconnecting.
                        ServerLink.getOutQueue().removeAt(0);
                        ServerLink.setLastActivity(Game.now);
                    }
                } else {
                    ServerLink.sendPing();
                }
                Thread.yield();
                Thread.sleep(50);
            } catch(Exception ex) {
                ex.printStackTrace();
                try {
                    ((Connection)ServerLink.getConnection()).close();
                } catch(Exception ex2) {
                    ex2.printStackTrace();
                }
                ServerLink.clearConnection(null);
            }
        }
    }
};
