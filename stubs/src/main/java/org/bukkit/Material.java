// Stand-in for Bukkit's Material: a handful of common materials.
package org.bukkit;

public enum Material {
	STONE, DIRT, COBBLESTONE, WOOD, LOG, SAND, GLASS, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, BREAD, APPLE, TORCH
}
