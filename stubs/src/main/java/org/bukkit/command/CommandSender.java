/*
 * Stand-in for the game server's command sender.
 */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
