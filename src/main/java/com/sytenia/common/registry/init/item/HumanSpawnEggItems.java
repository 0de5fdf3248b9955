/*
 * Registers a spawn egg item for each of nine mob types through a registry the mod creates over
 * the vanilla item registry. Each field passes a registry path, an entity type supplier and two
 * RGB colours to egg(), which returns a holder whose item is built later. Class loading runs the
 * field initializers from top to bottom, and initialize() then asks the registry to register every
 * holder created on it.
 */
package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.registry.init.HumanEntityTypes;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;

/**
 * One spawn egg for each of the mod's mobs; the spawn egg creative tab lists them.
 */
public final class HumanSpawnEggItems {

    /**
     * This must stay above the egg fields. Static initializers run in textual order, and each
     * egg() call below uses ITEMS, which would still be null if this line came later.
     */
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final BLibHolder<Item> MARINE_DOG_SPAWN_EGG = egg("marine_dog_spawn_egg", HumanEntityTypes.MARINE_DOG, 0x4B4F3A, 0xC8B48C);
    public static final BLibHolder<Item> COLONIST_SPAWN_EGG = egg("colonist_spawn_egg", HumanEntityTypes.COLONIST, 0x8C6E4B, 0xE0C8A0);
    public static final BLibHolder<Item> MARINE_SPAWN_EGG = egg("marine_spawn_egg", HumanEntityTypes.MARINE, 0x3B4A2A, 0x7A8C5A);
    public static final BLibHolder<Item> TACTICAL_MARINE_SPAWN_EGG = egg("tactical_marine_spawn_egg", HumanEntityTypes.TACTICAL_MARINE, 0x2A3320, 0x5A6B40);
    public static final BLibHolder<Item> WY_COMMANDO_SPAWN_EGG = egg("wy_commando_spawn_egg", HumanEntityTypes.WY_COMMANDO, 0x2B2B2B, 0xD4A017);
    public static final BLibHolder<Item> WY_ELITE_SPAWN_EGG = egg("wy_elite_spawn_egg", HumanEntityTypes.WY_ELITE, 0x1E1E1E, 0xE8E8E8);
    public static final BLibHolder<Item> WY_SPEC_OPS_COMMANDO_SPAWN_EGG = egg("wy_spec_ops_commando_spawn_egg", HumanEntityTypes.WY_SPEC_OPS_COMMANDO, 0x151A22, 0xD4A017);
    public static final BLibHolder<Item> WY_SPEC_OPS_ELITE_SPAWN_EGG = egg("wy_spec_ops_elite_spawn_egg", HumanEntityTypes.WY_SPEC_OPS_ELITE, 0x151A22, 0xE8E8E8);
    public static final BLibHolder<Item> WY_APE_TROOPER_SPAWN_EGG = egg("wy_ape_trooper_spawn_egg", HumanEntityTypes.WY_APE_TROOPER, 0x3A3A3A, 0x9A2A2A);

    private HumanSpawnEggItems() {}

    private static BLibHolder<Item> egg(String path, Supplier<? extends EntityType<? extends Mob>> type, int background, int highlight) {
        // The item is built inside the lambda, so type.get() reads the entity type only when the
        // supplier is invoked, not when this class loads. The colours are 0xRRGGBB ints: for the
        // marine dog egg, 0x4B4F3A is the background and 0xC8B48C the spots.
        return ITEMS.createHolder(path, () -> new SpawnEggItem(type.get(), background, highlight, new Item.Properties()));
    }

    public static void initialize() {
        ITEMS.registerAll();
    }
}
