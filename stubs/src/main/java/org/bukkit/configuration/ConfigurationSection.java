// Stand-in for Bukkit's ConfigurationSection: values and nested sections by dotted path, in order.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public ConfigurationSection(Map<?, ?> map) {
		if (map != null) {
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				Object value = entry.getValue();
				values.put(String.valueOf(entry.getKey()),
						value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : value);
			}
		}
	}

	public Object get(String path) {
		int dot = path.indexOf('.');
		Object value = values.get(dot < 0 ? path : path.substring(0, dot));
		if (dot < 0) {
			return value;
		}
		return value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1)) : null;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			// A null value is stored under the key, so the key stays in getKeys and toMap. Bukkit
			// removes the key instead.
			values.put(path, value);
			return;
		}
		ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
		if (child == null) {
			child = createSection(path.substring(0, dot));
		}
		child.set(path.substring(dot + 1), value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	/** Replaces whatever stands at the path with a new empty section. */
	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection(null);
		set(path, section);
		return section;
	}

	public Set<String> getKeys(boolean deep) {
		// deep is ignored and only the top-level keys are returned. Bukkit includes nested paths
		// when deep is true.
		return values.keySet();
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** Nested maps, as SnakeYAML writes them. */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
		}
		return map;
	}
}
