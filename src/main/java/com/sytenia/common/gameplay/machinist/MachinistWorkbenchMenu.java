/*
 * Machinist workbench menu: an electronics workstation menu bound to the machinist menu type and
 * the BENCH crafting set.
 */
package com.sytenia.common.gameplay.machinist;

import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.gameplay.workstation.MachinistCrafting;
import com.sytenia.common.registry.init.HumanMachinist;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MachinistWorkbenchMenu extends ElectronicsWorkstationMenu {
    public MachinistWorkbenchMenu(int containerId, Inventory inventory) {
        // Without a container argument, a fresh empty 56-slot SimpleContainer is used as storage.
        this(containerId, inventory, new SimpleContainer(56));
    }

    public MachinistWorkbenchMenu(int containerId, Inventory inventory, Container storageContainer) {
        // MachinistCrafting.BENCH selects which recipes this bench offers.
        super(HumanMachinist.WORKBENCH_MENU.get(), MachinistCrafting.BENCH, containerId, inventory, storageContainer);
    }
}
