/*
 * Declares a creative battery and a creative fluid tank, with their items and block-entity types,
 * queued in three registries from the mod's registries and registered by initialize(). Each item
 * and block-entity supplier reads its block through get(), which ties every type to exactly one
 * block.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.creative.CreativeBatteryBlock;
import com.sytenia.common.gameplay.block.creative.CreativeBatteryBlockEntity;
import com.sytenia.common.gameplay.block.creative.CreativeBlockItem;
import com.sytenia.common.gameplay.block.creative.CreativeFluidTankBlock;
import com.sytenia.common.gameplay.block.creative.CreativeFluidTankBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Creative battery and creative fluid tank: their blocks, {@link CreativeBlockItem} items and block entities.
 */
public final class HumanCreativeBlocks {

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Both blocks copy every property of the iron block through ofFullCopy; the tank also adds
     * noOcclusion, so neighbouring faces are not culled behind it.
     */
    public static final BLibHolder<Block> CREATIVE_BATTERY = BLOCKS.createHolder("creative_battery",
            () -> new CreativeBatteryBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)));
    public static final BLibHolder<Block> CREATIVE_FLUID_TANK = BLOCKS.createHolder("creative_fluid_tank",
            () -> new CreativeFluidTankBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK).noOcclusion()));

    /**
     * Both items use CreativeBlockItem instead of a plain BlockItem and carry EPIC rarity.
     */
    public static final BLibHolder<Item> CREATIVE_BATTERY_ITEM = ITEMS.createHolder("creative_battery",
            () -> new CreativeBlockItem(CREATIVE_BATTERY.get(), new Item.Properties().rarity(Rarity.EPIC)));
    public static final BLibHolder<Item> CREATIVE_FLUID_TANK_ITEM = ITEMS.createHolder("creative_fluid_tank",
            () -> new CreativeBlockItem(CREATIVE_FLUID_TANK.get(), new Item.Properties().rarity(Rarity.EPIC)));

    /**
     * Each block-entity type is valid only for its single block; build(null) passes no data-fixer
     * type.
     */
    public static final BLibHolder<BlockEntityType<CreativeBatteryBlockEntity>> CREATIVE_BATTERY_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("creative_battery", () -> BlockEntityType.Builder
                    .of(CreativeBatteryBlockEntity::new, CREATIVE_BATTERY.get()).build(null));
    public static final BLibHolder<BlockEntityType<CreativeFluidTankBlockEntity>> CREATIVE_FLUID_TANK_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("creative_fluid_tank", () -> BlockEntityType.Builder
                    .of(CreativeFluidTankBlockEntity::new, CREATIVE_FLUID_TANK.get()).build(null));

    private HumanCreativeBlocks() {
    }

    public static void initialize() {
        // Blocks go first because the item and block-entity suppliers call get() on the block
        // holders.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
    }
}
