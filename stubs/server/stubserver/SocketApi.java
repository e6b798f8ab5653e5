/*
 * The stub server's websocket (Java-WebSocket's server), which the app reaches at
 * ws://HOST:PORT/websocket/MyHandler through the URL setting. The setting gives every URL of the
 * app the one host and port of the stub, so that port is a small front: it reads the request line
 * of each connection and passes the connection on, byte for byte, to the HTTP server or, for
 * /websocket/..., to this websocket server on its own local port.
 * A socket opens only with a valid token in its Authorization header. The server sends
 * {"type":999} heartbeats (every 20 s, or beat()) and closes a socket that did not answer the last
 * one with "curHeart". What happens to a merchant (merchants.push) reaches its open sockets as
 * {"type", "type_desc", "data"}: 0 a new message, 2 a change of its data, 3 of its bookings.
 * dev/operator {userId, act} does what an operator would: "notice" posts the message text,
 * "sign" approves the signing under review.
 */
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class SocketApi extends WebSocketServer implements Merchants.Push {
    /** What the server knows of an open socket. */
    private static final class Conn {
        final int userId;
        volatile boolean answered = true;
        final AtomicInteger answers = new AtomicInteger();

        Conn(int userId) {
            this.userId = userId;
        }
    }

    private final StubServer stub;
    private final int httpPort;
    private final ServerSocket front;
    private final ExecutorService pipes = Executors.newCachedThreadPool(SocketApi::daemon);
    private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor(SocketApi::daemon);
    private final Set<Socket> piped = ConcurrentHashMap.newKeySet();
    private final CountDownLatch started = new CountDownLatch(1);
    /** Handshakes refused for want of a valid token. */
    public final AtomicInteger refused = new AtomicInteger();

    SocketApi(StubServer s, int port, int httpPort) throws IOException {
        super(new InetSocketAddress("127.0.0.1", 0));
        stub = s;
        this.httpPort = httpPort;
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        s.merchants.push = this;
        s.api("dev/operator", r -> {
            int id = (int) Merchants.num(r, "userId");
            if (!s.accounts.users.containsKey(id)) return StubServer.fail(1, "用户不存在");
            synchronized (s.merchants) {
                if ("sign".equals(r.get("act"))) {
                    Merchants.Merchant m = s.merchants.of(id);
                    if (!"1".equals(m.signState)) return StubServer.fail(1, "没有待审核的签约申请");
                    m.signState = "2";
                    push(id, 2, "签约通知", "签约申请已通过");
                    return Merchants.done("已通过");
                }
                String text = r.get("text");
                if (text == null || text.trim().isEmpty()) return StubServer.fail(1, "内容不能为空");
                s.merchants.notify(id, "系统通知", text);
                return Merchants.done("已发送");
            }
        });
    }

    /** The port of the front: the one port of the stub server. */
    int port() {
        return front.getLocalPort();
    }

    @Override
    public void start() {
        super.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        pipes.execute(this::accept);
        beats.scheduleAtFixedRate(this::beat, 20, 20, TimeUnit.SECONDS);
    }

    void close() {
        beats.shutdownNow();
        try {
            front.close();
            stop(1000);
        } catch (IOException | InterruptedException ignored) {
        }
        piped.forEach(SocketApi::close);
        pipes.shutdownNow();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request) throws InvalidDataException {
        ServerHandshakeBuilder answer = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        Integer id = stub.accounts.tokens.get(request.getFieldValue("Authorization"));
        if (id == null) {
            refused.incrementAndGet();
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "登录失效");
        }
        conn.setAttachment(new Conn(id));
        return answer;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Conn c = conn.getAttachment();
        if ("curHeart".equals(message) && c != null) {
            c.answered = true;
            c.answers.incrementAndGet();
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** A heartbeat to every open socket; one that did not answer the last is closed. */
    public void beat() {
        for (WebSocket conn : getConnections()) {
            Conn c = conn.getAttachment();
            if (c == null || !conn.isOpen()) continue;
            if (!c.answered) {
                conn.close(CloseFrame.GOING_AWAY, "no heartbeat");
            } else {
                c.answered = false;
                conn.send("{\"type\":999}");
            }
        }
    }

    /** The open sockets of the user. */
    public List<WebSocket> of(int userId) {
        List<WebSocket> open = new ArrayList<>();
        for (WebSocket conn : getConnections()) {
            Conn c = conn.getAttachment();
            if (c != null && c.userId == userId && conn.isOpen()) open.add(conn);
        }
        return open;
    }

    /** Heartbeats answered on the user's open sockets. */
    public int answers(int userId) {
        int n = 0;
        for (WebSocket conn : of(userId)) n += conn.<Conn>getAttachment().answers.get();
        return n;
    }

    /** Drops the user's sockets, as a restart of the server would. */
    public void drop(int userId) {
        for (WebSocket conn : of(userId)) conn.close(CloseFrame.GOING_AWAY, "server restart");
    }

    @Override
    public void push(int userId, int type, String typeDesc, String data) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", type);
        msg.put("type_desc", typeDesc);
        msg.put("data", data);
        String text = stub.gson.toJson(msg);
        for (WebSocket conn : of(userId)) conn.send(text);
    }

    // ---- the front ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pipes.execute(() -> route(client));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    /** Passes the connection to the websocket or the HTTP server, by the path of its request line. */
    private void route(Socket client) {
        piped.add(client);
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                line.write(b);
                if (b == '\n') break;
            }
            boolean socket = line.toString("ISO-8859-1").contains(" /websocket/");
            Socket back = new Socket("127.0.0.1", socket ? getPort() : httpPort);
            piped.add(back);
            back.getOutputStream().write(line.toByteArray());
            pipes.execute(() -> pipe(back, client));
            pipe(client, back);
        } catch (IOException | RuntimeException e) {
            close(client);
        }
    }

    private void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
            piped.remove(from);
            piped.remove(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-socket");
        t.setDaemon(true);
        return t;
    }
}
