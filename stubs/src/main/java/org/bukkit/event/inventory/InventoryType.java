// Stand-in for Bukkit's InventoryType: the chest and its 27 slots.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27);

	private final int defaultSize;

	InventoryType(int defaultSize) {
		this.defaultSize = defaultSize;
	}

	public int getDefaultSize() {
		return defaultSize;
	}
}
