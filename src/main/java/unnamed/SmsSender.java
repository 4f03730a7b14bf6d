/*
 * Sends one configured text by SMS, trying two address forms in the order kept in sendOrder.
 * configure builds the two URLs, one with the bare number and one with port 0, and stores the
 * text, so it must be called before send. When a later form succeeds it is swapped to the front,
 * so later sends try it first. writeOrder and readOrder persist that order as ints.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
	private static String[] smsUrls = { "", "" };
	private static int[] sendOrder = { 0, 1 };
	private static String messageText = null;

	public static void configure(String number, String messageText) {
		smsUrls[0] = "sms://" + number;
		smsUrls[1] = "sms://" + number + ":" + 0;
		SmsSender.messageText = messageText;
	}

	/**
	 * Each attempt opens the URL, builds a text message and sends it. An exception closes the
	 * connection and moves on to the next form. The finally block closes any connection still
	 * open, including after a successful break, and runs gc. Returns false when both forms fail.
	 */
	public static boolean send() {
		boolean sent = false;
		MessageConnection connection = null;
		int index = 0;
		while (index < smsUrls.length) {
			try {
				connection = null;
				connection = (MessageConnection) Connector
						.open(smsUrls[sendOrder[index]]);
				TextMessage message = (TextMessage) connection
						.newMessage("text");
				message.setPayloadText(messageText);
				connection.send(message);
				// Move the address that worked to the front for later attempts
				if (index > 0) {
					int temp = sendOrder[0];
					sendOrder[0] = sendOrder[index];
					sendOrder[index] = temp;
				}
				sent = true;
				break;
			} catch (Exception e) {
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception ignored) {
					}
				}
				connection = null;
				index++;
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception ignored) {
					}
				}
				System.gc();
			}
		}
		return sent;
	}

	public static void writeOrder(DataOutputStream out) throws IOException {
		for (int i = 0; i < sendOrder.length; i++) {
			out.writeInt(sendOrder[i]);
		}
	}

	/**
	 * Overwrites the order with the stored values, which are used directly as indexes into
	 * smsUrls.
	 */
	public static void readOrder(DataInputStream in) throws IOException {
		for (int i = 0; i < sendOrder.length; i++) {
			sendOrder[i] = in.readInt();
		}
	}
}
