// Stand-in for Minecraft 1.21.1's FluidState: only what this project calls.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public final class FluidState extends StateHolder<Fluid, FluidState> {

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Fluid getType() { return owner; }
    public int getAmount() { return owner.getAmount(this); }
    public boolean isSource() { return owner.isSource(this); }
    public boolean isEmpty() { return owner.isEmpty(); }
    public float getHeight(BlockGetter level, BlockPos pos) { return owner.getHeight(this, level, pos); }
    public float getOwnHeight() { return owner.getOwnHeight(this); }
    public void tick(Level level, BlockPos pos) { owner.tick(level, pos, this); }
    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(); }
    public void randomTick(Level level, BlockPos pos, RandomSource random) { owner.randomTick(level, pos, this, random); }
    public Vec3 getFlow(BlockGetter level, BlockPos pos) { return owner.getFlow(level, pos, this); }
    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
    public boolean is(TagKey<Fluid> tag) { return owner.is(tag); }
    public boolean is(HolderSet<Fluid> set) {
        for (Holder<Fluid> h : set) if (h.value() == owner) return true;
        return false;
    }
    public boolean is(Fluid fluid) { return owner == fluid; }
    public float getExplosionResistance() { return owner.getExplosionResistance(); }
    public boolean canBeReplacedWith(BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return owner.canBeReplacedWith(this, level, pos, fluid, direction);
    }
}
