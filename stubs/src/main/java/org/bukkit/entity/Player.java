/*
 * Stand-in for the game server's player: only its name.
 */
package org.bukkit.entity;

public interface Player {

    String getName();
}
