/**
 * Stand-in for the cloud-storage pay server (a billing service): a small HTTP server on loopback,
 * at the paths NativeCaller.SHIXGetAPPPay names.
 * GET /goods/list: the packages in packages.json beside this file.
 * POST /order/wxpay (form spuId, userId, supplier, deviceId): a new unpaid order with a fresh
 * order number, answered with the WeChat pay fields.
 * GET /order/status?orderNo=: the order's status, unpaid ("未支付") unless a test paid it.
 * GET /order/device?deviceId=: the camera's paid orders, none unless a test paid one.
 * Only a test's call to markPaid marks an order paid.
 */
package payserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PayServer {
    private static final String PAID = "支付成功";
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static ServerSocket server;
    private static int lastOrder;

    /** Starts the server once, on a free loopback port; gives its address, the value of shix.pay.url. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            });
                            t.setDaemon(true);
                            t.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "PayServer");
            accept.setDaemon(true);
            accept.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** For tests only: the order is paid at payTime ("yyyy-MM-dd HH:mm:ss"). */
    public static synchronized void markPaid(String orderNo, String payTime) throws Exception {
        orders.get(orderNo).put("orderStatus", PAID).put("payTime", payTime);
    }

    /** The order as the server keeps it (orderNo, deviceId, spuId, goodsDay, orderStatus, payTime). */
    public static synchronized JSONObject order(String orderNo) throws Exception {
        return orders.containsKey(orderNo) ? new JSONObject(orders.get(orderNo).toString()) : null;
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                n += Math.max(0, in.read(body, n, length - n));
            }
            String[] target = request[1].split("\\?", 2);
            Map<String, String> params = form(target.length > 1 ? target[1] : "");
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            byte[] reply = answer(request[0], target[0], params).getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            android.util.Log.d("PayServer", "bad request: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                android.util.Log.d("PayServer", "close: " + e);
            }
        }
    }

    private static synchronized String answer(String method, String path, Map<String, String> params)
            throws Exception {
        JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok");
        if (path.equals("/goods/list")) {
            return packages().toString();
        } else if (path.equals("/order/wxpay") && method.equals("POST")) {
            JSONObject goods = null;
            JSONArray list = packages().getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                if (String.valueOf(list.getJSONObject(i).getInt("spuId")).equals(params.get("spuId"))) {
                    goods = list.getJSONObject(i);
                }
            }
            if (goods == null) {
                return reply.put("code", 1).put("msg", "套餐不存在").toString();
            }
            String orderNo = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$04d", new java.util.Date(), ++lastOrder);
            orders.put(orderNo, new JSONObject().put("orderNo", orderNo).put("deviceId", params.get("deviceId"))
                    .put("spuId", goods.getInt("spuId")).put("goodsDay", goods.getString("goodsDay"))
                    .put("orderStatus", "未支付").put("payTime", ""));
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // sign is only the hex hash code of order number and nonce, not a signature WeChat Pay
            // would check.
            return reply.put("data", new JSONObject().put("orderNo", orderNo).put("appid", "YOUR_WECHAT_APP_ID")
                    .put("partnerid", "1900000109").put("prepayid", "wx" + orderNo).put("package", "Sign=WXPay")
                    .put("noncestr", nonce).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("sign", Integer.toHexString((orderNo + nonce).hashCode()).toUpperCase())).toString();
        } else if (path.equals("/order/status")) {
            JSONObject order = orders.get(params.get("orderNo"));
            if (order == null) {
                return reply.put("code", 1).put("msg", "订单不存在").toString();
            }
            return reply.put("msg", order.getString("orderStatus")).put("data", order).toString();
        } else if (path.equals("/order/device")) {
            JSONArray paid = new JSONArray();
            for (JSONObject order : orders.values()) {
                if (order.getString("orderStatus").equals(PAID) && order.getString("deviceId").equals(params.get("deviceId"))) {
                    paid.put(order);
                }
            }
            return reply.put("data", paid).toString();
        }
        return reply.put("code", 404).put("msg", "not found").toString();
    }

    private static JSONObject packages() throws Exception {
        InputStream in = PayServer.class.getResourceAsStream("packages.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
