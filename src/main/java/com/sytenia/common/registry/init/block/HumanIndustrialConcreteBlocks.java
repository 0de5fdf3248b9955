/*
 * Builds four maps from DyeColor to block holder, one each for plain industrial concrete, slab,
 * stairs and wall, so every colour has all four shapes. A block item is registered beside every
 * block. byColor() walks every dye colour and calls create(), which adds the block holder and the
 * item holder under the same path. With the 16 vanilla dye colours that makes 64 blocks and 64
 * items, and initialize() registers the blocks first.
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.HumanBlockSetTypes;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Industrial concrete in every dye colour: block, slab, stairs and wall, with their block items.
 * The coloured paths start with the colour name, for example "red_industrial_concrete".
 */
public final class HumanIndustrialConcreteBlocks {
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_CONCRETE = byColor("industrial_concrete", color -> () -> new Block(concrete(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_CONCRETE_SLAB = byColor("industrial_concrete_slab", color -> () -> new SlabBlock(concrete(color)));
    /**
     * Each stairs block takes the default state of the plain concrete block of its own colour. It
     * looks that block up in the map from the line above, which is already assigned when this
     * supplier runs.
     */
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_CONCRETE_STAIRS = byColor("industrial_concrete_stairs", color -> () -> new StairBlock(DYE_COLOR_TO_INDUSTRIAL_CONCRETE.get(color).get().defaultBlockState(), concrete(color)));
    public static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_INDUSTRIAL_CONCRETE_WALL = byColor("industrial_concrete_wall", color -> () -> new WallBlock(concrete(color)));

    private HumanIndustrialConcreteBlocks() {}

    /** Reinforced concrete: harder than vanilla concrete, needs a pickaxe. */
    private static BlockBehaviour.Properties concrete(DyeColor color) {
        // All four shapes of a colour share these properties; the only thing that changes between
        // colours is the map colour, taken from the dye.
        return BlockBehaviour.Properties.of()
            .mapColor(color.getMapColor())
            .strength(5.0F, 9.0F)
            .requiresCorrectToolForDrops()
            .sound(SoundType.STONE);
    }

    /** One block (and its item) per dye colour, in DyeColor order. */
    private static Map<DyeColor, BLibHolder<Block>> byColor(String suffix, Function<DyeColor, Supplier<Block>> factory) {
        // The unmodifiable wrapper stops callers from adding or replacing colours. For example,
        // RED with the suffix industrial_concrete_slab gives the path
        // red_industrial_concrete_slab.
        Map<DyeColor, BLibHolder<Block>> map = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            map.put(color, create(color.getName() + "_" + suffix, factory.apply(color)));
        }
        return Collections.unmodifiableMap(map);
    }

    private static BLibHolder<Block> create(String path, Supplier<Block> factory) {
        BLibHolder<Block> block = BLOCKS.createHolder(path, factory);
        // The item supplier calls block.get(), which is why initialize() registers BLOCKS before
        // ITEMS.
        ITEMS.createHolder(path, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
