/*
 * Holds the connection shared by both plugins. The constructor reads an encrypted node file,
 * decrypts it with the machine's system id, and splits out an auth key, a session id, a host and a
 * port. It then opens a ServiceCommunicationHandler. The hook methods are empty defaults that the
 * platform subclasses override, so that requests from the connection reach the server. The last
 * constructed instance is held statically. disable reports the service as disconnected and then
 * closes the client.
 */
package at.stefan.wale;

import at.stefan.wale.client.ServiceCommunicationHandler;
import at.stefan.wale.encryption.StringEncryption;
import at.stefan.wale.packets.ServiceInfo;
import at.stefan.wale.packets.impl.service.PacketServiceDisconnected;
import at.stefan.wale.utils.GlobalUtils;
import at.stefan.wale.utils.KeyValuePair;
import at.stefan.wale.utils.SystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;

public class Wale {

    private static Wale instance;

    private final Core core;

    private ServiceCommunicationHandler communicationHandler;
    private String masterSessionId;
    private String serviceId;
    private boolean isRunning = false;
    /**
     * setFallbackServers replaces this reference, so after an update the list is whatever the
     * caller passed in.
     */
    private List<ServiceInfo> fallbackServers = new CopyOnWriteArrayList<>();

    public Wale() {
        // The static instance is set first, so getInstance returns this object even when the setup
        // below fails. The new Core also replaces Core's static instance.
        instance = this;
        this.core = new Core();

        // Any failure goes to the catch block, including a missing file, a decrypted string
        // shorter than 113 characters, fewer than three ':'-separated parts, or a non-numeric
        // port. In that case isRunning stays false and communicationHandler stays null.
        final File nodeInfoFile = new File("/root/node.info");
        try {
            String encryptedString = FileUtils.readFileToString(nodeInfoFile, StandardCharsets.UTF_8);

            final String systemId = SystemUtils.getSystemId();
            // A null system id or a failed decryption returns early with serviceId unset, no
            // handler and isRunning false, so disable later does nothing.
            if (systemId == null) return;

            final String decryptedFullString = StringEncryption.decrypt(encryptedString, systemId);
            if (decryptedFullString == null) return;

            // Fixed offsets are used: characters 0 to 107 are the encrypted auth key and
            // characters 108 to 112 are the session id. The same string split on ':' yields the
            // host at index 1 and the port at index 2.
            final String encryptedAuthKey = decryptedFullString.substring(0, 108);
            final String masterSessionId = decryptedFullString.substring(108, 113);
            final String[] split = decryptedFullString.split(":");
            final String hostname = split[1];
            final int port = Integer.parseInt(split[2]);

            // The service id is extracted from the file path this class was loaded from.
            this.serviceId = GlobalUtils.extractUUID(Wale.class.getProtectionDomain().getCodeSource().getLocation().getPath());

            // The auth key is decrypted using the session id taken from the node data.
            final String authKey = StringEncryption.decrypt(encryptedAuthKey, masterSessionId);
            if (authKey == null) return;

            this.masterSessionId = masterSessionId;

            this.isRunning = true;

            this.communicationHandler = new ServiceCommunicationHandler(hostname, port, this, authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disable() {
        // The disconnect packet is sent while the client is still open, and only afterwards is the
        // client closed.
        if (communicationHandler == null) return;
        communicationHandler.sendPacket(new PacketServiceDisconnected(serviceId));
        isRunning = false;
        communicationHandler.getClient().close();
    }

    /**
     * The hooks below do nothing unless overridden, and getPlayerCountPair returns null in that
     * case.
     */
    public void updateServer(List<ServiceInfo> serviceInfos) {}

    public void shutdown() {

    }

    public void executeCommand(String command) {}

    public KeyValuePair<Integer, Integer> getPlayerCountPair() {
        return null;
    }

    public void connectPlayer(String uuid, String serviceId) {}

    public void sendMessage(String uuid, String message) {}

    public void sendBaseComponents(String uuid, String parsedBaseComponents) {}

    public void disconnect(String uuid, String parsedBaseComponents) {

    }

    public static Wale getInstance() {
        return instance;
    }

    public static void setInstance(Wale instance) {
        Wale.instance = instance;
    }

    public Core getCore() {
        return core;
    }

    public ServiceCommunicationHandler getCommunicationHandler() {
        return communicationHandler;
    }

    public String getMasterSessionId() {
        return masterSessionId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public List<ServiceInfo> getFallbackServers() {
        return fallbackServers;
    }

    public void setFallbackServers(List<ServiceInfo> fallbackServers) {
        this.fallbackServers = fallbackServers;
    }
}
