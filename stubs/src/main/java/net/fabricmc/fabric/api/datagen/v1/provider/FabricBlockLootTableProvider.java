// Stand-in for Fabric API's FabricBlockLootTableProvider: only what this project calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntries;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/** Block loot tables (blocks/<id>) that generate adds. */
public abstract class FabricBlockLootTableProvider implements DataProvider {
    protected final FabricDataOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registryLookup;
    private final Map<ResourceLocation, LootTable.Builder> tables = new LinkedHashMap<>();

    protected FabricBlockLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registryLookup) {
        this.output = output;
        this.registryLookup = registryLookup;
    }

    public abstract void generate();

    public void add(Block block, LootTable.Builder table) {
        tables.put(block.getLootTable().location(), table);
    }

    public void dropSelf(Block block) {
        add(block, createSingleItemTable(block));
    }

    public LootTable.Builder createSingleItemTable(ItemLike item) {
        // No survives_explosion condition is added here, unlike vanilla's createSingleItemTable,
        // so the block drops even when an explosion destroys it.
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(item)));
    }

    /** Nothing drops. */
    public static LootTable.Builder noDrop() {
        return LootTable.lootTable();
    }

    /** A door drops once, from its lower half. */
    public LootTable.Builder createDoorTable(Block door) {
        // Vanilla's door table also wraps the pool in a survives_explosion condition; this stub
        // leaves it out.
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(LootItem.lootTableItem(door)
                .when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(door)
                        .setProperties(StatePropertiesPredicate.Builder.properties().hasProperty(DoorBlock.HALF, "lower")))));
    }

    /** An ore drops itself to a Silk Touch tool, otherwise the item: more of it with Fortune, less of it in a blast. */
    public LootTable.Builder createOreDrop(Block ore, Item item) {
        JsonElement entry = JsonParser.parseString("""
                {"type": "minecraft:alternatives", "children": [
                  {"type": "minecraft:item", "name": "%s", "conditions": [{"condition": "minecraft:match_tool", "predicate":
                    {"predicates": {"minecraft:enchantments": [{"enchantments": "minecraft:silk_touch", "levels": {"min": 1}}]}}}]},
                  {"type": "minecraft:item", "name": "%s", "functions": [
                    {"function": "minecraft:apply_bonus", "enchantment": "minecraft:fortune", "formula": "minecraft:ore_drops"},
                    {"function": "minecraft:explosion_decay"}]}]}""".formatted(BuiltInRegistries.ITEM.getKey(ore.asItem()), BuiltInRegistries.ITEM.getKey(item)));
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).with(LootPoolEntries.fromJson(entry)));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registryLookup.thenCompose(lookup -> {
            tables.clear();
            // Blocks left without a table pass unnoticed here, while Fabric API, under strict
            // validation, fails on any of the mod's blocks that has no loot table.
            generate();
            return SimpleFabricLootTableProvider.write(output, cache, tables);
        });
    }

    @Override
    public String getName() {
        return "Block Loot Tables";
    }
}
