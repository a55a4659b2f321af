// Stand-in for Bukkit's JavaPlugin: a loaded plugin with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	/** plugins/NAME/config.yml, set by the server that loads the plugin. */
	public File configFile;
	private ConfigurationSection config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}

	/** Read from config.yml on first use; empty when there is none. */
	public ConfigurationSection getConfig() {
		if (config == null) {
			try (Reader in = new FileReader(configFile)) {
				config = new ConfigurationSection(new Yaml().load(in));
			} catch (IOException e) {
				config = new ConfigurationSection(null);
			}
		}
		return config;
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		configFile.getParentFile().mkdirs();
		try (Writer out = new FileWriter(configFile)) {
			new Yaml(options).dump(getConfig().toMap(), out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
