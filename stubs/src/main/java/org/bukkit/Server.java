/*
 * Stand-in for the game server host, which no reachable registry serves. It does the host's part
 * for the plug-in and no more: it loads the plug-in named by plugin.yml from each jar in ./plugins
 * with a class loader of its own and enables it, keeps the online players, and reads console lines
 * (join <name>, quit <name>, or a command: say <text>, list, stop).
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final Map<String, Player> onlinePlayers = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = System.out::println;
    private final int maxPlayers;
    private final boolean exitOnShutdown;

    public Server(int maxPlayers, boolean exitOnShutdown) {
        this.maxPlayers = maxPlayers;
        this.exitOnShutdown = exitOnShutdown;
        Bukkit.setServer(this);
    }

    /**
     * Starts the server in the working directory, with the plug-ins in ./plugins and the maximum
     * players given (20 when none is), and reads console lines until the input ends.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 20, true);
        server.start(new File("plugins"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            server.handleLine(line.trim());
        }
    }

    public void start(File pluginsFolder) throws Exception {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            String main;
            try (JarFile jarFile = new JarFile(jar)) {
                main = new String(jarFile.getInputStream(jarFile.getEntry("plugin.yml")).readAllBytes(), StandardCharsets.UTF_8)
                        .lines().filter(line -> line.startsWith("main:")).findFirst().orElseThrow().substring(5).trim();
            }
            ClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
            plugins.add(plugin);
            plugin.onEnable();
        }
        System.out.println("Server started with " + plugins.size() + " plug-in(s)");
    }

    public void handleLine(String line) {
        String[] parts = line.split(" ", 2);
        switch (parts[0]) {
            case "join" -> onlinePlayers.put(parts[1], () -> parts[1]);
            case "quit" -> onlinePlayers.remove(parts[1]);
            default -> {
                if (!line.isEmpty()) dispatchCommand(console, line);
            }
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", 2);
        switch (parts[0]) {
            case "say" -> System.out.println("[Server] " + (parts.length > 1 ? parts[1] : ""));
            case "list" -> sender.sendMessage("Online (" + onlinePlayers.size() + "/" + maxPlayers + "): " + onlinePlayers.keySet());
            case "stop" -> shutdown();
            default -> {
                sender.sendMessage("Unknown command");
                return false;
            }
        }
        return true;
    }

    /**
     * Disables the plug-ins on a thread of its own, then exits when the server was started from its
     * command line, after a moment that lets the links flush what was sent.
     */
    public void shutdown() {
        new Thread(() -> {
            plugins.forEach(JavaPlugin::onDisable);
            System.out.println("Server stopped");
            if (exitOnShutdown) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
                System.exit(0);
            }
        }, "Shutdown Thread").start();
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return onlinePlayers.values();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
