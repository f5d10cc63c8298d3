package at.stefan.wale.commands;

import net.md_5.bungee.api.CommandSender;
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
        if (sender instanceof ProxiedPlayer player) {
            switch (args.length) {
                case 1:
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
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void sendDefaultMessage(ProxiedPlayer player) {
        player.sendMessage(new TextComponent("§8[§bWale§8] §7This server is running §fWale Cloud§7. §bhttps://project-site.example"));
        if (player.hasPermission(commandPermission)) {
            player.sendMessage(new TextComponent("§8[§bWale§8] §7Enter §b/wale help §7to get more information"));
        }
    }
}
