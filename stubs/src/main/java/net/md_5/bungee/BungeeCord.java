/*
 * Stand-in for the game proxy host, which no reachable registry serves (only its API is). It does
 * the host's part for the plug-in and no more: it loads plug-ins with the API's PluginManager,
 * keeps one server map, its players, a reconnect handler, a scheduler and a console, and reads
 * console lines (join, chat, kick, quit, servers, end, or a command). Members the plug-in does not
 * use throw UnsupportedOperationException.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PreLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerKickEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Unlike the real proxy, it opens no network listener and reaches no backend server: players,
 * logins and moves exist only as console lines and the events they fire.
 */
public class BungeeCord extends ProxyServer {

    private static BungeeCord instance;

    private final Map<String, ServerInfo> servers = new ConcurrentHashMap<>();
    private final Map<UUID, ProxiedPlayer> players = new ConcurrentHashMap<>();
    private final Map<UUID, ServerInfo> playerServers = new ConcurrentHashMap<>();
    private final Logger logger = Logger.getLogger("Proxy");
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    private final File pluginsFolder;
    private final int playerLimit;
    private final boolean exitOnStop;
    private final PluginManager pluginManager;
    private final CommandSender console = stub(CommandSender.class, (method, args) -> switch (method) {
        case "getName" -> "CONSOLE";
        case "hasPermission" -> true;
        case "sendMessage" -> print(text(args[args.length - 1]));
        default -> null;
    });
    private final ProxyConfig config;
    private final TaskScheduler scheduler;
    private ReconnectHandler reconnectHandler;

    public BungeeCord(File pluginsFolder, int playerLimit, boolean exitOnStop) {
        instance = this;
        ProxyServer.setInstance(this);
        this.pluginsFolder = pluginsFolder;
        this.playerLimit = playerLimit;
        this.exitOnStop = exitOnStop;
        this.pluginManager = new PluginManager(this);
        // Other settings give null, or throw when they are numbers or flags, unlike the real
        // configuration, which has a value for each; command logging is always off.
        this.config = stub(ProxyConfig.class, (method, args) -> switch (method) {
            case "getServers" -> servers;
            case "getPlayerLimit" -> playerLimit;
            case "isLogCommands" -> false;
            default -> null;
        });
        this.scheduler = stub(TaskScheduler.class, (method, args) -> {
            Runnable task = (Runnable) args[1];
            ScheduledFuture<?> future = args.length == 5
                    ? executor.scheduleAtFixedRate(task, (long) args[2], (long) args[3], (TimeUnit) args[4])
                    : executor.schedule(task, args.length == 4 ? (long) args[2] : 0, args.length == 4 ? (TimeUnit) args[3] : TimeUnit.SECONDS);
            // Tasks here have no id: getId throws, while the real scheduler numbers each task.
            return stub(ScheduledTask.class, (taskMethod, taskArgs) -> switch (taskMethod) {
                case "getOwner" -> args[0];
                case "getTask" -> task;
                case "cancel" -> future.cancel(false);
                default -> null;
            });
        });
    }

    /**
     * Starts the proxy in the working directory, with the plug-ins in ./plugins and the player limit
     * given (100 when none is), and reads console lines until the input ends.
     */
    public static void main(String[] args) throws Exception {
        BungeeCord proxy = new BungeeCord(new File("plugins"), args.length > 0 ? Integer.parseInt(args[0]) : 100, true);
        proxy.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            proxy.handleLine(line.trim());
        }
    }

    public static BungeeCord getInstance() {
        return instance;
    }

    public void start() {
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
        print("Proxy started with " + pluginManager.getPlugins().size() + " plug-in(s)");
    }

    public void handleLine(String line) {
        String[] parts = line.split(" ");
        ProxiedPlayer player = parts.length > 1 ? getPlayer(parts[1]) : null;
        String rest = parts.length > 2 ? line.substring(line.indexOf(' ', parts[0].length() + 1) + 1) : "";
        switch (parts[0]) {
            case "join" -> join(parts[1], Set.of(Arrays.copyOfRange(parts, 2, parts.length)));
            case "chat" -> {
                if (!rest.startsWith("/") || !pluginManager.dispatchCommand(player, rest.substring(1))) print(parts[1] + ": " + rest);
            }
            case "kick" -> kick(player, rest);
            case "quit" -> {
                pluginManager.callEvent(new PlayerDisconnectEvent(player));
                players.remove(player.getUniqueId());
                playerServers.remove(player.getUniqueId());
                print(parts[1] + " left");
            }
            case "servers" -> servers.values().forEach(info -> print(info.getName() + " " + info.getAddress().getHostString() + ":"
                    + info.getAddress().getPort() + " " + info.getPlayers().stream().map(ProxiedPlayer::getName).toList()));
            case "end" -> stop();
            default -> {
                if (!line.isEmpty() && !pluginManager.dispatchCommand(console, line)) print("Command not found");
            }
        }
    }

    private void join(String name, Set<String> permissions) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        PendingConnection connection = stub(PendingConnection.class, (method, args) -> switch (method) {
            case "getName" -> name;
            case "getUniqueId" -> uuid;
            default -> null;
        });
        // The intent callback does nothing and cancellation is read as soon as callEvent returns,
        // so an intent finished later is not waited for; the player limit goes unchecked and no
        // LoginEvent or PostLoginEvent follows, unlike the real proxy.
        PreLoginEvent preLogin = pluginManager.callEvent(new PreLoginEvent(connection, (event, error) -> {}));
        if (preLogin.isCancelled()) {
            print(name + " refused: " + (preLogin.getReason() == null ? "" : text(preLogin.getReason())));
            return;
        }
        ProxiedPlayer player = stub(ProxiedPlayer.class, (method, args) -> switch (method) {
            case "getName", "getDisplayName" -> name;
            case "getUniqueId" -> uuid;
            case "hasPermission" -> permissions.contains((String) args[0]);
            case "getPermissions" -> permissions;
            case "getServer" -> playerServers.containsKey(uuid)
                    ? stub(Server.class, (serverMethod, serverArgs) -> "getInfo".equals(serverMethod) ? playerServers.get(uuid) : null) : null;
            case "connect" -> {
                connect(getPlayer(uuid), (ServerInfo) args[0], ServerConnectEvent.Reason.PLUGIN);
                yield null;
            }
            case "sendMessage" -> print("[" + name + "] " + text(args[args.length - 1]));
            case "disconnect" -> {
                print(name + " disconnected: " + text(args[0]));
                pluginManager.callEvent(new PlayerDisconnectEvent(getPlayer(uuid)));
                playerServers.remove(uuid);
                yield players.remove(uuid);
            }
            default -> null;
        });
        players.put(uuid, player);
        // With no reconnect handler the target is null, so the player stays on no server unless a
        // listener sets one, where the real proxy picks one from its listener settings.
        connect(player, reconnectHandler == null ? null : reconnectHandler.getServer(player), ServerConnectEvent.Reason.JOIN_PROXY);
    }

    private void connect(ProxiedPlayer player, ServerInfo target, ServerConnectEvent.Reason reason) {
        ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(player, target, reason));
        if (event.isCancelled() || event.getTarget() == null || !players.containsKey(player.getUniqueId())) {
            print(player.getName() + " was not moved (" + reason + ")");
            return;
        }
        playerServers.put(player.getUniqueId(), event.getTarget());
        print(player.getName() + " -> " + event.getTarget().getName());
    }

    private void kick(ProxiedPlayer player, String reason) {
        ServerKickEvent event = pluginManager.callEvent(new ServerKickEvent(player, player.getServer().getInfo(),
                new BaseComponent[]{new TextComponent(reason)}, null, ServerKickEvent.State.CONNECTED));
        if (!event.isCancelled()) {
            player.disconnect(event.getKickReasonComponent());
        } else if (event.getCancelServer() != null) {
            connect(player, event.getCancelServer(), ServerConnectEvent.Reason.KICK_REDIRECT);
        }
    }

    /**
     * Disables the plug-ins in reverse order on a thread of its own, then exits when the proxy was
     * started from its command line, after a moment that lets the links flush what was sent.
     */
    @Override
    public void stop(String reason) {
        // Online players are not disconnected with the reason and the reconnect handler is neither
        // saved nor closed here, both of which the real proxy does on stopping.
        new Thread(() -> {
            List<Plugin> plugins = new ArrayList<>(pluginManager.getPlugins());
            Collections.reverse(plugins);
            plugins.forEach(plugin -> {
                try {
                    plugin.onDisable();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
            executor.shutdownNow();
            print("Proxy stopped: " + reason);
            if (exitOnStop) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
                System.exit(0);
            }
        }, "Shutdown Thread").start();
    }

    @Override
    public void stop() {
        stop("Proxy stopped");
    }

    @Override
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
        // canAccess always allows here, ignoring restricted, which the real server info checks
        // against a per-server permission; ping does nothing, so its callback never runs.
        return stub(ServerInfo.class, (method, args) -> switch (method) {
            case "getName" -> name;
            case "getAddress", "getSocketAddress" -> address;
            case "getMotd" -> motd;
            case "isRestricted" -> restricted;
            case "canAccess" -> true;
            case "getPlayers" -> players.values().stream()
                    .filter(player -> player.getServer() != null && player.getServer().getInfo().getName().equals(name)).toList();
            case "equals" -> args[0] instanceof ServerInfo other && other.getName().equals(name) && other.getSocketAddress().equals(address);
            case "hashCode" -> name.hashCode();
            case "toString" -> name + "@" + address;
            default -> null;
        });
    }

    @Override
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
        // Only an InetSocketAddress passes the cast here, whereas the real proxy also accepts
        // other kinds, such as Unix domain socket addresses.
        return constructServerInfo(name, (InetSocketAddress) address, motd, restricted);
    }

    private static Object print(String text) {
        System.out.println(text);
        return null;
    }

    private static String text(Object message) {
        if (message instanceof BaseComponent[] components) return ChatColor.stripColor(BaseComponent.toPlainText(components));
        if (message instanceof BaseComponent component) return ChatColor.stripColor(component.toPlainText());
        return ChatColor.stripColor(String.valueOf(message));
    }

    /**
     * An object of the interface whose calls go to the handler by method name; a handler that
     * answers null for a method returning a primitive makes that method unsupported.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> handler) {
        return (T) Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] arguments = args == null ? new Object[0] : args;
            Object result = handler.apply(method.getName(), arguments);
            if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                if (method.getName().equals("equals")) return proxy == arguments[0];
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                throw new UnsupportedOperationException(method.getName());
            }
            return result;
        });
    }

    @Override
    public String getName() {
        return "BungeeCord stand-in";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // The key comes back unchanged and the arguments are ignored, whereas the real proxy looks
        // the key up in its messages and formats the arguments into it.
        return name;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public ProxiedPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        return servers;
    }

    @Override
    public ServerInfo getServerInfo(String name) {
        return servers.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ReconnectHandler getReconnectHandler() {
        return reconnectHandler;
    }

    @Override
    public void setReconnectHandler(ReconnectHandler reconnectHandler) {
        this.reconnectHandler = reconnectHandler;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public ProxyConfig getConfig() {
        return config;
    }

    @Override
    public ConfigurationAdapter getConfigurationAdapter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConfigurationAdapter(ConfigurationAdapter adapter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterChannel(String channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getChannels() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getGameVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getProtocolVersion() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(String message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent... message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void broadcast(BaseComponent message) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty here; the real proxy returns the commands disabled in its configuration.
        return Collections.emptyList();
    }

    @Override
    public Collection<ProxiedPlayer> matchPlayer(String match) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Title createTitle() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Unsafe unsafe() {
        throw new UnsupportedOperationException();
    }
}
