/*
 * Keeps one static socket connection to Config.serverUrl and two byte-array queues: callers build
 * messages with the send methods, which append to outQueue, and read replies with takeMessage,
 * which pops from inQueue. start launches a SocketReader and a SocketWriter thread, and the
 * package-private accessors at the bottom expose the streams, queues and flags to the rest of the
 * package. connect synchronizes on connectThread, so start must run before it. Each outgoing
 * message begins with an int type code, written big-endian by DataOutputStream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public final class ServerLink {
        
    /**
     * Counts failed open attempts in the current connect call; connect gives up after 10.
     */
    private static int tryCount = 0;
    private static StreamConnection connection  = null;    
    private static DataInputStream inputStream = null;
    private static DataOutputStream outputStream = null;

    private static Thread connectThread;
    private static Thread sendThread;
    
    private static boolean running = true;
    /**
     * -1 means no connection since start; connect stores 0 after a successful open, and sendPing
     * stores the Game.now time of each ping.
     */
    private static long lastActivity = -1;
    
    /**
     * Both queues are touched by more than one thread, so every put, removeAt and clear in this
     * class is done while holding that queue's own monitor.
     */
    private static final ByteQueue outQueue = new ByteQueue((byte) 3, (byte) 5, 10);
    private static final ByteQueue inQueue = new ByteQueue((byte) 3, (byte) 5, 10);
    
    /**
     * -1 means no session; sendPing sends nothing then, and disconnect resets it.
     */
    private static int sessionId = -1;    
    
    public static void setSessionId(int value) {
        sessionId = value;
    }
    
    /**
     * Reports the link as alive if it has never been used, was active within the last 120 seconds,
     * or the last connect made fewer than 10 failed attempts; only when all three fail does it
     * return false.
     */
    public static boolean isConnectionAlive() { 
        if (lastActivity == -1 || Game.now - lastActivity < 120000L || tryCount < 10)
            return true;
        
        return false;
    }
    
    /**
     * Resets the try counter, returns at once when a connection already exists, and otherwise
     * retries Connector.open up to 10 times, 500 ms apart, blocking the caller meanwhile.
     */
    public static void connect() {
        tryCount = 0;

        if (connection != null) {
            return;
        }

        synchronized (connectThread) {
            while (connection == null && tryCount < 10) {
                System.out.println(new Date(Game.now) + ": tryNumber = " + tryCount);
            
                try {
                    connection = (StreamConnection)Connector.open(Config.serverUrl, Connector.READ_WRITE, true);

                    // Streams left from an earlier connection are closed before new ones replace
                    // them; close failures are only logged.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                    inputStream = ((InputConnection)connection).openDataInputStream();
                    outputStream = ((OutputConnection)connection).openDataOutputStream();
                    // Storing 0 rather than Game.now lets the next sendPing pass its 5000 ms check
                    // at once, as long as Game.now exceeds 5000.
                    lastActivity = 0;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    
                    try {
                        ((Connection)connection).close();
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                    
                    connection = null;                  
                    tryCount++;
                    
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
               }
            }
        }
    }
    
    /**
     * Queues at most one ping per 5000 ms of Game.now, and only while a session id is set; the
     * ping is three ints: type 1, the session id and Achievements.counters[0].
     */
    public static void sendPing() {
        if (sessionId == -1) {
            return;
        }

        if (Game.now - lastActivity > 5000L) {
            lastActivity = Game.now;
            
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(1);
                dos.writeInt(sessionId);
                dos.writeInt(Achievements.counters[0]);
                dos.close();
                
                // nextIndex is read, used and advanced inside the queue's lock so two senders
                // cannot use the same index.
                synchronized(outQueue) {
                    outQueue.put(outQueue.nextIndex++ , baos.toByteArray());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
        }
    }
    
    /**
     * Always disconnects first; threads are created only when both thread fields are null, with
     * running set and lastActivity back at -1 before they start.
     */
    public static void start() {
        disconnect();

        if (connectThread == null && sendThread == null) {
            running = true;
            lastActivity = -1;

            connectThread = new Thread( new SocketReader() );
            sendThread = new Thread( new SocketWriter() );

            connectThread.start();
            sendThread.start();
        }
    }
    
    /**
     * Drops the session, closes the streams and connection with failures only logged, then leaves
     * a single type-0 message in outQueue and empties inQueue.
     */
    public static void disconnect() {
        sessionId = -1;

        try {
            if (inputStream != null)
                inputStream.close();
        } catch (Exception ex0) {
            ex0.printStackTrace();
        }

        try {
            if (outputStream != null)
                outputStream.close();
        } catch (Exception ex0) {
            ex0.printStackTrace();
        }

        try {
            ((Connection)connection).close();
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }

        connection = null;

        // Clearing first discards messages queued earlier, so the type-0 message becomes the only
        // entry.
        synchronized (outQueue) {
            outQueue.clear();

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeInt(0);
                dos.close();

                synchronized(outQueue) {
                    outQueue.put(outQueue.nextIndex++ , baos.toByteArray());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        synchronized (inQueue) {
            inQueue.clear();
        }
    }
       
    private static void enqueue(byte[] buffer) {
        synchronized(outQueue) {
            outQueue.put(outQueue.nextIndex++ , buffer);
        }
    }
    
    /**
     * Returns and removes element 0 of inQueue, or null when nextIndex is 0.
     */
    public static byte[] takeMessage() {
        byte[] result = null;
        
        if (inQueue.nextIndex > 0) {
            synchronized(inQueue) {
                result = (byte[])inQueue.values()[0];
                inQueue.removeAt(0);
            }
        }
        return result;
    }
    
    /**
     * Message type 2: type id, serial, then the string as written by Game.writeString.
     */
    public static void sendStringMessage(int typeId, int serial, String value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(stream);

        try {
            writer.writeInt(2);
            writer.writeInt(typeId);
            writer.writeInt(serial);
            Game.writeString(writer, value);
            writer.close();
            stream.close();
            enqueue(stream.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    /**
     * Message type 3 carries only the type id and serial.
     */
    public static void sendAction(int typeId, int serial) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(stream);

        try {
            writer.writeInt(3);
            writer.writeInt(typeId);
            writer.writeInt(serial);
            writer.close();
            stream.close();
            enqueue(stream.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    /**
     * Message type 4 adds a length prefix so the receiver knows how many data bytes follow; a null
     * data array throws NullPointerException before anything is queued.
     */
    public static void sendBinary(int typeId, int serial, byte[] data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream writer = new DataOutputStream(stream);

        try {
            writer.writeInt(4);
            writer.writeInt(typeId);
            writer.writeInt(serial);
            writer.writeInt(data.length);
            writer.write(data);
            writer.close();
            stream.close();
            enqueue(stream.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
        
    /**
     * Types 5 to 10 share this layout: the type code, then the type id and serial, three ints and
     * 12 bytes in all.
     */
    public static void sendMessageType5(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(5);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    public static void sendMessageType6(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(6);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    public static void sendMessageType7(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(7);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    public static void sendMessageType8(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(8);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    public static void sendMessageType9(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(9);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }
    
    public static void sendMessageType10(int typeId, int serial) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(10);
            dos.writeInt(typeId);
            dos.writeInt(serial);
            dos.close();
            baos.close();
            enqueue(baos.toByteArray());
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }                
    }

    static boolean isRunning() {
        return running;
    }

    static DataInputStream getInputStream() {
        return inputStream;
    }

    static ByteQueue getInQueue() {
        return inQueue;
    }

    static StreamConnection getConnection() {
        return connection;
    }

    /**
     * Ignores val, clears connection and always returns null.
     */
    static StreamConnection clearConnection(StreamConnection val) {
        connection = null;
        return null;
    }

    static ByteQueue getOutQueue() {
        return outQueue;
    }

    static DataOutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Stores val and returns it.
     */
    static long setLastActivity(long val) {
        lastActivity = val;
        return lastActivity;
    }
}
