// Stand-in for emoji2's flatbuffer MetadataList table (its position fields are not public), filled
// by app.map.MapUtils.readMetadata: the table position (a), the vtable position (b) and size (c)
// and the buffer (d).
package b0;

import java.nio.ByteBuffer;

public class b_2 {
    public int a;
    public int b;
    public int c;
    public ByteBuffer d;
}
