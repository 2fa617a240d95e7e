/*
 * Operating-system platforms as protobuf enum values; getNumber returns each constant's
 * constructor-assigned number.
 */
package messaging;

public enum Platform implements com.google.firebase.encoders.proto.ProtoEnum {
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    public final int number;

    Platform(int value) { this.number = value; }

    @Override
    public final int getNumber() { return number; }
}
