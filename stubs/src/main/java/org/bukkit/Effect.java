// Stand-in for Bukkit's Effect: the effects the plugins play.
package org.bukkit;

public enum Effect {
	LAVA_POP, MOBSPAWNER_FLAMES
}
