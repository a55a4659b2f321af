// Stand-in for Bukkit's ChatColor: the colours the plugins use, each printed as its colour code.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), GOLD('6');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
