/**
 * Stand-in for the handheld tool camera's UDP side (a device). It listens on the address in the
 * system property shix.host (127.0.0.1 in every run) at port 7099, the port ToolPlayActivity
 * talks to, keeps every datagram it gets, and answers each heartbeat (first byte 0x01) with a
 * telemetry datagram {angle flag, angle, battery, 0, light} computed from its state. The angle
 * goes out the way ToolPlayActivity reads it back: flag 1 from 256 up, and the angle's low byte.
 * It stops on close() or by itself after one minute.
 */
package device;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToolCamera implements Closeable {
    public static final int PORT = 7099;
    private static final long LIFETIME_MS = 60000;

    private final DatagramSocket socket;
    private final List<byte[]> received = new ArrayList<>();
    private volatile int angle = 90;
    private volatile int battery = 100;
    private volatile int light = 0;
    private volatile boolean closed;

    private ToolCamera() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(
                System.getProperty("shix.host", "127.0.0.1"), PORT));
        socket.setSoTimeout(200);
        Thread thread = new Thread(this::serve, "ToolCamera");
        thread.setDaemon(true);
        thread.start();
    }

    public static ToolCamera start() throws IOException {
        return new ToolCamera();
    }

    /** The state the next telemetry datagram reports: angle 0..360, battery 0..100, light. */
    public void setState(int angle, int battery, int light) {
        this.angle = angle;
        this.battery = battery;
        this.light = light;
    }

    /** Copies of the datagrams received so far, oldest first. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() {
        closed = true;
        socket.close();
    }

    private void serve() {
        long end = System.currentTimeMillis() + LIFETIME_MS;
        byte[] buf = new byte[256];
        try {
            while (!closed && System.currentTimeMillis() < end) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                synchronized (received) {
                    received.add(data);
                }
                if (data.length > 0 && data[0] == 0x01) {
                    byte[] reply = telemetry();
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
        } catch (IOException e) {
            // closed
        } finally {
            socket.close();
        }
    }

    private byte[] telemetry() {
        int a = angle;
        byte flag = (byte) (a >= 256 ? 1 : 0);
        byte low = (byte) a;
        return new byte[]{flag, low, (byte) battery, 0, (byte) light};
    }
}
