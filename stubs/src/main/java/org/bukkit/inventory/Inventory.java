// Stand-in for Bukkit's Inventory: a titled row of slots, empty ones null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.ListIterator;

public class Inventory {
	private final String title;
	private final ItemStack[] slots;

	public Inventory(int size, String title) {
		this.title = title;
		this.slots = new ItemStack[size];
	}

	/** Puts each stack into the first free slot; a stack with no free slot left is dropped. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int free = Arrays.asList(slots).indexOf(null);
			if (free >= 0) {
				slots[free] = item;
			}
		}
	}

	public ListIterator<ItemStack> iterator() {
		return Arrays.asList(slots).listIterator();
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(title + ", " + slots.length + " slots");
		for (ItemStack item : slots) {
			if (item != null) {
				text.append("\n  ").append(item);
			}
		}
		return text.toString();
	}
}
