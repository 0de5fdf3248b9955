package com.sytenia.common.gameplay.workstation;

import com.sytenia.common.registry.init.item.HumanItems;
import com.sytenia.common.registry.tag.HumanItemTags;

import java.util.List;

import net.minecraft.world.item.Item;

/**
 * The machinist workbench.
 *
 * <p>{@link HumanItemTags#MACHINIST} is what the bench lists as craftable;
 * {@link HumanItemTags#MACHINIST_PARTS} are further items it may craft as intermediates. Listed
 * items are shown in the order below, and items not named there follow alphabetically by id.
 */
public final class MachinistCrafting
{
    /**
     * Unlike ELECTRONICS, the listed tag and the parts tag differ here. Parts are used only as
     * intermediates and are never offered.
     */
    public static final ElectronicsCrafting.Bench BENCH = new ElectronicsCrafting.Bench(HumanItemTags.MACHINIST, HumanItemTags.MACHINIST_PARTS, MachinistCrafting::order);

    private MachinistCrafting()
    {
    }

    private static List<Item> order()
    {
        // An item's position in this list sets its place in the bench. The list is built on each
        // call, so the registered items are read only when craftables asks for the order.
        return List.of(HumanItems.SPEED_UPGRADE.get(), HumanItems.EFFICIENCY_UPGRADE.get(), HumanItems.HUB_UPGRADE.get(), HumanItems.REDSTONE_UPGRADE.get(), HumanItems.CAPACITY_UPGRADE.get(), HumanItems.TRANSFER_UPGRADE.get(), HumanItems.EMERGENCY_UPGRADE.get(), HumanItems.ALARM_UPGRADE.get(), HumanItems.ARMORED_UPGRADE.get(), HumanItems.RANGE_UPGRADE.get(), HumanItems.WIDE_CONE_UPGRADE.get(), HumanItems.COOLING_UPGRADE.get(), HumanItems.DEFENSE_UPGRADE.get(), HumanItems.CASELESS_AMMO_UPGRADE.get(), HumanItems.ROCKET_AMMO_UPGRADE.get());
    }
}
