package com.sytenia.common.gameplay.block.property;

import com.blib.api.common.block.v1.BlockPropertyBuilder;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/**
 * Shared block property recipes: each builder makes fresh properties on every build(), so one
 * builder serves many blocks.
 */
public final class HumanBlockProperties {

    /** Metal building blocks: iron-like strength, needs a pickaxe. */
    public static final BlockPropertyBuilder STEEL = steel();

    /** A new STEEL builder on each call, for callers that add their own steps. */
    public static final Supplier<BlockPropertyBuilder> STEEL_SUPPLIER = HumanBlockProperties::steel;

    /** Bars and chain fences: lighter than the full blocks and see-through. */
    public static final BlockPropertyBuilder STEEL_BARS = bars(MapColor.METAL);
    public static final BlockPropertyBuilder TITANIUM_BARS = bars(MapColor.COLOR_LIGHT_GRAY);
    public static final BlockPropertyBuilder FERROALUMINUM_BARS = bars(MapColor.COLOR_GRAY);

    /** Grates: steel that light and sight pass through. */
    public static final BlockPropertyBuilder STEEL_GRATE = steel().noOcclusion()
        .isViewBlocking((state, level, pos) -> false)
        .isSuffocating((state, level, pos) -> false)
        .isRedstoneConductor((state, level, pos) -> false);

    /** Reinforced glass: glass sound, far harder than plain glass. */
    public static final BlockPropertyBuilder INDUSTRIAL_GLASS = BlockPropertyBuilder.of()
        .strength(1.5F, 6.0F)
        .requiresCorrectToolForDrops()
        .sound(SoundType.GLASS)
        .noOcclusion()
        .isViewBlocking((state, level, pos) -> false)
        .isSuffocating((state, level, pos) -> false)
        .isRedstoneConductor((state, level, pos) -> false);

    /** Soft wool-like padding, one builder per dye colour. */
    public static final Map<DyeColor, BlockPropertyBuilder> DYE_COLOR_TO_PADDING_PROPERTIES = padding();

    private HumanBlockProperties() {}

    private static BlockPropertyBuilder steel() {
        return BlockPropertyBuilder.of()
            .mapColor(MapColor.METAL)
            .strength(5.0F, 6.0F)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL);
    }

    private static BlockPropertyBuilder bars(MapColor color) {
        return BlockPropertyBuilder.of()
            .mapColor(color)
            .strength(5.0F, 6.0F)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL)
            .noOcclusion();
    }

    private static Map<DyeColor, BlockPropertyBuilder> padding() {
        Map<DyeColor, BlockPropertyBuilder> map = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            map.put(color, BlockPropertyBuilder.of()
                .mapColor(color.getMapColor())
                .strength(0.8F)
                .sound(SoundType.WOOL));
        }
        return Collections.unmodifiableMap(map);
    }
}
