/*
 * Stand-in for the Wireless Messaging API (JSR-120) type javax.wireless.messaging.TextMessage,
 * which Maven Central does not serve for MicroEmulator: only what SmsSender calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
