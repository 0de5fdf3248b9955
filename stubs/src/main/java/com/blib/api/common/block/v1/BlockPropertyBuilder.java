// Stand-in for BLib's BlockPropertyBuilder: only what this project calls.
package com.blib.api.common.block.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * A recipe for block properties: each call records a step, and build() makes fresh properties
 * from them every time, so one builder can serve many blocks.
 */
public final class BlockPropertyBuilder {
    private final List<UnaryOperator<BlockBehaviour.Properties>> steps = new ArrayList<>();

    private BlockPropertyBuilder() {}

    public static BlockPropertyBuilder of() {
        return new BlockPropertyBuilder();
    }

    private BlockPropertyBuilder step(UnaryOperator<BlockBehaviour.Properties> step) {
        steps.add(step);
        return this;
    }

    public BlockPropertyBuilder requiresCorrectToolForDrops() { return step(BlockBehaviour.Properties::requiresCorrectToolForDrops); }
    public BlockPropertyBuilder sound(SoundType sound) { return step(p -> p.sound(sound)); }
    public BlockPropertyBuilder strength(float destroyTime, float explosionResistance) { return step(p -> p.strength(destroyTime, explosionResistance)); }
    public BlockPropertyBuilder strength(float strength) { return step(p -> p.strength(strength)); }
    public BlockPropertyBuilder mapColor(MapColor color) { return step(p -> p.mapColor(color)); }
    public BlockPropertyBuilder noOcclusion() { return step(BlockBehaviour.Properties::noOcclusion); }
    public BlockPropertyBuilder isViewBlocking(BlockBehaviour.StatePredicate predicate) { return step(p -> p.isViewBlocking(predicate)); }
    public BlockPropertyBuilder isSuffocating(BlockBehaviour.StatePredicate predicate) { return step(p -> p.isSuffocating(predicate)); }
    public BlockPropertyBuilder isRedstoneConductor(BlockBehaviour.StatePredicate predicate) { return step(p -> p.isRedstoneConductor(predicate)); }

    public BlockBehaviour.Properties build() {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.of();
        for (UnaryOperator<BlockBehaviour.Properties> step : steps) properties = step.apply(properties);
        return properties;
    }
}
