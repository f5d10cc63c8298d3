/*
 * Connects the proxy to the cloud: on enable it empties the configured server map, then builds a
 * Wale whose overrides carry the connection's requests to the proxy. Those requests register the
 * received services as servers, report player counts, run console commands, and move, message or
 * kick players by UUID. The player listener and the command are given that same Wale. A task
 * repeating every second installs a reconnect handler that points at one of the current fallback
 * servers, if there is any.
 */
package at.stefan.wale;

import at.stefan.wale.commands.CommandWale;
import at.stefan.wale.listener.bungee.BungeePlayerListener;
import at.stefan.wale.packets.ServiceInfo;
import at.stefan.wale.utils.BungeeUtils;
import at.stefan.wale.utils.KeyValuePair;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;

public class Bungee extends Plugin {

    private Wale wale;

    @Override
    public void onEnable() {
        super.onEnable();

        // Clearing first means that the only entries in the config map are services that later
        // arrive through updateServer.
        BungeeCord.getInstance().getConfig().getServers().clear();

        // The Wale constructor runs here, inside onEnable, so the node file is read and the
        // connection opened before the listener, command and task below exist.
        wale = new Wale() {
            @Override
            public void updateServer(List<ServiceInfo> serviceInfos) {
                // Each service is put into both the proxy's map and the config's map under its
                // server name, and an existing entry with that name is replaced.
                serviceInfos.forEach(serviceInfo -> {
                    final ServerInfo serverInfo = BungeeUtils.formatToServerInfo(serviceInfo);
                    getProxy().getServers().put(serverInfo.getName(), serverInfo);
                    BungeeCord.getInstance().getConfig().getServers().put(serverInfo.getName(), serverInfo);
                });

                // The fallback list is swapped for the services flagged as fallback in this
                // update. The reconnect task below reads this list each second.
                setFallbackServers(serviceInfos.stream().filter(ServiceInfo::isFallback).toList());

                // This keeps only config entries whose server name equals a service id in this
                // update, so an empty update empties the config map.
                BungeeCord.getInstance().getConfig().getServers().entrySet().removeIf(entry ->
                        serviceInfos.stream().noneMatch(serviceInfo -> serviceInfo.getServiceId().equals(entry.getValue().getName())));
            }

            @Override
            public KeyValuePair<Integer, Integer> getPlayerCountPair() {
                // The key is the current online count and the value is the configured player
                // limit.
                return new KeyValuePair<>(BungeeCord.getInstance().getOnlineCount(),
                        BungeeCord.getInstance().getConfig().getPlayerLimit());
            }

            @Override
            public void shutdown() {
                BungeeCord.getInstance().stop("Cloud initiated shutdown");
            }

            @Override
            public void executeCommand(String command) {
                BungeeCord.getInstance().getPluginManager().dispatchCommand(BungeeCord.getInstance().getConsole(), command);
            }

            @Override
            public void connectPlayer(String uuid, String serviceId) {
                // UUID.fromString throws on a malformed string, while an offline player or an
                // unknown service id just ends the call with no action.
                final ProxiedPlayer player = BungeeCord.getInstance().getPlayer(UUID.fromString(uuid));
                if (player == null) return;

                final ServerInfo serverInfo = BungeeCord.getInstance().getServerInfo(serviceId);
                if (serverInfo == null) return;

                player.connect(serverInfo);
            }

            @Override
            public void sendMessage(String uuid, String message) {
                final ProxiedPlayer player = BungeeCord.getInstance().getPlayer(UUID.fromString(uuid));
                if (player == null) return;

                player.sendMessage(UUID.fromString(uuid), new TextComponent(message));
            }

            @Override
            public void sendBaseComponents(String uuid, String parsedBaseComponents) {
                final ProxiedPlayer player = BungeeCord.getInstance().getPlayer(UUID.fromString(uuid));
                if (player == null) return;

                // The string is parsed as legacy formatting codes into components, and the
                // disconnect hook below parses it the same way.
                final BaseComponent[] baseComponents = TextComponent.fromLegacyText(parsedBaseComponents);
                player.sendMessage(baseComponents);
            }

            @Override
            public void disconnect(String uuid, String parsedBaseComponents) {
                final ProxiedPlayer player = BungeeCord.getInstance().getPlayer(UUID.fromString(uuid));
                if (player == null) return;

                final BaseComponent[] baseComponents = TextComponent.fromLegacyText(parsedBaseComponents);
                player.disconnect(baseComponents);
            }
        };

        // Both the listener and the command are registered after wale is assigned, so the listener
        // receives a non-null instance.
        BungeeCord.getInstance().getPluginManager().registerListener(this, new BungeePlayerListener(wale));
        getProxy().getPluginManager().registerCommand(this, new CommandWale("wale"));

        // The task runs at once and then every second. Each run with a non-empty fallback list
        // installs a fresh handler bound to whichever fallback server findAny yields, looked up by
        // service id. An empty list leaves the previous handler in place.
        BungeeCord.getInstance().getScheduler().schedule(this, () -> {
            wale.getFallbackServers().stream().findAny().ifPresent(serviceInfo -> {
                final ServerInfo serverInfo = BungeeCord.getInstance().getServerInfo(serviceInfo.getServiceId());

                BungeeCord.getInstance().setReconnectHandler(new ReconnectHandler() {
                    @Override
                    public ServerInfo getServer(ProxiedPlayer proxiedPlayer) {
                        return serverInfo;
                    }

                    @Override
                    public void setServer(ProxiedPlayer proxiedPlayer) {
                        proxiedPlayer.setReconnectServer(serverInfo);
                    }

                    // The handler keeps no state beyond the captured server, so saving and closing
                    // have nothing to do.
                    @Override
                    public void save() {

                    }

                    @Override
                    public void close() {

                    }
                });
            });
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onDisable() {
        // This sends the disconnect packet and closes the client, or does nothing if the
        // connection was never set up.
        wale.disable();
    }

    public Wale getWale() {
        return wale;
    }
}
