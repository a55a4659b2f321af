/*
 * Keeps one chest backpack per player in memory and stores it in the plugin config under
 * SuperBackPack.<player UUID>. On join, and for each player already online at enable, a new chest
 * inventory is filled from the saved entries and put in the backpacks map. The backpack command
 * opens that same inventory, so edits made in the window stay in the map. On quit, and for every
 * map entry at disable, the inventory's non-null stacks go back to the config through saveItem and
 * the file is saved. Only item type and amount survive the round trip through saveItem and
 * loadItem.
 */
package altabex.superbackpack;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperBackPack extends JavaPlugin implements Listener {
	/**
	 * Maps a player UUID to that player's live backpack inventory. Entries are added on join and
	 * never removed, so onDisable also writes players who have already quit.
	 */
	private HashMap<UUID, Inventory> backpacks = new HashMap<UUID, Inventory>();

	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent e) {
		// The joining player is the inventory holder, and the CHEST type gives the standard chest
		// size.
		Inventory inv = Bukkit.getServer().createInventory(e.getPlayer(), InventoryType.CHEST,
				(new StringBuilder()).append(ChatColor.GREEN).append("BackPack Default").toString());
		if (getConfig().contains((new StringBuilder()).append("SuperBackPack.").append(e.getPlayer().getUniqueId())
				.toString())) {
			// getKeys(false) returns only the direct children. Each child is one saved stack
			// holding a type and an amount.
			for (String item : getConfig()
					.getConfigurationSection((new StringBuilder()).append("SuperBackPack.")
							.append(e.getPlayer().getUniqueId()).toString())
					.getKeys(false)) {
				// addItem fills the first slots that fit and can merge equal stacks, so saved slot
				// positions are not restored.
				inv.addItem(loadItem(getConfig().getConfigurationSection((new StringBuilder())
						.append("SuperBackPack.").append(e.getPlayer().getUniqueId()).append(".").append(item)
						.toString())));
			}

		}
		// Replaces any inventory already stored for this UUID, as happens when onEnable calls this
		// for players who are already online.
		backpacks.put(e.getPlayer().getUniqueId(), inv);
	}

	@EventHandler
	public void onPlayerLeave(final PlayerQuitEvent e) {
		// Clears an earlier save, so a stack taken out since leaves no key behind.
		if (getConfig().contains((new StringBuilder()).append("SuperBackPack.").append(e.getPlayer().getUniqueId())
				.toString())) {
			getConfig().createSection(
					(new StringBuilder()).append("SuperBackPack.").append(e.getPlayer().getUniqueId()).toString());
		}
		// Each stored item gets its own single-character key, starting at 'b'
		char c = 'a';
		// Iterating an inventory returns every slot, with null for empty ones. The null check
		// skips those, so stacks in slots 0 and 5 are saved under keys b and c.
		for (ListIterator<ItemStack> listIterator = backpacks.get(e.getPlayer().getUniqueId()).iterator(); listIterator
				.hasNext();) {
			ItemStack itemStack = listIterator.next();
			if (itemStack != null) {
				c++;
				saveItem(getConfig()
						.createSection(
								(new StringBuilder()).append("SuperBackPack.").append(e.getPlayer().getUniqueId())
										.append(".").append(c).toString()),
						itemStack);
			}
		}

		// Writes the whole config to disk, including other players' entries.
		saveConfig();
	}

	@Override
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Players already online, as after a reload, get their backpack as on join.
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			// onPlayerJoin reads only getPlayer, so a null join message is passed.
			onPlayerJoin(new PlayerJoinEvent(p, null));
		}
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GOLD
				+ "========================================");
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.BLUE)
				.append("Hello, Console, Plugin activated.").toString());
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.BLUE)
				.append("Plugin Created By: PluginAuthor.").toString());
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GOLD
				+ "========================================");

	}

	@Override
	public void onDisable() {
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.RED)
				.append(" =======================================").toString());
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.BLUE)
				.append("Hello, Console, Plugin Off.").toString());
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.BLUE)
				.append("Plugin Created By: PluginAuthor.").toString());
		Bukkit.getServer().getConsoleSender().sendMessage((new StringBuilder()).append(ChatColor.RED)
				.append(" =======================================").toString());
		// Runs the same save as onPlayerLeave for every backpack held, including those of players
		// still online at shutdown.
		for (Map.Entry<UUID, Inventory> entry : backpacks.entrySet()) {
			// Clears an earlier save, so a stack taken out since leaves no key behind.
			if (getConfig().contains((new StringBuilder()).append("SuperBackPack.").append(entry.getKey()).toString())) {
				getConfig().createSection((new StringBuilder()).append("SuperBackPack.").append(entry.getKey()).toString());
			}
			// Each stored item gets its own single-character key, starting at 'b'
			char c = 'a';
			for (ListIterator<ItemStack> listIterator = entry.getValue().iterator(); listIterator.hasNext();) {
				ItemStack itemStack = listIterator.next();
				if (itemStack != null) {
					c++;
					saveItem(getConfig().createSection(
							(new StringBuilder()).append("SuperBackPack.").append(entry.getKey()).append(".")
									.append(c).toString()),
							itemStack);
				}
			}

			// The save sits inside the loop, so the file is written once per player; if the map is
			// empty, nothing is saved.
			saveConfig();
		}

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Backpacks are keyed by player UUID, so non-players are turned away before any lookup.
		if (!(sender instanceof Player)) {
			sender.sendMessage((new StringBuilder()).append(ChatColor.RED)
					.append("The Console can not have a Backpack :P").toString());
			return true;
		}
		// Any other label skips this block and still returns true, so Bukkit shows no usage text.
		if (commandLabel.equalsIgnoreCase("SuperBackPack") || commandLabel.equalsIgnoreCase("MA")) {
			Player p = (Player) sender;
			if (!p.hasPermission("SuperBackPack.Usar")) {
				p.playEffect(p.getLocation(), Effect.LAVA_POP, 10);
				p.getWorld().playSound(p.getLocation(), Sound.GHAST_SCREAM2, 1.5F, 1.0F);
				p.sendMessage((new StringBuilder()).append(ChatColor.RED).append("You ").append(ChatColor.GREEN)
						.append(p.getName()).append(ChatColor.RED).append("  not have permission to do this")
						.toString());
			} else {
				p.getWorld().playSound(p.getLocation(), Sound.ORB_PICKUP, 1.5F, 1.0F);
				// Opens the map's own inventory, so changes made in the window are what
				// onPlayerLeave and onDisable later save.
				p.openInventory(backpacks.get(p.getUniqueId()));
				p.playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
				p.sendMessage((new StringBuilder()).append(ChatColor.GREEN).append("Opening Backpack ... ")
						.append(ChatColor.RED).append(p.getName()).toString());
			}
		}
		return true;
	}

	/**
	 * Stores the material as its enum name plus the stack size. No other data on the stack is
	 * written.
	 */
	private void saveItem(ConfigurationSection section, ItemStack itemStack) {
		section.set("type", itemStack.getType().name());
		section.set("amount", itemStack.getAmount());
	}

	/**
	 * Reverses saveItem. Material.valueOf throws IllegalArgumentException if the stored name is
	 * not a Material constant, and getInt returns 0 when amount is absent.
	 */
	private ItemStack loadItem(ConfigurationSection section) {
		return new ItemStack(Material.valueOf(section.getString("type")), section.getInt("amount"));
	}
}
