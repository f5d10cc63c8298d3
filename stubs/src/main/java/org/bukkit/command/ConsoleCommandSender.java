/*
 * Stand-in for the game server's console, which prints what is sent to it.
 */
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
