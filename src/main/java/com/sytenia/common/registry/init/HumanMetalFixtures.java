/*
 * Declares holders for five metals' chains and ladders and four metals' bars, plus a block item
 * for each and a standalone nugget item, all in two registries taken from the mod's registry set.
 * Each block holder is built from a factory lambda. Every block item factory calls get() on its
 * block holder, so the block registry must be registered before the item registry, which is the
 * order initialize() uses. The chains(), ladders() and bars() lists let other code walk one kind
 * of fixture without naming each holder.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.metal.MetalLadderBlock;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Metal bars, chains and ladders in steel, titanium, ferroaluminum,
 *  aluminum and composite, plus their block items. */
public final class HumanMetalFixtures {

    /**
     * One block registry and one item registry are shared by every holder in this class. They are
     * declared above the holder fields, so static initialization creates them before any
     * createHolder call runs.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /** Iron-bar-profile metal bars. */
    public static final BLibHolder<Block> TITANIUM_BARS = block("titanium_bars", () -> new IronBarsBlock(HumanBlockProperties.TITANIUM_BARS.build()));
    public static final BLibHolder<Block> FERROALUMINUM_BARS = block("ferroaluminum_bars", () -> new IronBarsBlock(HumanBlockProperties.FERROALUMINUM_BARS.build()));
    /**
     * Aluminum and composite bars start from the steel bar property set and only swap the map
     * colour, so their other properties follow that set.
     */
    public static final BLibHolder<Block> ALUMINUM_BARS = block("aluminum_bars", () -> new IronBarsBlock(HumanBlockProperties.STEEL_BARS.build()
            .mapColor(MapColor.METAL)));
    public static final BLibHolder<Block> COMPOSITE_BARS = block("composite_bars", () -> new IronBarsBlock(HumanBlockProperties.STEEL_BARS.build()
            .mapColor(MapColor.COLOR_GREEN)));

    /** Chain variants — Minecraft's chain, but with metal map colours. */
    public static final BLibHolder<Block> STEEL_CHAIN = chain("steel_chain", MapColor.COLOR_GRAY);
    public static final BLibHolder<Block> TITANIUM_CHAIN = chain("titanium_chain", MapColor.SAND);
    public static final BLibHolder<Block> FERROALUMINUM_CHAIN = chain("ferroaluminum_chain", MapColor.COLOR_BLACK);
    public static final BLibHolder<Block> ALUMINUM_CHAIN = chain("aluminum_chain", MapColor.METAL);
    public static final BLibHolder<Block> COMPOSITE_CHAIN = chain("composite_chain", MapColor.COLOR_GREEN);

    /** Metal ladders. */
    public static final BLibHolder<Block> STEEL_LADDER = ladder("steel_ladder", MapColor.COLOR_GRAY);
    public static final BLibHolder<Block> TITANIUM_LADDER = ladder("titanium_ladder", MapColor.SAND);
    public static final BLibHolder<Block> FERROALUMINUM_LADDER = ladder("ferroaluminum_ladder", MapColor.COLOR_BLACK);
    public static final BLibHolder<Block> ALUMINUM_LADDER = ladder("aluminum_ladder", MapColor.METAL);
    public static final BLibHolder<Block> COMPOSITE_LADDER = ladder("composite_ladder", MapColor.COLOR_GREEN);

    /** BlockItems for the bars, chains and ladders. */
    public static final BLibHolder<Item> TITANIUM_BARS_ITEM = blockItem("titanium_bars", TITANIUM_BARS);
    public static final BLibHolder<Item> FERROALUMINUM_BARS_ITEM = blockItem("ferroaluminum_bars", FERROALUMINUM_BARS);
    public static final BLibHolder<Item> ALUMINUM_BARS_ITEM = blockItem("aluminum_bars", ALUMINUM_BARS);
    public static final BLibHolder<Item> COMPOSITE_BARS_ITEM = blockItem("composite_bars", COMPOSITE_BARS);
    public static final BLibHolder<Item> STEEL_CHAIN_ITEM = blockItem("steel_chain", STEEL_CHAIN);
    public static final BLibHolder<Item> TITANIUM_CHAIN_ITEM = blockItem("titanium_chain", TITANIUM_CHAIN);
    public static final BLibHolder<Item> FERROALUMINUM_CHAIN_ITEM = blockItem("ferroaluminum_chain", FERROALUMINUM_CHAIN);
    public static final BLibHolder<Item> ALUMINUM_CHAIN_ITEM = blockItem("aluminum_chain", ALUMINUM_CHAIN);
    public static final BLibHolder<Item> COMPOSITE_CHAIN_ITEM = blockItem("composite_chain", COMPOSITE_CHAIN);
    public static final BLibHolder<Item> STEEL_LADDER_ITEM = blockItem("steel_ladder", STEEL_LADDER);
    public static final BLibHolder<Item> TITANIUM_LADDER_ITEM = blockItem("titanium_ladder", TITANIUM_LADDER);
    public static final BLibHolder<Item> FERROALUMINUM_LADDER_ITEM = blockItem("ferroaluminum_ladder", FERROALUMINUM_LADDER);
    public static final BLibHolder<Item> ALUMINUM_LADDER_ITEM = blockItem("aluminum_ladder", ALUMINUM_LADDER);
    public static final BLibHolder<Item> COMPOSITE_LADDER_ITEM = blockItem("composite_ladder", COMPOSITE_LADDER);

    /** Composite alloy nugget. */
    public static final BLibHolder<Item> COMPOSITE_NUGGET = ITEMS.createHolder("composite_nugget", () -> new Item(new Item.Properties()));

    /**
     * Each call builds a new immutable list of the five chain holders in steel, titanium,
     * ferroaluminum, aluminum, composite order.
     */
    public static List<BLibHolder<Block>> chains() {
        return List.of(STEEL_CHAIN, TITANIUM_CHAIN, FERROALUMINUM_CHAIN, ALUMINUM_CHAIN, COMPOSITE_CHAIN);
    }

    public static List<BLibHolder<Block>> ladders() {
        return List.of(STEEL_LADDER, TITANIUM_LADDER, FERROALUMINUM_LADDER, ALUMINUM_LADDER, COMPOSITE_LADDER);
    }

    /**
     * Has four entries and no steel entry, because only four bar holders are declared above.
     */
    public static List<BLibHolder<Block>> bars() {
        return List.of(TITANIUM_BARS, FERROALUMINUM_BARS, ALUMINUM_BARS, COMPOSITE_BARS);
    }

    /**
     * Both chain() and ladder() go through here, so every block fixture lands in the shared BLOCKS
     * registry under the given name.
     */
    private static BLibHolder<Block> block(String name, Supplier<Block> factory) {
        return BLOCKS.createHolder(name, factory);
    }

    /**
     * Copies every property of the vanilla chain, then overrides only the map colour, so strength
     * and sound match the vanilla chain.
     */
    private static BLibHolder<Block> chain(String name, MapColor color) {
        return block(name, () -> new ChainBlock(BlockBehaviour.Properties
                .ofFullCopy(Blocks.CHAIN).mapColor(color)));
    }

    /**
     * Starts from a full copy of the vanilla ladder, then sets destroy time 1.5 and explosion
     * resistance 6.0 and switches to metal sounds. The block class is MetalLadderBlock, not the
     * vanilla ladder class.
     */
    private static BLibHolder<Block> ladder(String name, MapColor color) {
        return block(name, () -> new MetalLadderBlock(
                BlockBehaviour.Properties
                        .ofFullCopy(Blocks.LADDER)
                        .mapColor(color).strength(1.5f, 6.0f)
                        .sound(SoundType.METAL)));
    }

    /**
     * The factory resolves the block with get() when it runs, so it depends on the block registry
     * being registered first. Every caller here passes the same name as the block's.
     */
    private static BLibHolder<Item> blockItem(String name, BLibHolder<Block> block) {
        return ITEMS.createHolder(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Holds only static holders, so it is never instantiated.
     */
    private HumanMetalFixtures() {}

    /**
     * Blocks go first because each block item factory calls get() on its block holder.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
