package com.sytenia.client.screen;

import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.tag.HumanItemTags;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The Machinist's Workbench screen: the electronics workstation screen with two
 * tabs, machines and upgrades. Items tagged {@code machinist_upgrades} go on the
 * upgrades tab, everything else on the machines tab.
 */
public class MachinistWorkbenchScreen extends ElectronicsWorkstationScreen {

    /** The machines tab. */
    private static final int TAB_MACHINES = 0;

    /** The upgrades tab. */
    private static final int TAB_UPGRADES = 1;

    /** The tab last shown, reopened next time. */
    private static int lastTab = TAB_MACHINES;

    public MachinistWorkbenchScreen(ElectronicsWorkstationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected boolean onTab(ItemStack item, int tab) {
        boolean upgrade = item.is(HumanItemTags.MACHINIST_UPGRADES);
        // Every item lands on exactly one tab, and any index other than TAB_UPGRADES counts as
        // machines.
        return tab == TAB_UPGRADES ? upgrade : !upgrade;
    }

    @Override
    protected int rememberedTab() {
        // lastTab is static, so it is shared by every workbench screen and kept until the client
        // exits.
        return lastTab;
    }

    @Override
    protected void rememberTab(int tab) {
        lastTab = tab;
    }

    @Override
    protected Component tabName(int index) {
        // Any index other than TAB_UPGRADES is named as the machines tab.
        return Component.translatable(index == TAB_UPGRADES
                ? "gui.avp_human.machinist_workbench.tab.upgrades"
                : "gui.avp_human.machinist_workbench.tab.machines");
    }

    @Override
    protected ItemStack tabIcon(int index) {
        // The icons follow the same rule: speed upgrade for upgrades, electric furnace otherwise.
        return index == TAB_UPGRADES ? new ItemStack(HumanItems.SPEED_UPGRADE.get()) : new ItemStack(HumanBlockItems.ELECTRIC_FURNACE.get());
    }
}
