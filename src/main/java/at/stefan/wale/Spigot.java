/*
 * The game-server counterpart of the proxy plugin: on enable it creates a Wale whose overrides
 * report the online and maximum player counts, shut the server down and run console commands. The
 * other Wale hooks keep their empty defaults. Disabling the plugin delegates to Wale.disable.
 */
package at.stefan.wale;

import at.stefan.wale.utils.KeyValuePair;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Spigot extends JavaPlugin {

    private Wale wale;

    @Override
    public void onEnable() {
        super.onEnable();

        // Constructing the Wale here reads the node file and opens the connection during onEnable.
        wale = new Wale() {
            @Override
            public KeyValuePair<Integer, Integer> getPlayerCountPair() {
                return new KeyValuePair<>(Bukkit.getOnlinePlayers().size(),
                        Bukkit.getMaxPlayers());
            }

            @Override
            public void shutdown() {
                Bukkit.shutdown();
            }

            @Override
            public void executeCommand(String command) {
                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
            }
        };
    }

    @Override
    public void onDisable() {
        wale.disable();
    }

    public Wale getWale() {
        return wale;
    }
}
