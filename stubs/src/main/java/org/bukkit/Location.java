// Stand-in for Bukkit's Location: the plugins only hand it back to the player and world.
package org.bukkit;

public class Location {
}
