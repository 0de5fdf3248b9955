/*
 * Declares one block item for each titanium block, pairing each with the same-named block supplier
 * in HumanTitaniumBlocks and queuing it on one item registry under its path. All public fields
 * pass through create, which turns the block supplier into a deferred BlockItem factory and gives
 * it to REGISTRY.createHolder; the returned holder becomes the field value. Static initialization
 * creates all the holders in declaration order. initialize() then hands the whole queue to
 * registerAll. The registry field must be declared before the holders, or create would run against
 * a null REGISTRY during class initialization.
 */
package com.sytenia.common.registry.init.item.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.registry.init.block.HumanTitaniumBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Registers block items for Titanium blocks
 */
public class HumanTitaniumBlockItems {
  
    // Registry Helper
    private static final BLibRegistry<Item> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // REGISTRATIONS

    // Titanium Blocks
    public static final BLibHolder<BlockItem> CHISELED_TITANIUM = create("chiseled_titanium", HumanTitaniumBlocks.CHISELED_TITANIUM);
    /**
     * Each holder's path is the registered name, normally the field name lowercased. Its block
     * argument must be the matching HumanTitaniumBlocks supplier so the item places the right
     * block.
     */
    public static final BLibHolder<BlockItem> CUT_TITANIUM = create("cut_titanium", HumanTitaniumBlocks.CUT_TITANIUM);
    public static final BLibHolder<BlockItem> CUT_TITANIUM_SLAB = create("cut_titanium_slab", HumanTitaniumBlocks.CUT_TITANIUM_SLAB);
    public static final BLibHolder<BlockItem> CUT_TITANIUM_STAIRS = create("cut_titanium_stairs", HumanTitaniumBlocks.CUT_TITANIUM_STAIRS);

    /**
     * Field order decides the order in which createHolder is called, because static initializers
     * run top to bottom.
     */
    public static final BLibHolder<BlockItem> TITANIUM_BLOCK = create("titanium_block", HumanTitaniumBlocks.TITANIUM_BLOCK);
    public static final BLibHolder<BlockItem> TITANIUM_BUTTON = create("titanium_button", HumanTitaniumBlocks.TITANIUM_BUTTON);
    public static final BLibHolder<BlockItem> TITANIUM_CHAIN_FENCE = create("titanium_chain_fence", HumanTitaniumBlocks.TITANIUM_CHAIN_FENCE);
    public static final BLibHolder<BlockItem> TITANIUM_COLUMN = create("titanium_column", HumanTitaniumBlocks.TITANIUM_COLUMN);
    public static final BLibHolder<BlockItem> TITANIUM_DOOR = create("titanium_door", HumanTitaniumBlocks.TITANIUM_DOOR);

    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_SIDING = create("titanium_fastened_siding", HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING);
    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_SIDING_SLAB = create("titanium_fastened_siding_slab", HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_SIDING_STAIRS = create("titanium_fastened_siding_stairs", HumanTitaniumBlocks.TITANIUM_FASTENED_SIDING_STAIRS);

    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_STANDING = create("titanium_fastened_standing", HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING);
    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_STANDING_SLAB = create("titanium_fastened_standing_slab", HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_FASTENED_STANDING_STAIRS = create("titanium_fastened_standing_stairs", HumanTitaniumBlocks.TITANIUM_FASTENED_STANDING_STAIRS);

    public static final BLibHolder<BlockItem> TITANIUM_GRATE = create("titanium_grate", HumanTitaniumBlocks.TITANIUM_GRATE);
    public static final BLibHolder<BlockItem> TITANIUM_GRATE_SLAB = create("titanium_grate_slab", HumanTitaniumBlocks.TITANIUM_GRATE_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_GRATE_STAIRS = create("titanium_grate_stairs", HumanTitaniumBlocks.TITANIUM_GRATE_STAIRS);

    public static final BLibHolder<BlockItem> TITANIUM_PLATING = create("titanium_plating", HumanTitaniumBlocks.TITANIUM_PLATING);
    public static final BLibHolder<BlockItem> TITANIUM_PLATING_SLAB = create("titanium_plating_slab", HumanTitaniumBlocks.TITANIUM_PLATING_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_PLATING_STAIRS = create("titanium_plating_stairs", HumanTitaniumBlocks.TITANIUM_PLATING_STAIRS);
    public static final BLibHolder<BlockItem> TITANIUM_PRESSURE_PLATE = create("titanium_pressure_plate", HumanTitaniumBlocks.TITANIUM_PRESSURE_PLATE);

    public static final BLibHolder<BlockItem> TITANIUM_SIDING = create("titanium_siding", HumanTitaniumBlocks.TITANIUM_SIDING);
    public static final BLibHolder<BlockItem> TITANIUM_SIDING_SLAB = create("titanium_siding_slab", HumanTitaniumBlocks.TITANIUM_SIDING_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_SIDING_STAIRS = create("titanium_siding_stairs", HumanTitaniumBlocks.TITANIUM_SIDING_STAIRS);

    public static final BLibHolder<BlockItem> TITANIUM_SLAB = create("titanium_slab", HumanTitaniumBlocks.TITANIUM_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_STAIRS = create("titanium_stairs", HumanTitaniumBlocks.TITANIUM_STAIRS);

    public static final BLibHolder<BlockItem> TITANIUM_STANDING = create("titanium_standing", HumanTitaniumBlocks.TITANIUM_STANDING);
    public static final BLibHolder<BlockItem> TITANIUM_STANDING_SLAB = create("titanium_standing_slab", HumanTitaniumBlocks.TITANIUM_STANDING_SLAB);
    public static final BLibHolder<BlockItem> TITANIUM_STANDING_STAIRS = create("titanium_standing_stairs", HumanTitaniumBlocks.TITANIUM_STANDING_STAIRS);

    /**
     * The field reads TRAP_DOOR but the path is titanium_trapdoor. Only the string is passed on,
     * so it alone fixes the registered name.
     */
    public static final BLibHolder<BlockItem> TITANIUM_TRAP_DOOR = create("titanium_trapdoor", HumanTitaniumBlocks.TITANIUM_TRAP_DOOR);
    public static final BLibHolder<BlockItem> TITANIUM_TREAD = create("titanium_tread", HumanTitaniumBlocks.TITANIUM_TREAD);
    public static final BLibHolder<BlockItem> TITANIUM_TREAD_SLAB = create("titanium_tread_slab", HumanTitaniumBlocks.TITANIUM_TREAD_SLAB); 
    public static final BLibHolder<BlockItem> TITANIUM_TREAD_STAIRS = create("titanium_tread_stairs", HumanTitaniumBlocks.TITANIUM_TREAD_STAIRS);

    // END REGISTRATION

    // Registration Helpers

    private static BLibHolder<BlockItem> create(String path, Supplier<? extends Block> blockSupplier) {
        // Every holder in this class uses this overload, so each item gets a freshly built
        // Item.Properties with default settings and none is shared between items.
        return create(path, blockSupplier, new Item.Properties());
    }

    private static BLibHolder<BlockItem> create(String path, Supplier<? extends Block> blockSupplier, Item.Properties properties) {
        // The block is looked up only when the BlockItem supplier is invoked, not when the field
        // is assigned. Creating the titanium block items therefore does not require the block
        // suppliers to resolve yet. The captured properties object is the one built for this item
        // alone.
        return createBlockItem(path, () -> new BlockItem(blockSupplier.get(), properties));
    }

    private static BLibHolder<BlockItem> createBlockItem(String path, Supplier<BlockItem> blockItemSupplier) {
        // All registrations go through this single call. It returns the holder produced by
        // createHolder for this path.
        return REGISTRY.createHolder(path, blockItemSupplier);
    }

    /**
     * Finalizes Registration.
     */
    public static void initialize() {
        // Referencing this method triggers class initialization first, so every holder above is
        // already queued when registerAll runs on the shared registry.
        REGISTRY.registerAll();
    }
}
