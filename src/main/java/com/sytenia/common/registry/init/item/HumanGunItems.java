package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.GunConfig;
import com.sytenia.common.gameplay.item.gun.GunFireModeConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * The mod's guns.
 */
public final class HumanGunItems {

    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final BLibHolder<Item> M41A_PULSE_RIFLE = ITEMS.createHolder("m41a_pulse_rifle",
            () -> new GunItem(new GunConfig(new GunFireModeConfig(32), HumanItems.CASELESS_BULLET::get), new Item.Properties().stacksTo(1)));
    public static final BLibHolder<Item> M42A3_SNIPER_RIFLE = ITEMS.createHolder("m42a3_sniper_rifle",
            () -> new GunItem(new GunConfig(new GunFireModeConfig(64), HumanItems.HEAVY_BULLET::get), new Item.Properties().stacksTo(1)));

    private HumanGunItems() {}

    public static void initialize() {
        ITEMS.registerAll();
    }
}
