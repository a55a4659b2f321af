// Stand-in for a Bukkit server: loads plugins/*.jar of the working folder and runs the console lines
// of README.md, printing what the plugins send.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = System.out::println;
	private final World world = new World();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	/** Each command name and alias of a plugin.yml, in lower case, with its plugin. */
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final Map<String, Player> players = new HashMap<String, Player>();

	public Inventory createInventory(Player holder, InventoryType type, String title) {
		return createInventory(holder, type.getDefaultSize(), title);
	}

	public Inventory createInventory(Player holder, int size, String title) {
		// The holder is ignored here, while Bukkit records it as the inventory's holder.
		return new Inventory(size, title);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** Loads a plugin jar by its plugin.yml through a class loader of its own. */
	@SuppressWarnings("unchecked")
	void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.configFile = new File("plugins/" + description.get("name"), "config.yml");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
			commands.put(command.getKey().toLowerCase(), plugin);
			// Bukkit accepts a command with no aliases, or with a single string alias. Here a
			// missing aliases key throws NullPointerException and a string throws
			// ClassCastException, so no further commands are registered and the plugin is not
			// enabled.
			for (Object alias : (List<Object>) command.getValue().get("aliases")) {
				commands.put(alias.toString().toLowerCase(), plugin);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Runs one console line. */
	void run(String[] words) throws Exception {
		Player player = players.get(words[0]);
		if (words[0].startsWith("/")) {
			dispatch(console, words);
		} else if (words.length > 1 && words[1].startsWith("/") && player != null) {
			dispatch(player, Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("join") && words.length == 2) {
			player = new Player(words[1], world);
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player, null));
		} else if (words[0].equals("perm") && words.length == 3 && players.containsKey(words[1])) {
			players.get(words[1]).permissions.add(words[2]);
		} else if (words[0].equals("put") && words.length == 4 && players.containsKey(words[1])) {
			players.get(words[1]).openInventory
					.addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
		} else if (words[0].equals("take") && words.length == 3 && players.containsKey(words[1])) {
			players.get(words[1]).openInventory.remove(Material.valueOf(words[2]));
		} else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
			pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
		} else {
			System.out.println("Cannot read this line (or that player is not online): " + String.join(" ", words));
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		JavaPlugin plugin = commands.get(label.toLowerCase());
		if (plugin == null) {
			System.out.println("Unknown command: /" + label);
		} else {
			// The return value is dropped. Bukkit instead sends the plugin.yml usage text when
			// onCommand returns false, and it checks the command's declared permission before the
			// call.
			plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.server = server;
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				server.load(jar);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.trim().isEmpty()) {
					server.run(line.trim().split("\\s+"));
				}
			} catch (Exception e) {
				System.out.println("Cannot run \"" + line.trim() + "\": " + e);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}
}
