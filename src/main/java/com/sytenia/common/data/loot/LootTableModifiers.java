/*
 * Declares the mod's loot additions as static BLibLootModifier constants, each pairing an extra
 * table, built on first use, with the vanilla tables it targets. The blueprint tiers all come from
 * the blueprints helper: one roll that passes a random chance, then an even pick among the listed
 * blueprints. The HumanItems lookups run inside the suppliers, so they happen only when a modifier
 * first builds its table, not when these constants are created.
 */
package com.sytenia.common.data.loot;

import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;

/**
 * The mod's additions to vanilla loot tables: weapon blueprints in structure chests, ranked from the village to the
 * end city, and cobwebs from spiders. Fabric adds them to the tables as they load; NeoForge rolls them through its
 * global loot modifiers.
 */
public final class LootTableModifiers {

    /**
     * Village tier: a 5% chance of the pistol blueprint. Each of the sixteen targeted tables rolls
     * it separately whenever that table is rolled.
     */
    public static final BLibLootModifier VILLAGE_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.05F, HumanItems.BLUEPRINT_M88MOD4_COMBAT_PISTOL.get()),
            List.of(BuiltInLootTables.VILLAGE_WEAPONSMITH, BuiltInLootTables.VILLAGE_TOOLSMITH,
                    BuiltInLootTables.VILLAGE_ARMORER, BuiltInLootTables.VILLAGE_CARTOGRAPHER,
                    BuiltInLootTables.VILLAGE_MASON, BuiltInLootTables.VILLAGE_SHEPHERD,
                    BuiltInLootTables.VILLAGE_BUTCHER, BuiltInLootTables.VILLAGE_FLETCHER,
                    BuiltInLootTables.VILLAGE_FISHER, BuiltInLootTables.VILLAGE_TANNERY,
                    BuiltInLootTables.VILLAGE_TEMPLE, BuiltInLootTables.VILLAGE_DESERT_HOUSE,
                    BuiltInLootTables.VILLAGE_PLAINS_HOUSE, BuiltInLootTables.VILLAGE_TAIGA_HOUSE,
                    BuiltInLootTables.VILLAGE_SNOWY_HOUSE, BuiltInLootTables.VILLAGE_SAVANNA_HOUSE));

    /**
     * Early tier: a 10% chance that, when it passes, picks the pistol or the battle rifle 1 in 2.
     * That gives each blueprint about 5% per roll of these four tables.
     */
    public static final BLibLootModifier EARLY_GAME_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.10F, HumanItems.BLUEPRINT_M88MOD4_COMBAT_PISTOL.get(),
                    HumanItems.BLUEPRINT_M4RA_BATTLE_RIFLE.get()),
            List.of(BuiltInLootTables.DESERT_PYRAMID, BuiltInLootTables.JUNGLE_TEMPLE,
                    BuiltInLootTables.PILLAGER_OUTPOST, BuiltInLootTables.SIMPLE_DUNGEON));

    /**
     * Mid tier: a 15% chance split between the battle rifle and the pulse rifle, so each comes up
     * 7.5% of the time.
     */
    public static final BLibLootModifier MID_GAME_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.15F, HumanItems.BLUEPRINT_M4RA_BATTLE_RIFLE.get(),
                    HumanItems.BLUEPRINT_M41A_PULSE_RIFLE.get()),
            List.of(BuiltInLootTables.ANCIENT_CITY, BuiltInLootTables.ABANDONED_MINESHAFT,
                    BuiltInLootTables.STRONGHOLD_CORRIDOR, BuiltInLootTables.STRONGHOLD_CROSSING,
                    BuiltInLootTables.STRONGHOLD_LIBRARY, BuiltInLootTables.WOODLAND_MANSION));

    /**
     * Nether fortress: the same 15% chance as the mid tier, shifted one blueprint up to the pulse
     * rifle and the sniper rifle.
     */
    public static final BLibLootModifier NETHER_BRIDGE_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.15F, HumanItems.BLUEPRINT_M41A_PULSE_RIFLE.get(),
                    HumanItems.BLUEPRINT_M42A3_SNIPER_RIFLE.get()),
            List.of(BuiltInLootTables.NETHER_BRIDGE));

    /**
     * Bastion treasure: a 25% chance, so the sniper rifle and the rocket launcher each come up
     * 12.5% of the time.
     */
    public static final BLibLootModifier BASTION_TREASURE_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.25F, HumanItems.BLUEPRINT_M42A3_SNIPER_RIFLE.get(),
                    HumanItems.BLUEPRINT_M6B_ROCKET_LAUNCHER.get()),
            List.of(BuiltInLootTables.BASTION_TREASURE));

    /**
     * End city: a 25% chance split between the rocket launcher and the F903WE rifle.
     */
    public static final BLibLootModifier END_GAME_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> blueprints(0.25F, HumanItems.BLUEPRINT_M6B_ROCKET_LAUNCHER.get(),
                    HumanItems.BLUEPRINT_F903WE_RIFLE.get()),
            List.of(BuiltInLootTables.END_CITY_TREASURE));

    /** Spiders drop zero to two cobwebs besides their string. */
    public static final BLibLootModifier SPIDER_COBWEB_LOOT_TABLE_MODIFIER = new BLibLootModifier(
            () -> LootTable.lootTable().withPool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(LootItem.lootTableItem(Items.COBWEB)
                            .apply(SetItemCountFunction.setCount(UniformGenerator.between(0.0F, 2.0F))))),
            List.of(EntityType.SPIDER.getDefaultLootTable()));

    private LootTableModifiers() {
    }

    /** One roll that, with the given chance, yields one of the blueprints (equal weights). */
    private static LootTable.Builder blueprints(float chance, Item... blueprints) {
        // The chance condition sits on the pool, not on the entries. A failed check yields nothing
        // for the whole roll, and a passed one always yields exactly one blueprint.
        LootPool.Builder pool = LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(chance));
        // Every entry gets the default weight, so with n blueprints each one is picked in 1/n of
        // the passing rolls. With no blueprints the pool has no entries and yields nothing.
        for (Item blueprint : blueprints) {
            pool.add(LootItem.lootTableItem(blueprint));
        }
        // Returned unbuilt. BLibLootModifier.getLootTable builds it once and caches the result.
        return LootTable.lootTable().withPool(pool);
    }
}
