// Stand-in for the UDP push client library the app was built with (a DDPush-style client, which no
// registry serves), written from its callers in push/client: the client class.
package d.e.a.a.a;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * UDP push client. It sends a heartbeat every interval so the server knows where to reach this
 * device, acknowledges each command packet and hands every packet to {@link #c(a_2)}.
 * Packets to the server (big-endian): [version 1][app id][command][uuid, 16 bytes]
 * [content length u16][content...]; a heartbeat is command 0 with no content. Packets from the
 * server are described in {@link a_2}.
 */
public abstract class b_2 {
    public static final int VERSION = 1;
    public static final int CMD_HEARTBEAT = 0x00;

    public final int appId;
    public final byte[] uuid;
    public final String host;
    public final int port;
    public int heartbeatSeconds = 50;

    public DatagramSocket socket;
    public Thread receiver;
    public Thread heartbeat;
    public volatile boolean running;
    public final AtomicLong sentPackets = new AtomicLong();
    public final AtomicLong receivedPackets = new AtomicLong();

    public b_2(int appId, byte[] uuid, String host, int port) {
        if (uuid == null || uuid.length != 16) {
            throw new IllegalArgumentException("uuid must be 16 bytes");
        }
        this.appId = appId;
        this.uuid = uuid;
        this.host = host;
        this.port = port;
    }

    /** Sets the heartbeat interval in seconds. */
    public void a(int seconds) {
        heartbeatSeconds = seconds;
    }

    /** Opens the socket and starts the receive and heartbeat threads. */
    public synchronized void i() throws Exception {
        if (running) {
            return;
        }
        InetSocketAddress server = new InetSocketAddress(host, port);
        if (server.isUnresolved()) {
            throw new SocketException("unresolved push server " + host);
        }
        socket = new DatagramSocket();
        socket.connect(server);
        running = true;
        receiver = new Thread(this::receiveLoop, "PushClientReceiver");
        heartbeat = new Thread(this::heartbeatLoop, "PushClientHeartbeat");
        receiver.start();
        heartbeat.start();
    }

    /** Stops both threads and closes the socket. */
    public synchronized void j() {
        running = false;
        if (socket != null) {
            socket.close();
        }
        if (heartbeat != null) {
            heartbeat.interrupt();
        }
    }

    /** Packets sent so far. */
    public long c() {
        return sentPackets.get();
    }

    /** Packets received so far. */
    public long b() {
        return receivedPackets.get();
    }

    /** Called after each heartbeat, when the device may go back to sleep. */
    public abstract void k();

    /** Called for every packet the server sends. */
    public abstract void c(a_2 message);

    /** Whether the device has a network to send on. */
    public abstract boolean d();

    public final void heartbeatLoop() {
        while (running) {
            try {
                if (d()) {
                    send(CMD_HEARTBEAT, new byte[0]);
                }
                k();
                Thread.sleep(heartbeatSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    public final void receiveLoop() {
        byte[] buffer = new byte[a_2.HEADER_LENGTH + 0xffff];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                if (packet.getLength() < a_2.HEADER_LENGTH) {
                    continue;
                }
                receivedPackets.incrementAndGet();
                a_2 message = new a_2(Arrays.copyOf(packet.getData(), packet.getLength()));
                acknowledge(message);
                c(message);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /**
     * Commands 0x10 (general), 0x11 (group, an 8-byte value) and 0x20 (custom text) are
     * acknowledged with the same command; the group value is echoed back.
     */
    public final void acknowledge(a_2 message) throws IOException {
        int cmd = message.c();
        if (cmd == 0x11) {
            int length = Math.min(8, message.e().length - a_2.HEADER_LENGTH);
            send(cmd, Arrays.copyOfRange(message.e(), a_2.HEADER_LENGTH, a_2.HEADER_LENGTH + length));
        } else if (cmd == 0x10 || cmd == 0x20) {
            send(cmd, new byte[0]);
        }
    }

    public final void send(int cmd, byte[] content) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(21 + content.length);
        buf.put((byte) VERSION);
        buf.put((byte) appId);
        buf.put((byte) cmd);
        buf.put(uuid);
        buf.putShort((short) content.length);
        buf.put(content);
        socket.send(new DatagramPacket(buf.array(), buf.position()));
        sentPackets.incrementAndGet();
    }
}
