/*
 * Declares one block item for each composite block, each built from the matching supplier in
 * HumanCompositeBlocks and queued on a single item registry under a fixed path. Every public field
 * goes through create, which wraps the block supplier in a lazy BlockItem factory and passes it,
 * with its path, to REGISTRY.createHolder; the returned holder is what the field keeps. Because
 * the fields are static, they are all created when the class initializes. initialize() then calls
 * registerAll on that same registry. REGISTRY has to stay declared above the holders, since static
 * fields initialize in textual order and create would otherwise see a null registry.
 */
package com.sytenia.common.registry.init.item.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.registry.init.block.HumanCompositeBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Registers block items for Composite blocks
 */
public class HumanCompositeBlockItems {

    // Registry Helper
    private static final BLibRegistry<Item> REGISTRY = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    // REGISTRATIONS

    // Composite Blocks
    public static final BLibHolder<BlockItem> CHISELED_COMPOSITE = create("chiseled_composite", HumanCompositeBlocks.CHISELED_COMPOSITE);
    /**
     * Each path string is the name handed to createHolder and, apart from the trapdoor entry,
     * equals the field name in lower case. The block argument is the same-named supplier from
     * HumanCompositeBlocks, which keeps item and block paired one to one.
     */
    public static final BLibHolder<BlockItem> CUT_COMPOSITE = create("cut_composite", HumanCompositeBlocks.CUT_COMPOSITE);
    public static final BLibHolder<BlockItem> CUT_COMPOSITE_SLAB = create("cut_composite_slab", HumanCompositeBlocks.CUT_COMPOSITE_SLAB);
    public static final BLibHolder<BlockItem> CUT_COMPOSITE_STAIRS = create("cut_composite_stairs", HumanCompositeBlocks.CUT_COMPOSITE_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_BLOCK = create("composite_block", HumanCompositeBlocks.COMPOSITE_BLOCK);
    public static final BLibHolder<BlockItem> COMPOSITE_BUTTON = create("composite_button", HumanCompositeBlocks.COMPOSITE_BUTTON);
    public static final BLibHolder<BlockItem> COMPOSITE_CHAIN_FENCE = create("composite_chain_fence", HumanCompositeBlocks.COMPOSITE_CHAIN_FENCE);
    public static final BLibHolder<BlockItem> COMPOSITE_COLUMN = create("composite_column", HumanCompositeBlocks.COMPOSITE_COLUMN);
    public static final BLibHolder<BlockItem> COMPOSITE_DOOR = create("composite_door", HumanCompositeBlocks.COMPOSITE_DOOR);

    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_SIDING = create("composite_fastened_siding", HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING);
    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_SIDING_SLAB = create("composite_fastened_siding_slab", HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_SIDING_STAIRS = create("composite_fastened_siding_stairs", HumanCompositeBlocks.COMPOSITE_FASTENED_SIDING_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_STANDING = create("composite_fastened_standing", HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING);
    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_STANDING_SLAB = create("composite_fastened_standing_slab", HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_FASTENED_STANDING_STAIRS = create("composite_fastened_standing_stairs", HumanCompositeBlocks.COMPOSITE_FASTENED_STANDING_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_GRATE = create("composite_grate", HumanCompositeBlocks.COMPOSITE_GRATE);
    public static final BLibHolder<BlockItem> COMPOSITE_GRATE_SLAB = create("composite_grate_slab", HumanCompositeBlocks.COMPOSITE_GRATE_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_GRATE_STAIRS = create("composite_grate_stairs", HumanCompositeBlocks.COMPOSITE_GRATE_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_PLATING = create("composite_plating", HumanCompositeBlocks.COMPOSITE_PLATING);
    public static final BLibHolder<BlockItem> COMPOSITE_PLATING_SLAB = create("composite_plating_slab", HumanCompositeBlocks.COMPOSITE_PLATING_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_PLATING_STAIRS = create("composite_plating_stairs", HumanCompositeBlocks.COMPOSITE_PLATING_STAIRS);
    public static final BLibHolder<BlockItem> COMPOSITE_PRESSURE_PLATE = create("composite_pressure_plate", HumanCompositeBlocks.COMPOSITE_PRESSURE_PLATE);

    public static final BLibHolder<BlockItem> COMPOSITE_SIDING = create("composite_siding", HumanCompositeBlocks.COMPOSITE_SIDING);
    public static final BLibHolder<BlockItem> COMPOSITE_SIDING_SLAB = create("composite_siding_slab", HumanCompositeBlocks.COMPOSITE_SIDING_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_SIDING_STAIRS = create("composite_siding_stairs", HumanCompositeBlocks.COMPOSITE_SIDING_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_SLAB = create("composite_slab", HumanCompositeBlocks.COMPOSITE_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_STAIRS = create("composite_stairs", HumanCompositeBlocks.COMPOSITE_STAIRS);

    public static final BLibHolder<BlockItem> COMPOSITE_STANDING = create("composite_standing", HumanCompositeBlocks.COMPOSITE_STANDING);
    public static final BLibHolder<BlockItem> COMPOSITE_STANDING_SLAB = create("composite_standing_slab", HumanCompositeBlocks.COMPOSITE_STANDING_SLAB);
    public static final BLibHolder<BlockItem> COMPOSITE_STANDING_STAIRS = create("composite_standing_stairs", HumanCompositeBlocks.COMPOSITE_STANDING_STAIRS);

    /**
     * The path is composite_trapdoor while both this field and the block field are spelled
     * TRAP_DOOR. Only the string reaches the registry, so renaming the field leaves the registered
     * name unchanged.
     */
    public static final BLibHolder<BlockItem> COMPOSITE_TRAP_DOOR = create("composite_trapdoor", HumanCompositeBlocks.COMPOSITE_TRAP_DOOR);
    public static final BLibHolder<BlockItem> COMPOSITE_TREAD = create("composite_tread", HumanCompositeBlocks.COMPOSITE_TREAD);
    public static final BLibHolder<BlockItem> COMPOSITE_TREAD_SLAB = create("composite_tread_slab", HumanCompositeBlocks.COMPOSITE_TREAD_SLAB); 
    public static final BLibHolder<BlockItem> COMPOSITE_TREAD_STAIRS = create("composite_tread_stairs", HumanCompositeBlocks.COMPOSITE_TREAD_STAIRS);

    // END REGISTRATION

    // Registration Helpers

    private static BLibHolder<BlockItem> create(String path, Supplier<? extends Block> blockSupplier) {
        // Default overload used by every holder here. Each call builds its own new
        // Item.Properties, so no two items share a properties object and none gets custom
        // settings.
        return create(path, blockSupplier, new Item.Properties());
    }

    private static BLibHolder<BlockItem> create(String path, Supplier<? extends Block> blockSupplier, Item.Properties properties) {
        // The lambda only captures blockSupplier. get() is not called until the item supplier
        // itself runs, so the block need not exist yet when this class initializes. The properties
        // object is captured once and reused on every run of the supplier.
        return createBlockItem(
            path,
            () -> new BlockItem(blockSupplier.get(), properties)
        );
    }

    private static BLibHolder<BlockItem> createBlockItem(String path, Supplier<BlockItem> blockItemSupplier) {
        // Every item in the class funnels through here, so this is the single point where the
        // shared registry is touched. The holder returned is whatever createHolder gives back for
        // the path.
        return REGISTRY.createHolder(path, blockItemSupplier);
    }

    /**
     * Finalizes Registration.
     */
    public static void initialize() {
        // Calling this static method first forces class initialization, which runs every holder
        // initializer above. All items are therefore queued on REGISTRY before registerAll is
        // invoked.
        REGISTRY.registerAll();
    }
}
