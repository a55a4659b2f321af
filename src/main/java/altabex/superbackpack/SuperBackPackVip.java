/*
 * Works the same way as the standard backpack but keeps a 36-slot inventory per player under the
 * config prefix SuperBackPackVIP.<player UUID>. Join, and enable for online players, build each
 * inventory from the config into the MochilaVIP map. The SuperBackPackVIP or MV command opens that
 * inventory for holders of SuperBackPack.Vip. Quit and disable write the non-null stacks back as
 * type and amount, then save the config.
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperBackPackVip extends JavaPlugin implements Listener {
	/**
	 * Maps a player UUID to that player's live VIP inventory. Entries are added on join and not
	 * removed on quit.
	 */
	private HashMap<UUID, Inventory> MochilaVIP = new HashMap<UUID, Inventory>();

	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent e) {
		// Passing a size of 36 gives four rows of nine slots, and Bukkit requires the size to be a
		// multiple of 9.
		Inventory inv = Bukkit.getServer().createInventory(e.getPlayer(), 36,
				(new StringBuilder()).append(ChatColor.GOLD).append("SuperBackPackVip").toString());
		if (getConfig().contains((new StringBuilder()).append("SuperBackPackVIP.")
				.append(e.getPlayer().getUniqueId()).toString())) {
			// One direct child per saved stack, as written by onPlayerLeave or onDisable.
			for (String item : getConfig()
					.getConfigurationSection((new StringBuilder()).append("SuperBackPackVIP.")
							.append(e.getPlayer().getUniqueId()).toString())
					.getKeys(false)) {
				// addItem places stacks in the first free or matching slots, so the earlier slot
				// layout is not kept.
				inv.addItem(loadItem(getConfig().getConfigurationSection((new StringBuilder())
						.append("SuperBackPackVIP.").append(e.getPlayer().getUniqueId()).append(".").append(item)
						.toString())));
			}

		}
		// Overwrites any earlier inventory for this UUID.
		MochilaVIP.put(e.getPlayer().getUniqueId(), inv);
	}

	@EventHandler
	public void onPlayerLeave(final PlayerQuitEvent e) {
		// Clears an earlier save, so a stack taken out since leaves no key behind.
		if (getConfig().contains(
				(new StringBuilder()).append("SuperBackPackVIP.").append(e.getPlayer().getUniqueId()).toString())) {
			getConfig().createSection(
					(new StringBuilder()).append("SuperBackPackVIP.").append(e.getPlayer().getUniqueId()).toString());
		}
		// Each stored item gets its own single-character key, starting at 'b'
		char c = 'a';

		// Empty slots come back as null and are skipped, so keys stay consecutive: three stacks
		// anywhere in the 36 slots become b, c and d.
		for (ListIterator<ItemStack> listIterator = MochilaVIP.get(e.getPlayer().getUniqueId()).iterator(); listIterator
				.hasNext();) {
			ItemStack itemStack = listIterator.next();
			if (itemStack != null) {
				c++;
				saveItem(getConfig()
						.createSection((new StringBuilder()).append("SuperBackPackVIP.")
								.append(e.getPlayer().getUniqueId()).append(".").append(c).toString()),
						itemStack);
			}
		}

		// Saves the full config to disk, not just this player's section.
		saveConfig();
	}

	@Override
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Players already online, as after a reload, get their backpack as on join.
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			// onPlayerJoin uses only the player from the event, so null is passed as the join
			// message.
			onPlayerJoin(new PlayerJoinEvent(p, null));
		}
	}

	@Override
	public void onDisable() {
		// Repeats the quit-time save for every stored inventory, including those of players who
		// are still online.
		for (Map.Entry<UUID, Inventory> entry : MochilaVIP.entrySet()) {
			// Clears an earlier save, so a stack taken out since leaves no key behind.
			if (getConfig().contains((new StringBuilder()).append("SuperBackPackVIP.").append(entry.getKey())
					.toString())) {
				getConfig().createSection((new StringBuilder()).append("SuperBackPackVIP.").append(entry.getKey())
						.toString());
			}
			// Each stored item gets its own single-character key, starting at 'b'
			char c = 'a';
			for (ListIterator<ItemStack> listIterator = entry.getValue().iterator(); listIterator.hasNext();) {
				ItemStack itemStack = listIterator.next();
				if (itemStack != null) {
					c++;
					saveItem(getConfig().createSection(
							(new StringBuilder()).append("SuperBackPackVIP.").append(entry.getKey()).append(".")
									.append(c).toString()),
							itemStack);
				}
			}

			// saveConfig runs once per entry, and not at all when the map is empty.
			saveConfig();
		}

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage((new StringBuilder()).append(ChatColor.RED)
					.append("La Consola No Puede Tener Una SuperBackPack :P").toString());
			return true;
		}
		// Other labels do nothing here but still return true.
		if (commandLabel.equalsIgnoreCase("SuperBackPackVIP") || commandLabel.equalsIgnoreCase("MV")) {
			Player p = (Player) sender;
			if (!p.hasPermission("SuperBackPack.Vip")) {
				p.playEffect(p.getLocation(), Effect.LAVA_POP, 10);
				p.getWorld().playSound(p.getLocation(), Sound.GHAST_SCREAM2, 1.5F, 1.0F);
				p.sendMessage((new StringBuilder()).append(ChatColor.RED).append("Usted ").append(ChatColor.GREEN)
						.append(p.getName()).append(ChatColor.RED)
						.append(" No Tiene Permiso Para Hacer Esto").toString());
			} else {
				p.getWorld().playSound(p.getLocation(), Sound.ORB_PICKUP, 1.5F, 1.0F);
				// Opens the stored inventory directly, so changes made in the window are what gets
				// saved later.
				p.openInventory(MochilaVIP.get(p.getUniqueId()));
				p.playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
				p.sendMessage((new StringBuilder()).append(ChatColor.GREEN).append("Abriendo SuperBackPack De... ")
						.append(ChatColor.RED).append(p.getName()).toString());
			}
		}
		return true;
	}

	/**
	 * Writes only the material name and the amount.
	 */
	private void saveItem(ConfigurationSection section, ItemStack itemStack) {
		section.set("type", itemStack.getType().name());
		section.set("amount", itemStack.getAmount());
	}

	private ItemStack loadItem(ConfigurationSection section) {
		// Material.valueOf throws IllegalArgumentException for a name that is not a Material
		// constant, and getInt returns 0 when amount is absent.
		return new ItemStack(Material.valueOf(section.getString("type")), section.getInt("amount"));
	}
}
