// Stand-in for Bukkit's World: a played sound is printed as one line.
package org.bukkit;

public class World {
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("sound " + sound);
	}
}
