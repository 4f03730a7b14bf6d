/*
 * Runs as a background thread that reads length-prefixed messages from the server and stores them
 * in ServerLink's in-queue. It calls ServerLink.connect on every pass. On any failure it closes
 * and clears the connection, and the next pass connects again. It stops once ServerLink is no
 * longer running.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.io.Connection;

final class SocketReader implements Runnable {
    public final void run() {
        while(ServerLink.isRunning()) {
            try {
                ServerLink.connect();

                // each message is prefixed with its length
                int sz = ServerLink.getInputStream().readInt();

                // A negative length fails here and, like any other error, drops the connection.
                byte data[] = new byte[sz];

                int readed = 0;
                // read may return fewer bytes than asked, so this keeps reading until all sz bytes
                // are in; a return of 0 just tries again.
                while(readed < sz) {
                    int ret = 0;
                    if((ret = ServerLink.getInputStream().read(data, readed, sz - readed)) > 0) {
                        readed += ret;
                    } else if(ret < 0) {
                        // the server closed the connection in the middle of the message
                        throw new EOFException();
                    }
                }

                // If the link stopped during the read, the data is dropped and the outer loop then
                // ends.
                if(!ServerLink.isRunning()) {
                    continue;
                }

                ByteArrayInputStream is = new ByteArrayInputStream(data);
                DataInputStream d = new DataInputStream(is);
                int msgHeader = 0;
                // messages with header 1 are not queued
                if((msgHeader = d.readInt()) == 1) {
                    continue;
                }
                is.close();
                synchronized(ServerLink.getInQueue()) {
                    // The whole buffer, header included, is stored under the next index. The
                    // queue's lock is held so that nextIndex++ and put happen together.
                    ServerLink.getInQueue().put(ServerLink.getInQueue().nextIndex++, data);
                }
                Thread.yield();
            } catch(Exception ex) {
                ex.printStackTrace();
                try {
                    if(ServerLink.getConnection() != null) {
                        ((Connection)ServerLink.getConnection()).close();
                    }
                } catch(Exception ex2) {
                    ex2.printStackTrace();
                }
                ServerLink.clearConnection(null);
            }
        }
    }
};
