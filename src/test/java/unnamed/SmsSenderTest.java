package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsSenderTest {
    @Test
    public void sendsThroughTheSmsStandInFallingBackToTheAddressThatWorks() throws Exception {
        Emulator.engine();
        // the saved order tries "sms://N:0" first, which is no SMS address (a port is 1..65535)
        SmsSender.readOrder(new DataInputStream(new ByteArrayInputStream(order(1, 0))));
        SmsSender.configure("+4912345", "Mew!");

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        boolean sent;
        try {
            sent = SmsSender.send();
        } finally {
            System.setOut(out);
        }
        assertTrue(sent);
        String line = "SMS to +4912345: Mew!";
        String text = printed.toString();
        assertTrue(text, text.contains(line));
        // First and last positions match, so the message was printed once: the failed address
        // printed nothing and there was no second send.
        assertEquals(text, text.indexOf(line), text.lastIndexOf(line));
        // "sms://N" worked and moved to the front
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        SmsSender.writeOrder(new DataOutputStream(saved));
        assertArrayEquals(order(0, 1), saved.toByteArray());
    }

    /**
     * Builds a saved order as two big-endian ints, eight bytes, the form readOrder reads and
     * writeOrder writes in this test.
     */
    private static byte[] order(int first, int second) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(first);
        out.writeInt(second);
        return bytes.toByteArray();
    }
}
