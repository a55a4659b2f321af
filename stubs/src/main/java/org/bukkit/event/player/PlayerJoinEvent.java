// Stand-in for Bukkit's PlayerJoinEvent: a player joins (the join message is not shown).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player, String joinMessage) {
		super(player);
	}
}
