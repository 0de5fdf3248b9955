package com.sytenia.common.data.loot;

import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Extra drops added to vanilla loot tables. Each entry is a weapon <em>blueprint</em>
 * with a chance to appear in the respective structure's loot.
 */
public final class HumanVanillaLoot {

    /** Chance for the big underwater ruin. */
    public static final float BIG_RUIN_CHANCE = 0.10F;

    /** Chance for the small underwater ruin. */
    public static final float SMALL_RUIN_CHANCE = 0.05F;

    /** Chance for the pillager outpost. */
    public static final float PILLAGER_OUTPOST_CHANCE = 0.10F;

    private HumanVanillaLoot() {
    }

    /** Extra loot pools to append to the given vanilla table, or the empty list if none. */
    public static List<LootPool.Builder> extraPools(ResourceKey<LootTable> key) {
        // Only these three tables get extra pools, matched by key equality. Both ruin sizes drop
        // the same rifle blueprint, the big ruin at twice the small ruin's chance.
        if (key.equals(BuiltInLootTables.UNDERWATER_RUIN_BIG)) {
            return List.of(blueprint(HumanItems.BLUEPRINT_F903WE_RIFLE.get(), BIG_RUIN_CHANCE));
        }
        if (key.equals(BuiltInLootTables.UNDERWATER_RUIN_SMALL)) {
            return List.of(blueprint(HumanItems.BLUEPRINT_F903WE_RIFLE.get(), SMALL_RUIN_CHANCE));
        }
        if (key.equals(BuiltInLootTables.PILLAGER_OUTPOST)) {
            // The outpost drops the sniper rifle blueprint, not the F903WE.
            return List.of(blueprint(HumanItems.BLUEPRINT_M42A3_SNIPER_RIFLE.get(), PILLAGER_OUTPOST_CHANCE));
        }
        return List.of();
    }

    /**
     * Extra archaeology entries for the given vanilla archaeology table, or the empty
     * list if none.
     */
    public static List<Item> extraArchaeologyEntries(ResourceKey<LootTable> key) {
        // Only the rare trail ruins table gets an entry. Items are returned rather than pools, so
        // the caller decides how they join the archaeology table.
        if (key.equals(BuiltInLootTables.TRAIL_RUINS_ARCHAEOLOGY_RARE)) {
            return List.of(HumanItems.BLUEPRINT_F903WE_RIFLE.get());
        }
        return List.of();
    }

    /**
     * One roll gated by a random-chance condition: the pool yields exactly one blueprint with
     * probability chance and nothing otherwise, e.g. 0.10 gives about one chest in ten.
     */
    private static LootPool.Builder blueprint(Item blueprint, float chance) {
        return LootPool.lootPool()
                .setRolls(ConstantValue.exactly(1.0F))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .add(LootItem.lootTableItem(blueprint));
    }
}
