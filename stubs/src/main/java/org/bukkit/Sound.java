// Stand-in for Bukkit's Sound (1.8 names): the sounds the plugins play.
package org.bukkit;

public enum Sound {
	GHAST_SCREAM2, ORB_PICKUP
}
