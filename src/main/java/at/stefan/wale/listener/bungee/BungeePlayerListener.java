/*
 * Routes proxy players to fallback services and reports joins and quits to the rest of the system.
 * Pre-login is refused when no fallback service is known. Joins and lobby fallbacks get a target
 * chosen by LoadBalancer and send PacketPlayerConnected. Kicks are turned into a move to the
 * chosen fallback, and disconnects send PacketPlayerDisconnected. Every handler uses LOWEST
 * priority, so it runs before listeners registered at higher priorities.
 */
package at.stefan.wale.listener.bungee;

import at.stefan.wale.Wale;
import at.stefan.wale.packets.ServiceInfo;
import at.stefan.wale.packets.impl.player.PacketPlayerConnected;
import at.stefan.wale.packets.impl.player.PacketPlayerDisconnected;
import at.stefan.wale.utils.LoadBalancer;

import java.util.Optional;

import lombok.AllArgsConstructor;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

@AllArgsConstructor
public class BungeePlayerListener implements Listener {
    private final Wale wale;

    @EventHandler(priority = EventPriority.LOWEST)
    public void handle(PreLoginEvent event) {
        // Only whether the fallback list is empty matters here; which element findAny returns is
        // irrelevant.
        Optional<ServiceInfo> any = Wale.getInstance().getFallbackServers().stream().findAny();

        if (any.isEmpty()) {
            event.setCancelled(true);
            event.setCancelReason(new BaseComponent[]{new TextComponent("§cNo fallback server found!")});
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void handle(PlayerDisconnectEvent event) {
        ProxiedPlayer player = event.getPlayer();

        this.wale.getCommunicationHandler().sendPacket(new PacketPlayerDisconnected(player.getUniqueId().toString()));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void handle(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();

        // A kick redirect from one fallback service to another fallback is cancelled, so the
        // player stays put instead of bouncing between fallbacks.
        if (event.getReason() == ServerConnectEvent.Reason.KICK_REDIRECT) {
            ServerInfo current = player.getServer().getInfo();

            for (ServiceInfo serviceInfo : this.wale.getFallbackServers()) {
                if (serviceInfo.getServiceId().equals(current.getName())) {
                    ServerInfo target = event.getTarget();

                    for (ServiceInfo fallbackServer : this.wale.getFallbackServers()) {
                        if (fallbackServer.getServiceId().equals(target.getName())) {
                            event.setCancelled(true);
                            break;
                        }
                    }
                }
            }
        }

        // Whatever target the proxy proposed, joins and lobby fallbacks are overridden with the
        // load balancer's choice.
        if (event.getReason() == ServerConnectEvent.Reason.JOIN_PROXY || event.getReason() == ServerConnectEvent.Reason.LOBBY_FALLBACK) {
            ServiceInfo serviceInfo = LoadBalancer.findOptimalFallbackServer(Wale.getInstance().getFallbackServers());

            if (serviceInfo == null) {
                event.setCancelled(true);

                player.disconnect(new TextComponent("§cNo fallback server found!"));
                return;
            }

            // Relies on the service id being the name under which the server is registered in
            // BungeeCord.
            ServerInfo serverInfo = BungeeCord.getInstance().getServerInfo(serviceInfo.getServiceId());

            // Clears any cancellation so the redirected connect goes ahead.
            event.setCancelled(false);
            event.setTarget(serverInfo);

            String proxyId = this.wale.getServiceId();

            // The connected packet carries the player's UUID, name, this proxy's service id and
            // the chosen server's name.
            this.wale.getCommunicationHandler().sendPacket(new PacketPlayerConnected(player.getUniqueId().toString(), player.getName(), proxyId, serverInfo.getName()));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void handle(ServerKickEvent event) {
        // When no fallback exists, the kick is let through with the reason replaced by the
        // no-fallback message.
        ServiceInfo serviceInfo = LoadBalancer.findOptimalFallbackServer(Wale.getInstance().getFallbackServers());

        if (serviceInfo == null) {
            event.setCancelled(false);
            event.setKickReasonComponent(new BaseComponent[]{new TextComponent("§cNo fallback server found!")});
            return;
        }

        ProxiedPlayer player = event.getPlayer();

        ServerInfo serverInfo = BungeeCord.getInstance().getServerInfo(serviceInfo.getServiceId());

        // If the chosen fallback is the server that kicked the player, redirecting would send them
        // straight back, so the kick proceeds.
        if (player.getServer() != null && player.getServer().getInfo().equals(serverInfo)) {
            event.setCancelled(false);
            return;
        }

        // Cancelling the kick and setting the cancel server moves the player to the fallback
        // instead of disconnecting them.
        event.setCancelled(true);
        event.setCancelServer(serverInfo);
    }
}
