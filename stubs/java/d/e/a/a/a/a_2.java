// Stand-in for the UDP push client library the app was built with (a DDPush-style client, which no
// registry serves), written from its callers in push/client: the message class.
package d.e.a.a.a;

/**
 * One packet from the push server, kept whole. Layout (big-endian):
 * [version][app id][command][serial no u16][content length u16][content...], so the content
 * starts at offset 7.
 */
public class a_2 {
    public static final int HEADER_LENGTH = 7;

    private final byte[] data;

    public a_2(byte[] data) {
        this.data = data;
    }

    /** The command byte. */
    public int c() {
        return data[2] & 0xff;
    }

    /** The content length the header announces. */
    public int d() {
        return ((data[5] & 0xff) << 8) | (data[6] & 0xff);
    }

    /** The whole packet, header included. */
    public byte[] e() {
        return data;
    }

    /** The serial number the server gave the packet. */
    public int f() {
        return ((data[3] & 0xff) << 8) | (data[4] & 0xff);
    }
}
