/*
 * Sends and receives UDP datagrams for one host and port through a single shared instance.
 * getInstance picks or replaces that instance, initSendRecvThread opens the socket and starts two
 * threads, and closeClient stops both. The sending thread is fed from a queue, and the receiving
 * thread hands each datagram to the callback. Opening, closing and swapping the instance all lock
 * on UdpComm.class, the same lock that the static synchronized getInstance uses.
 */
package com.elneren.shixipc.tools;

import com.elneren.shixipc.utils.CommonUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 工具相机的 UDP 通讯: 一个 DatagramSocket, 一个发送线程, 一个接收线程.
 * 收到的每个数据报交给 Callback (在接收线程里).
 * host 为 "" 时发往工具相机, 它的地址取自设置 (系统属性 shix.host).
 */
public class UdpComm {

    public interface Callback {
        void onReceive(byte[] recvData);
    }

    private static UdpComm instance;

    private final String host;
    private final int port;
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    /**
     * volatile, so a callback set from another thread is seen by the receiving thread.
     */
    private volatile Callback callback;
    /**
     * Stop flag shared by both threads; volatile, so they see the change made by closeSocket.
     */
    private volatile boolean running = false;
    private DatagramSocket socket;
    private Thread sendThread;

    private UdpComm(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** 同一地址和端口共用一个对象, closeClient 之后再取得到新的 */
    public static synchronized UdpComm getInstance(String host, int port) {
        String address = (host == null || host.length() == 0)
                ? System.getProperty("shix.host", "127.0.0.1") : host;
        // A request for another address or port closes the old instance, which also clears the
        // static field, so the next check creates a fresh one.
        if (instance != null && (!instance.host.equals(address) || instance.port != port)) {
            instance.closeSocket();
        }
        if (instance == null) {
            instance = new UdpComm(address, port);
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** 打开 socket, 启动发送和接收线程 */
    public void initSendRecvThread() {
        synchronized (UdpComm.class) {
            openSocket();
        }
    }

    private void openSocket() {
        // A second call while running does nothing, so the threads are never started twice.
        if (running) {
            return;
        }
        try {
            socket = new DatagramSocket();
        } catch (IOException e) {
            CommonUtil.LogAPP(1, "SHIXTOOLS UdpComm open failed:" + e.getMessage());
            return;
        }
        running = true;
        // The threads capture this socket and keep using it even after the field is set to null.
        final DatagramSocket sock = socket;
        sendThread = new Thread("UdpCommSend") {
            @Override
            public void run() {
                try {
                    // The host is resolved on the sending thread, which keeps any lookup off the
                    // caller's thread.
                    InetAddress address = InetAddress.getByName(host);
                    while (running) {
                        // The 500 ms timeout lets the loop check running at least twice a second
                        // even when nothing is queued.
                        byte[] data = sendQueue.poll(500, TimeUnit.MILLISECONDS);
                        if (data != null && running) {
                            sock.send(new DatagramPacket(data, data.length, address, port));
                        }
                    }
                } catch (InterruptedException e) {
                    // closeClient
                } catch (IOException e) {
                    CommonUtil.LogAPP(1, "SHIXTOOLS UdpComm send stopped:" + e.getMessage());
                }
            }
        };
        Thread recvThread = new Thread("UdpCommRecv") {
            @Override
            public void run() {
                // One buffer is reused for every packet, and datagrams longer than 1024 bytes are
                // cut to 1024.
                byte[] buf = new byte[1024];
                while (running) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        // Closing the socket makes this blocking call throw. Because running is
                        // already false by then, the thread ends without logging.
                        sock.receive(packet);
                    } catch (IOException e) {
                        if (running) {
                            CommonUtil.LogAPP(1, "SHIXTOOLS UdpComm recv stopped:" + e.getMessage());
                        }
                        return;
                    }
                    Callback cb = callback;
                    if (cb != null) {
                        // Copying only the received length gives the callback its own array, which
                        // the next receive cannot overwrite. The callback runs on this thread, so
                        // a slow callback delays the next receive.
                        cb.onReceive(Arrays.copyOf(packet.getData(), packet.getLength()));
                    }
                }
            }
        };
        // Daemon threads do not keep the JVM alive.
        sendThread.setDaemon(true);
        recvThread.setDaemon(true);
        sendThread.start();
        recvThread.start();
    }

    /** 放入发送队列, 由发送线程发出 */
    public void send(byte[] data) {
        // Data passed while the client is not running is dropped without notice.
        if (running && data != null) {
            sendQueue.offer(data);
        }
    }

    /** 关闭 socket, 两个线程随之结束 */
    public void closeClient() {
        synchronized (UdpComm.class) {
            closeSocket();
        }
    }

    private void closeSocket() {
        running = false;
        // Clearing the queue discards unsent data, and the interrupt wakes the sending thread out
        // of its poll.
        sendQueue.clear();
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // The static slot is cleared only when it still points to this object, so closing an old
        // instance never drops a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
