// Stand-in for BLib's BLibInventoryHolder: only what this project calls.
package com.blib.api.common.inventory.v1;

/** Something (usually a mob) that carries a BLibInventory. */
public interface BLibInventoryHolder {
    BLibInventory getInventory();
}
