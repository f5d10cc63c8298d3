/*
 * Handles the /wale command on the proxy, for players only. With one argument and the wale.command
 * permission, it prints either the help list or player and server statistics. With the arguments
 * service list, it prints every server the proxy knows, with host, port and a fallback marker.
 * Unknown one-argument subcommands, a missing permission, and service followed by anything but
 * list all produce the short info message.
 */
package at.stefan.wale.commands;

import at.stefan.wale.Wale;
import at.stefan.wale.utils.KeyValuePair;
import at.stefan.wale.utils.Prefix;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CommandWale extends Command {

    private final String commandPermission = "wale.command";

    public CommandWale(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Console and other non-player senders get no reply.
        if (sender instanceof ProxiedPlayer player) {
            switch (args.length) {
                case 1:
                    // Permission is checked before the subcommand, so even help shows only the
                    // info message to players without it.
                    if (!player.hasPermission(commandPermission)) {
                        sendDefaultMessage(player);
                        return;
                    }
                    switch (args[0].toLowerCase()) {
                        case "help":
                            player.sendMessage(new TextComponent("§8[§bWale§8] §7§7/wale statistics"));
                            player.sendMessage(new TextComponent("§8[§bWale§8] §7§7/wale service list"));
                            player.sendMessage(new TextComponent("§8[§bWale§8] §7§7/wale service start <template-name>"));
                            player.sendMessage(new TextComponent("§8[§bWale§8] §7§7/wale service stop <template-name>"));
                            player.sendMessage(new TextComponent("§8[§bWale§8] §7§7/wale service stop <service-id>"));
                            break;
                        case "statistics":
                            final KeyValuePair<Integer, Integer> playerCountPair = Wale.getInstance().getPlayerCountPair();
                            // The pair prints as key/value, e.g. 12 and 100 render as 12/100.
                            player.sendMessage(new TextComponent(Prefix.MAIN + "Players: §f" + playerCountPair.getKey() + "§7/§f" + playerCountPair.getValue()));
                            // Services is the size of the proxy's server map and Fallbacks is the
                            // size of Wale's fallback list; the two are counted separately.
                            player.sendMessage(new TextComponent(Prefix.MAIN + "Services: §f" + ProxyServer.getInstance().getServers().size()
                                    + " §7Fallbacks: §f" + Wale.getInstance().getFallbackServers().size()));
                            break;
                        default:
                            sendDefaultMessage(player);
                            break;
                    }
                    break;
                case 2:
                    switch (args[0].toLowerCase()) {
                        case "service":
                            if (!args[1].equalsIgnoreCase("list")) {
                                sendDefaultMessage(player);
                                return;
                            }
                            // A server gets the (fallback) tag when any fallback's service id
                            // equals its name, e.g. a server named lobby-1 is tagged if some
                            // fallback reports lobby-1.
                            ProxyServer.getInstance().getServers().values().forEach(serverInfo -> player.sendMessage(new TextComponent(Prefix.MAIN + "§f"
                                    + serverInfo.getName() + " §7" + serverInfo.getAddress().getHostString() + ":" + serverInfo.getAddress().getPort()
                                    + (Wale.getInstance().getFallbackServers().stream().anyMatch(fallback -> fallback.getServiceId().equals(serverInfo.getName())) ? " §b(fallback)" : ""))));
                            break;
                        default:
                            break;
                    }
                    break;
                // Zero, three or more arguments produce no output.
                default:
                    break;
            }
        }
    }

    /**
     * Everyone gets the info line; only holders of wale.command also get the hint to /wale help.
     */
    private void sendDefaultMessage(ProxiedPlayer player) {
        player.sendMessage(new TextComponent("§8[§bWale§8] §7This server is running §fWale Cloud§7. §bhttps://project-site.example"));
        if (player.hasPermission(commandPermission)) {
            player.sendMessage(new TextComponent("§8[§bWale§8] §7Enter §b/wale help §7to get more information"));
        }
    }
}
