/*
 * Message kinds as protobuf enum values; getNumber reports the integer passed to each constant's
 * constructor.
 */
package messaging;

public enum MessageType implements com.google.firebase.encoders.proto.ProtoEnum {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    public final int number;

    MessageType(int value) { this.number = value; }

    @Override
    public final int getNumber() { return number; }
}
