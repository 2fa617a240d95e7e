/*
 * Message events as protobuf enum values; getNumber returns the integer each constant receives at
 * construction.
 */
package messaging;

public enum MessageEvent implements com.google.firebase.encoders.proto.ProtoEnum {
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    public final int number;

    MessageEvent(int value) { this.number = value; }

    @Override
    public final int getNumber() { return number; }
}
