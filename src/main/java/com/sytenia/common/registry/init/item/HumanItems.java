package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.item.power.BatteryItem;
import com.sytenia.common.gameplay.item.power.HubChipItem;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgrade;
import com.sytenia.common.gameplay.power.upgrade.BatteryUpgradeItem;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCard;
import com.sytenia.common.gameplay.power.upgrade.UpgradeCardItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * The mod's own items that no themed registry class holds.
 */
public final class HumanItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // --- Power grid ---
    /** Rechargeable cell. */
    public static final BLibHolder<Item> BATTERY_PACK = ITEMS.createHolder("battery_pack",
        () -> new BatteryItem(new Item.Properties(), BatteryItem.PACK_CAPACITY, true));
    /** Single-use cell, ten times the pack. */
    public static final BLibHolder<Item> NUCLEAR_BATTERY = ITEMS.createHolder("nuclear_battery",
        () -> new BatteryItem(new Item.Properties(), BatteryItem.NUCLEAR_CAPACITY, false));
    public static final BLibHolder<Item> CAPACITY_UPGRADE = ITEMS.createHolder("capacity_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.CAPACITY, new Item.Properties()));
    public static final BLibHolder<Item> TRANSFER_UPGRADE = ITEMS.createHolder("transfer_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.TRANSFER, new Item.Properties()));
    public static final BLibHolder<Item> EMERGENCY_UPGRADE = ITEMS.createHolder("emergency_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.EMERGENCY, new Item.Properties()));
    public static final BLibHolder<Item> REDSTONE_UPGRADE = ITEMS.createHolder("redstone_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.REDSTONE, new Item.Properties()));
    public static final BLibHolder<Item> ALARM_UPGRADE = ITEMS.createHolder("alarm_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.ALARM, new Item.Properties()));
    public static final BLibHolder<Item> ARMORED_UPGRADE = ITEMS.createHolder("armored_upgrade",
        () -> new BatteryUpgradeItem(BatteryUpgrade.ARMORED, new Item.Properties()));
    public static final BLibHolder<Item> SPEED_UPGRADE = ITEMS.createHolder("speed_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.SPEED, new Item.Properties()));
    public static final BLibHolder<Item> EFFICIENCY_UPGRADE = ITEMS.createHolder("efficiency_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.EFFICIENCY, new Item.Properties()));
    public static final BLibHolder<Item> RANGE_UPGRADE = ITEMS.createHolder("range_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.RANGE, new Item.Properties()));
    public static final BLibHolder<Item> WIDE_CONE_UPGRADE = ITEMS.createHolder("wide_cone_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.WIDE_CONE, new Item.Properties()));
    public static final BLibHolder<Item> COOLING_UPGRADE = ITEMS.createHolder("cooling_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.COOLING, new Item.Properties()));
    public static final BLibHolder<Item> DEFENSE_UPGRADE = ITEMS.createHolder("defense_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.DEFENSE, new Item.Properties()));
    public static final BLibHolder<Item> CASELESS_AMMO_UPGRADE = ITEMS.createHolder("caseless_ammo_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.CASELESS_AMMO, new Item.Properties()));
    public static final BLibHolder<Item> ROCKET_AMMO_UPGRADE = ITEMS.createHolder("rocket_ammo_upgrade",
        () -> new UpgradeCardItem(UpgradeCard.ROCKET_AMMO, new Item.Properties()));
    /** The hub chip: lets a machine be bound to a fuse panel. */
    public static final BLibHolder<Item> HUB_UPGRADE = ITEMS.createHolder("hub_upgrade",
        () -> new HubChipItem(new Item.Properties()));

    private HumanItems() {}

    public static void initialize() {
        ITEMS.registerAll();
    }
}
