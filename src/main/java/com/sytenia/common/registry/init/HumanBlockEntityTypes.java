package com.sytenia.common.registry.init;

import com.sytenia.common.gameplay.block.entity.LeadChestBlockEntity;
import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.block.entity.IndustrialFurnaceBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Block entity types of the blocks in HumanBlocks.
 */
public final class HumanBlockEntityTypes {

    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    // --- Pipes, fluids and storage (part pipes/fluids) ---
    public static final BLibHolder<BlockEntityType<CanisterBlockEntity>> CANISTER = BLOCK_ENTITY_TYPES.createHolder("canister",
        () -> BlockEntityType.Builder.of(CanisterBlockEntity::new, HumanBlocks.CANISTER_BLOCK.get()).build(null));

    // --- Machines (part electric processing machines) ---
    public static final BLibHolder<BlockEntityType<IndustrialFurnaceBlockEntity>> INDUSTRIAL_FURNACE = BLOCK_ENTITY_TYPES.createHolder("industrial_furnace",
        () -> BlockEntityType.Builder.of(IndustrialFurnaceBlockEntity::new, HumanBlocks.INDUSTRIAL_FURNACE.get()).build(null));
    // --- Cosmetics and decoration: special chests ---
    public static final BLibHolder<BlockEntityType<AmmoChestBlockEntity>> AMMO_CHEST = BLOCK_ENTITY_TYPES.createHolder("ammo_chest",
        () -> BlockEntityType.Builder.of(AmmoChestBlockEntity::new, HumanBlocks.AMMO_CHEST.get()).build(null));
    public static final BLibHolder<BlockEntityType<LeadChestBlockEntity>> LEAD_CHEST = BLOCK_ENTITY_TYPES.createHolder("lead_chest",
        () -> BlockEntityType.Builder.of(LeadChestBlockEntity::new, HumanBlocks.LEAD_CHEST.get()).build(null));

    private HumanBlockEntityTypes() {}

    public static void initialize() {
        BLOCK_ENTITY_TYPES.registerAll();
    }
}
