/*
 * Stand-in for the phone's SMS network (the JSR-120 "sms://" protocol), which MicroEmulator 2.0.4 does not
 * serve: its Connector loads org.microemu.cldc.<scheme>.Connection, so "sms://" addresses come here.
 * It takes client addresses "sms://number" and "sms://number:port" (a WMA port is 1..65535) and delivers
 * a sent text message by printing the number and the text.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String address;

    public javax.microedition.io.Connection open(String url) throws IOException {
        if (!url.startsWith("sms://")) {
            throw new IOException("not an SMS address: " + url);
        }
        address = url.substring(6);
        int colon = address.indexOf(':');
        if (colon >= 0) {
            int port = -1;
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
            }
            if (port < 1 || port > 65535) {
                throw new IOException("no SMS port in " + url);
            }
            address = address.substring(0, colon) + " port " + port;
        }
        if (colon == 0 || address.length() == 0) {
            throw new IOException("no number in " + url);
        }
        return this;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException("message type " + type);
        }
        return new Text();
    }

    public void send(Message message) throws IOException {
        System.out.println("SMS to " + address + ": " + ((Text) message).text);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
