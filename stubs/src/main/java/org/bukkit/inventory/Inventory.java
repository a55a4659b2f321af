// Stand-in for Bukkit's Inventory: a titled row of slots, empty ones null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.ListIterator;

import org.bukkit.Material;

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

	/** Empties every slot that holds the material. */
	public void remove(Material material) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].getType() == material) {
				slots[i] = null;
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
