// Stand-in for Bukkit's Command: a command declared in a plugin.yml.
package org.bukkit.command;

public class Command {
}
