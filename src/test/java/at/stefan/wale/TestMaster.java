package at.stefan.wale;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.apache.commons.io.output.TeeOutputStream;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A master for the tests: collects the packets that services send, sends packets to the last
 * service that connected, and writes /root/node.info (restoring what was there on close). It uses
 * no class of the plug-in, so tests that load the plug-in from its jar can use it too.
 */
public class TestMaster extends WebSocketServer implements AutoCloseable {

    public static final Path NODE_INFO = Path.of("/root/node.info");

    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static boolean capturing;

    public final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
    public final AtomicInteger connections = new AtomicInteger();
    private final CountDownLatch started = new CountDownLatch(1);
    private final byte[] savedNodeInfo;
    private volatile WebSocket service;

    public TestMaster() throws Exception {
        super(new InetSocketAddress("localhost", 0));
        savedNodeInfo = Files.exists(NODE_INFO) ? Files.readAllBytes(NODE_INFO) : null;
        Files.deleteIfExists(NODE_INFO);
        start();
        started.await(10, TimeUnit.SECONDS);
    }

    /** node.info as a node writes it: the auth key encrypted with the session id, the session id, host and port. */
    public void writeNodeInfo(String authKey, String sessionIdOfKey, String sessionId, String systemId) throws Exception {
        String content = encrypt(authKey, sessionIdOfKey) + sessionId + ":localhost:" + getPort();
        Files.writeString(NODE_INFO, encrypt(content, systemId));
    }

    public static String systemId() throws Exception {
        return Files.readString(Path.of("/etc/machine-id")).trim();
    }

    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The next received packet of that name, skipping others. */
    public JsonObject await(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            JsonObject packet = received.poll(100, TimeUnit.MILLISECONDS);
            if (packet != null && packet.get("name").getAsString().equals(name)) return packet;
        }
        return fail("no " + name + " received");
    }

    /** From here on, what is printed is kept too, for awaitOutput. */
    public static synchronized void captureOutput() {
        if (!capturing) System.setOut(new PrintStream(new TeeOutputStream(System.out, OUTPUT), true));
        capturing = true;
    }

    /** The plugins folder of a new service folder target/it/serviceId, holding the plug-in jar. */
    public static File pluginsWithJar(String serviceId) throws Exception {
        Path plugins = Files.createDirectories(Path.of("target/it", serviceId, "plugins"));
        Files.copy(Path.of("target/Wale.jar"), plugins.resolve("Wale.jar"), StandardCopyOption.REPLACE_EXISTING);
        return plugins.toFile();
    }

    /** All that was printed, once it holds the text. */
    public static String awaitOutput(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!OUTPUT.toString(StandardCharsets.UTF_8).contains(text)) {
            if (System.currentTimeMillis() > end) fail("not printed: " + text);
            Thread.sleep(50);
        }
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** A packet as the master sends it: its name, then the fields given as name and value pairs. */
    public void sendPacket(String name, Object... fields) {
        JsonObject packet = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) packet.add((String) fields[i], new Gson().toJsonTree(fields[i + 1]));
        packet.addProperty("name", name);
        send(packet.toString());
    }

    public void send(String json) {
        service.send(json);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        connections.incrementAndGet();
        service = conn;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        received.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void close() throws Exception {
        stop(1000);
        if (savedNodeInfo == null) Files.deleteIfExists(NODE_INFO);
        else Files.write(NODE_INFO, savedNodeInfo);
    }
}
