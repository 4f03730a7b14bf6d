package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

import phone.Midlet;
import server.GameServer;

public class ServerLinkTest {
    /**
     * Collects the server's printed lines. awaitLog searches it.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Test
    public void connectsSendsTakesPingsAndDisconnects() throws Exception {
        // the game's loop stays held: the room disconnects the link when it opens
        boolean paused = Midlet.paused;
        Emulator.hold();
        try {
            talk();
        } finally {
            Midlet.paused = paused;
        }
    }

    private void talk() throws Exception {
        // the stand-in server stays up: ServerLink's threads run on and would reconnect without it
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Auto-flushing, so each line reaches the log as soon as it is printed.
        GameServer.start(socket, new PrintStream(log, true));
        Config.serverUrl = "socket://127.0.0.1:" + socket.getLocalPort();

        // start() ends any earlier session first: its goodbye reaches the server
        ServerLink.start();
        awaitLog(0, "kind 0 goodbye");

        // a quiet link with a session pings
        ServerLink.setSessionId(7);
        ServerLink.setLastActivity(Game.now - 6000L);
        awaitLog(0, "kind 1 ping session 7 achievements " + Achievements.counters[0]);

        // answers come back in order; the ping's answer (kind 1) is dropped, not queued. The link's
        // two threads may each reconnect after start(), so the goodbye's acknowledgement may be lost
        ServerLink.sendStringMessage(3, 42, "purr");
        byte[] answer = take();
        if (Arrays.equals(ints(GameServer.ACK, 0, 0), answer)) {
            answer = take();
        }
        assertArrayEquals(ints(GameServer.ACK, 2, 42), answer);
        assertTrue(log.toString(), log.toString().contains(
                "header " + Achievements.header[0] + " kind 2 type 3 serial 42 text purr"));

        // Only lines after this mark count: an earlier goodbye is already in the log.
        int mark = log.size();
        ServerLink.disconnect();
        awaitLog(mark, "kind 0 goodbye");

        // a server that cuts each answer short: the reader gives the connection up and connects again
        final ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final int[] accepted = {0};
        Thread cutter = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket client = cut.accept();
                        // 100L << 32 writes the int 100 and then the int 0: a length of 100 bytes
                        // with only 4 bytes after it before the stream ends.
                        new DataOutputStream(client.getOutputStream()).writeLong(100L << 32);
                        client.shutdownOutput();
                        accepted[0]++;
                    }
                } catch (Exception closed) {
                }
            }
        };
        cutter.setDaemon(true);
        cutter.start();
        Config.serverUrl = "socket://127.0.0.1:" + cut.getLocalPort();
        ServerLink.disconnect();
        long until = System.currentTimeMillis() + 5000L;
        // Ten reconnects within 5 s show that the reader gives up on each cut answer and connects
        // again.
        while (accepted[0] < 10 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // Points the link back at the live server before the cut one closes, so later reconnects
        // still find a server.
        Config.serverUrl = "socket://127.0.0.1:" + socket.getLocalPort();
        cut.close();
        ServerLink.disconnect();
        assertTrue("connections: " + accepted[0], accepted[0] >= 10);
    }

    /**
     * Polls for 5 s and gives null if no message came.
     */
    private static byte[] take() throws InterruptedException {
        long until = System.currentTimeMillis() + 5000L;
        byte[] message = null;
        while (message == null && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            message = ServerLink.takeMessage();
        }
        return message;
    }

    private void awaitLog(int from, String line) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000L;
        // Searches only from the offset, so lines already logged cannot satisfy the wait.
        while (!log.toString().substring(from).contains(line) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(log.toString(), log.toString().substring(from).contains(line));
    }

    /**
     * Three ints in DataOutputStream's big-endian order, the shape of an acknowledgement.
     */
    static byte[] ints(int a, int b, int c) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(a);
        out.writeInt(b);
        out.writeInt(c);
        return bytes.toByteArray();
    }
}
