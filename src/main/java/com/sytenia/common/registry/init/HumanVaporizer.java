/*
 * Registers the vaporizer: three base blocks that differ only in registry id, a separate top
 * block, block items for the three base blocks, a block entity type and a menu type. No dedicated
 * block entity class is used. The shared ElectricMachineBlockEntity is built with the VAPORIZER
 * kind, and the menu uses the same kind. All objects come from lazy suppliers, and initialize
 * registers blocks, items, block entity types and menus in that order.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.vaporizer.VaporizerBlock;
import com.sytenia.common.gameplay.vaporizer.VaporizerTopBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Vaporizer game objects. Reuses the shared ElectricMachineBlockEntity. */
public final class HumanVaporizer {
    private static final BLibRegistry<Block> BLOCKS =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS =
            Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS =
            Human.MOD.registries().create(BuiltInRegistries.MENU);

    public static final BLibHolder<Block> VAPORIZER =
            BLOCKS.createHolder("vaporizer", () -> new VaporizerBlock(properties()));
    public static final BLibHolder<Block> WY_VAPORIZER =
            BLOCKS.createHolder("wy_vaporizer", () -> new VaporizerBlock(properties()));
    public static final BLibHolder<Block> USCM_VAPORIZER =
            BLOCKS.createHolder("uscm_vaporizer", () -> new VaporizerBlock(properties()));
    // Upper part of the vaporizer; it has no loot table and drops nothing itself.
    public static final BLibHolder<Block> VAPORIZER_TOP =
            BLOCKS.createHolder("vaporizer_top", () -> new VaporizerTopBlock(properties().noLootTable()));

    /**
     * Only the three base blocks get an item. VAPORIZER_TOP has none, so it is never held in an
     * inventory as its own item.
     */
    public static final BLibHolder<Item> VAPORIZER_ITEM =
            ITEMS.createHolder("vaporizer", () -> new BlockItem(VAPORIZER.get(), new Item.Properties()));
    public static final BLibHolder<Item> WY_VAPORIZER_ITEM =
            ITEMS.createHolder("wy_vaporizer", () -> new BlockItem(WY_VAPORIZER.get(), new Item.Properties()));
    public static final BLibHolder<Item> USCM_VAPORIZER_ITEM =
            ITEMS.createHolder("uscm_vaporizer", () -> new BlockItem(USCM_VAPORIZER.get(), new Item.Properties()));

    /**
     * The valid-block list names only the three base blocks, so VAPORIZER_TOP is not a valid
     * holder of this block entity. The lambda fixes the kind to VAPORIZER for every instance, and
     * build(null) supplies no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> VAPORIZER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("vaporizer", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new ElectricMachineBlockEntity(ElectricMachineKind.VAPORIZER, pos, state),
                    VAPORIZER.get(), WY_VAPORIZER.get(), USCM_VAPORIZER.get()
            ).build(null));

    public static final BLibHolder<MenuType<ElectricMachineMenu>> VAPORIZER_MENU =
            MENUS.createHolder("vaporizer", () -> new MenuType<>(
                    (id, inventory) -> new ElectricMachineMenu(ElectricMachineKind.VAPORIZER, id, inventory),
                    FeatureFlagSet.of()
            ));

    private HumanVaporizer() {}

    /**
     * Returns a new builder on every call, so the noLootTable() added for the top block does not
     * carry over to the base blocks. Strength 5.0 is the destroy time and 6.0 the explosion
     * resistance. noOcclusion keeps the block from hiding neighbouring faces, and
     * requiresCorrectToolForDrops makes breaking without a suitable tool drop nothing.
     * PushReaction.BLOCK stops pistons from moving it.
     */
    private static BlockBehaviour.Properties properties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(5.0F, 6.0F)
                .sound(SoundType.METAL)
                .noOcclusion()
                .requiresCorrectToolForDrops()
                .pushReaction(PushReaction.BLOCK);
    }

    /**
     * Blocks go first because the item and block entity suppliers read the block holders.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
