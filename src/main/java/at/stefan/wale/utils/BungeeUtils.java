/*
 * Turns a ServiceInfo into a BungeeCord ServerInfo: the service id becomes the server name, host
 * and port form the address, with a fixed MOTD and no restriction.
 */
package at.stefan.wale.utils;

import at.stefan.wale.packets.ServiceInfo;

import java.net.InetSocketAddress;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class BungeeUtils {

    public static ServerInfo formatToServerInfo(ServiceInfo serviceInfo) {
        String serviceId = serviceInfo.getServiceId();
        String hostAddress = serviceInfo.getHostAddress();
        int port = serviceInfo.getPort();
        return ProxyServer.getInstance().constructServerInfo(serviceId, new InetSocketAddress(hostAddress, port), "A Default Minecraft Server", false);
    }

}
