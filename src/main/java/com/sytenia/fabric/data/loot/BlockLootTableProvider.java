package com.sytenia.fabric.data.loot;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlock;
import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlockEntity;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.block.power.FusePanelBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.fabrication.DriveBayBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.analyzer.GeneAnalyzerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.recombinator.GeneRecombinatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.splicer.GeneSplicerBlockEntity;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider;
import net.minecraft.advancements.critereon.StatePropertiesPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.CopyComponentsFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemBlockStatePropertyCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

/**
 * Block loot: every block of the mod that has an item and a loot table of its own drops itself once. A door drops
 * from its lower half, a block made of parts (a "part" or "cell" property) from the part it is placed as, its core;
 * the quarry terminal drops nothing, as its brain drops the terminal with what it holds; the latex cauldron drops a
 * cauldron. A block whose block entity writes components onto its item keeps them (copied from the block entity). An
 * ore with a raw item drops that item.
 */
public class BlockLootTableProvider extends FabricBlockLootTableProvider {
    /** Block entities that write components onto their block's item (collectImplicitComponents) and read them back. */
    private static final List<Class<? extends BlockEntity>> KEEP_COMPONENTS = List.of(ChestBlockEntity.class,
            PowerNodeBlockEntity.class, ElectricMachineBlockEntity.class, CryotubeControllerBlockEntity.class,
            CosmeticCrafterBlockEntity.class, DriveBayBlockEntity.class, FabricatorBlockEntity.class,
            GeneAnalyzerBlockEntity.class, GeneRecombinatorBlockEntity.class, GeneSeparatorBlockEntity.class,
            GeneSplicerBlockEntity.class, GeneStorageBlockEntity.class);

    public BlockLootTableProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    @Override
    public void generate() {
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals(HumanResources.location("").getNamespace())) continue;
            if (block.asItem() == Items.AIR || block.getLootTable() == null) continue;
            // A block that drops like another one has that block's table.
            if (!block.getLootTable().location().equals(BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/"))) continue;
            add(block, table(block));
        }
        // The latex cauldron has no item of its own: it drops the cauldron, as vanilla's filled cauldrons do.
        add(CoreBlocks.LATEX_CAULDRON.get(), createSingleItemTable(Items.CAULDRON));
    }

    private LootTable.Builder table(Block block) {
        if (block instanceof DoorBlock) return createDoorTable(block);
        if (block instanceof QuarryTerminalBlock) return noDrop();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        Item raw = BuiltInRegistries.ITEM.get(id.withPath(path -> "raw_" + path.replace("deepslate_", "").replace("_ore", "")));
        if (id.getPath().endsWith("_ore") && raw != Items.AIR) return createOreDrop(block, raw);

        LootPoolSingletonContainer.Builder<?> drop = LootItem.lootTableItem(block);
        BlockEntity entity = block instanceof EntityBlock entityBlock ? entityBlock.newBlockEntity(BlockPos.ZERO, block.defaultBlockState()) : null;
        if (KEEP_COMPONENTS.stream().anyMatch(type -> type.isInstance(entity))) {
            CopyComponentsFunction.Builder copy = CopyComponentsFunction.copyComponents(CopyComponentsFunction.Source.BLOCK_ENTITY);
            // These spill their contents when removed, so their item keeps the rest only.
            if (block instanceof FusePanelBlock || block instanceof CryotubeControllerBlock) copy.exclude(DataComponents.CONTAINER);
            drop.apply(copy);
        }
        Property<?> part = block.getStateDefinition().getProperty("part");
        if (part == null) part = block.getStateDefinition().getProperty("cell");
        if (part != null) drop.when(LootItemBlockStatePropertyCondition.hasBlockStateProperties(block)
                .setProperties(StatePropertiesPredicate.Builder.properties().hasProperty(part, valueName(block.defaultBlockState(), part))));
        return LootTable.lootTable().withPool(LootPool.lootPool().setRolls(ConstantValue.exactly(1.0F)).add(drop));
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.getName(state.getValue(property));
    }
}
