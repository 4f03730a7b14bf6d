/*
 * Stand-in for the game server that unnamed.ServerLink talks to (socket://server.example:8811), a plain
 * Java SE program listening on loopback: java -cp target/mewsim.jar server.GameServer [port] (8811).
 * It reads the client's frames (int header, int length, the message whose first int is its kind), prints
 * each message, and answers in the client's framing (int length, then the message): a ping (kind 1) with
 * a ping, every other message with an acknowledgement: kind 100, the kind and the serial it got.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class GameServer {
    public static final int ACK = 100;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8811;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("game server on " + server.getLocalSocketAddress());
        serve(server, System.out);
    }

    // serves the clients of server in a daemon thread, printing to log
    public static void start(final ServerSocket server, final PrintStream log) {
        daemon(new Runnable() {
            public void run() {
                serve(server, log);
            }
        });
    }

    static void serve(ServerSocket server, final PrintStream log) {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                daemon(new Runnable() {
                    public void run() {
                        talk(client, log);
                    }
                });
            } catch (IOException e) {
                log.println("accept: " + e);
            }
        }
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
    }

    private static void talk(Socket client, PrintStream log) {
        String who = client.getRemoteSocketAddress().toString();
        log.println(who + " connected");
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                int header = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                DataInputStream message = new DataInputStream(new ByteArrayInputStream(data));
                int kind = message.readInt();
                StringBuilder line = new StringBuilder(who + " header " + header + " kind " + kind);
                int serial = 0;
                if (kind == 0) {
                    line.append(" goodbye");
                } else if (kind == 1) {
                    line.append(" ping session ").append(message.readInt())
                            .append(" achievements ").append(message.readInt());
                } else {
                    line.append(" type ").append(message.readInt());
                    serial = message.readInt();
                    line.append(" serial ").append(serial);
                    if (kind == 2) {
                        line.append(" text ").append(message.readUTF());
                    } else if (kind == 4) {
                        line.append(" bytes ").append(message.readInt());
                    }
                }
                log.println(line);
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                DataOutputStream writer = new DataOutputStream(answer);
                if (kind == 1) {
                    writer.writeInt(1);
                } else {
                    writer.writeInt(ACK);
                    writer.writeInt(kind);
                    writer.writeInt(serial);
                }
                out.writeInt(answer.size());
                out.write(answer.toByteArray());
                out.flush();
            }
        } catch (IOException e) {
            log.println(who + " gone: " + e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
            }
        }
    }
}
