/*
 * Registers one electric distributor in three variants that differ only by registry path. Each
 * variant is a DistributorBlock with steel properties plus a BlockItem at the same path, and a
 * single block entity type and a single menu type serve all three. The item and block-entity
 * suppliers read the block holders through get(), so initialize() runs the block registry before
 * the others. The menu type always builds an ElectricMachineMenu fixed to the distributor kind.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.distributor.DistributorBlock;
import com.sytenia.common.gameplay.distributor.DistributorBlockEntity;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class HumanDistributor {
    /**
     * Each registry belongs to this class and writes into the matching vanilla registry once
     * initialize() calls registerAll() on it.
     */
    private static final BLibRegistry<Block> BLOCKS =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS =
            Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS =
            Human.MOD.registries().create(BuiltInRegistries.MENU);

    public static final BLibHolder<Block> DISTRIBUTOR = BLOCKS.createHolder(
            "electric_distributor", () -> new DistributorBlock(properties()));
    public static final BLibHolder<Block> WY_DISTRIBUTOR = BLOCKS.createHolder(
            "wy_electric_distributor", () -> new DistributorBlock(properties()));
    public static final BLibHolder<Block> USCM_DISTRIBUTOR = BLOCKS.createHolder(
            "uscm_electric_distributor", () -> new DistributorBlock(properties()));

    /**
     * Items reuse the block paths, so each variant's block and item share one id.
     */
    public static final BLibHolder<Item> DISTRIBUTOR_ITEM = ITEMS.createHolder(
            "electric_distributor",
            () -> new BlockItem(DISTRIBUTOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> WY_DISTRIBUTOR_ITEM = ITEMS.createHolder(
            "wy_electric_distributor",
            () -> new BlockItem(WY_DISTRIBUTOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> USCM_DISTRIBUTOR_ITEM = ITEMS.createHolder(
            "uscm_electric_distributor",
            () -> new BlockItem(USCM_DISTRIBUTOR.get(), new Item.Properties()));

    /**
     * The holder's type parameter is the ElectricMachineBlockEntity base, while instances come
     * from DistributorBlockEntity::new. The type accepts all three distributor blocks, and
     * build(null) attaches no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>>
            DISTRIBUTOR_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder(
                    "electric_distributor",
                    () -> BlockEntityType.Builder.<ElectricMachineBlockEntity>of(
                            DistributorBlockEntity::new,
                            DISTRIBUTOR.get(),
                            WY_DISTRIBUTOR.get(),
                            USCM_DISTRIBUTOR.get())
                            .build(null));

    /**
     * The menu factory ignores which variant was opened and always passes
     * ElectricMachineKind.DISTRIBUTOR; the empty FeatureFlagSet keeps the menu type enabled
     * without requiring any feature flag.
     */
    public static final BLibHolder<MenuType<ElectricMachineMenu>> DISTRIBUTOR_MENU =
            MENUS.createHolder(
                    "electric_distributor",
                    () -> new MenuType<>(
                            (id, inv) -> new ElectricMachineMenu(
                                    ElectricMachineKind.DISTRIBUTOR, id, inv),
                            FeatureFlagSet.of()));

    private HumanDistributor() {}

    /**
     * Called once per block supplier, so every variant is built from HumanBlockProperties.STEEL.
     */
    private static BlockBehaviour.Properties properties() {
        return HumanBlockProperties.STEEL.build();
    }

    /**
     * Blocks go first because the item and block-entity suppliers call get() on the block holders.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
