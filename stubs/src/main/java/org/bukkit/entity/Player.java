// Stand-in for Bukkit's Player: an offline-mode player whose messages, effects and open inventory
// are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final Location location = new Location();
	/** Nodes granted with the console's perm line. */
	public final Set<String> permissions = new HashSet<String>();
	/** The inventory the player has open, or null. */
	public Inventory openInventory;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	/** The offline-mode UUID, from the name alone. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void playEffect(Location location, Effect effect, int data) {
		sendMessage("effect " + effect);
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		sendMessage("opens " + inventory);
	}
}
