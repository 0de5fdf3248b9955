/*
 * Declares three cosmetic-crafter machines and a grid of decor blocks, one per design and style
 * pair, and queues them in block, item, block-entity and menu registries created from the mod's
 * registries. Construction is left to suppliers, and the item and block-entity suppliers read
 * block holders through get(). The static block fills the decor maps between the crafter fields
 * and the decor block-entity field. initialize() then runs the four registries with blocks first.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterMenu;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticFunctions;
import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public final class HumanCosmetics {

    /**
     * Four registry handles, one per vanilla registry; each receives the holders created from it
     * in this class, and initialize() calls registerAll() on each.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    /** One crafter block per style, all sharing the same block entity and menu. */
    public static final BLibHolder<Block> COSMETIC_CRAFTER = BLOCKS.createHolder("cosmetic_crafter",
            () -> new CosmeticCrafterBlock(machineProperties(), CosmeticStyle.INDUSTRIAL));
    public static final BLibHolder<Block> WY_COSMETIC_CRAFTER = BLOCKS.createHolder("wy_cosmetic_crafter",
            () -> new CosmeticCrafterBlock(machineProperties(), CosmeticStyle.WY));
    public static final BLibHolder<Block> USCM_COSMETIC_CRAFTER = BLOCKS.createHolder("uscm_cosmetic_crafter",
            () -> new CosmeticCrafterBlock(machineProperties(), CosmeticStyle.USCM));
    /**
     * Each crafter item wraps its own crafter block, so the three items differ only in id and
     * block.
     */
    public static final BLibHolder<Item> COSMETIC_CRAFTER_ITEM = ITEMS.createHolder("cosmetic_crafter",
            () -> new BlockItem(COSMETIC_CRAFTER.get(), new Item.Properties()));
    public static final BLibHolder<Item> WY_COSMETIC_CRAFTER_ITEM = ITEMS.createHolder("wy_cosmetic_crafter",
            () -> new BlockItem(WY_COSMETIC_CRAFTER.get(), new Item.Properties()));
    public static final BLibHolder<Item> USCM_COSMETIC_CRAFTER_ITEM = ITEMS.createHolder("uscm_cosmetic_crafter",
            () -> new BlockItem(USCM_COSMETIC_CRAFTER.get(), new Item.Properties()));

    /**
     * One block-entity type is valid for all three crafter blocks; build(null) passes no
     * data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<CosmeticCrafterBlockEntity>> CRAFTER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("cosmetic_crafter", () -> BlockEntityType.Builder.of(
                    CosmeticCrafterBlockEntity::new, COSMETIC_CRAFTER.get(), WY_COSMETIC_CRAFTER.get(),
                    USCM_COSMETIC_CRAFTER.get()).build(null));
    /**
     * FeatureFlagSet.of() is empty, so the menu is not gated behind any feature flag.
     */
    public static final BLibHolder<MenuType<CosmeticCrafterMenu>> CRAFTER_MENU =
            MENUS.createHolder("cosmetic_crafter", () -> new MenuType<>(CosmeticCrafterMenu::new, FeatureFlagSet.of()));

    /** Every design x style piece, keyed by its block name. */
    public static final Map<String, BLibHolder<Block>> DECOR_BLOCKS = new LinkedHashMap<>();
    /**
     * Keyed by the same names as DECOR_BLOCKS; both LinkedHashMaps keep insertion order, design
     * outer and style inner. For example, 2 designs and 3 styles give 6 entries: design 0 with
     * each style, then design 1 with each style.
     */
    public static final Map<String, BLibHolder<Item>> DECOR_ITEMS = new LinkedHashMap<>();

    static {
        // The maps are declared above this block, so they exist when it runs; DECOR_BLOCK_ENTITY
        // is declared below and only reads them inside its supplier.
        for (CosmeticDesign design : CosmeticDesign.values()) {
            for (CosmeticStyle style : CosmeticStyle.values()) {
                String name = design.blockName(style);
                // The item supplier below captures this block holder, so each decor item resolves
                // to the block created for the same name.
                BLibHolder<Block> block = BLOCKS.createHolder(name,
                        () -> CosmeticBlock.create(decorProperties(), design, style));
                DECOR_BLOCKS.put(name, block);
                DECOR_ITEMS.put(name, ITEMS.createHolder(name, () -> new BlockItem(block.get(), new Item.Properties())));
            }
        }
    }

    /**
     * Every decor piece shares one block-entity type; allDecorBlocks() runs only when this
     * supplier is invoked, and it needs every decor block holder to resolve at that point.
     */
    public static final BLibHolder<BlockEntityType<CosmeticBlockEntity>> DECOR_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("cosmetic_decor", () -> BlockEntityType.Builder.of(
                    CosmeticBlockEntity::new, allDecorBlocks()).build(null));

    private HumanCosmetics() {
    }

    /**
     * Recomputes each name in the same design-then-style order as the static block and looks it
     * up, so the array lines up with the map's entries.
     */
    private static net.minecraft.world.level.block.Block[] allDecorBlocks() {
        ArrayList<net.minecraft.world.level.block.Block> blocks = new ArrayList<>();
        for (CosmeticDesign design : CosmeticDesign.values()) {
            for (CosmeticStyle style : CosmeticStyle.values()) {
                blocks.add(DECOR_BLOCKS.get(design.blockName(style)).get());
            }
        }
        return blocks.toArray(new net.minecraft.world.level.block.Block[0]);
    }

    /** All design pieces of one style, in design order. */
    public static List<BLibHolder<Item>> decorItems(CosmeticStyle style) {
        // Returns a new mutable list on each call, one holder per design in enum order, e.g. for
        // USCM every design's USCM variant.
        ArrayList<BLibHolder<Item>> items = new ArrayList<>();
        for (CosmeticDesign design : CosmeticDesign.values()) {
            items.add(DECOR_ITEMS.get(design.blockName(style)));
        }
        return items;
    }

    /** Shared properties of every crafter block. */
    private static BlockBehaviour.Properties machineProperties() {
        // A fresh Properties per call; strength is 5.0 hardness and 1200.0 blast resistance,
        // noOcclusion stops neighbouring faces being culled, and PushReaction.BLOCK stops pistons
        // moving it.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(5.0F, 1200.0F)
                .sound(SoundType.METAL)
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK);
    }

    private static BlockBehaviour.Properties decorProperties() {
        // Softer than the crafters (2.5 hardness, 6.0 blast resistance); light level is computed
        // per block state by CosmeticFunctions.lightLevel.
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(2.5F, 6.0F)
                .sound(SoundType.METAL)
                .noOcclusion()
                .lightLevel(CosmeticFunctions::lightLevel)
                .pushReaction(PushReaction.BLOCK);
    }

    public static void initialize() {
        // Blocks go first because the item and block-entity suppliers call get() on block holders;
        // menus depend on nothing else here.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
