// Stand-in for Minecraft 1.21.1's Fluid: only what this project calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Every fluid here, water and lava included, answers null from getFluidType, while in NeoForge the
 * vanilla fluids answer its empty, water and lava types.
 */
public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { this.defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }

    public abstract Item getBucket();
    protected void tick(Level level, BlockPos pos, FluidState state) {}
    protected void randomTick(Level level, BlockPos pos, FluidState state, RandomSource random) {}
    protected abstract boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction);
    protected abstract Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state);
    public abstract int getTickDelay(LevelReader level);
    protected boolean isRandomlyTicking() { return false; }
    protected boolean isEmpty() { return false; }
    protected abstract float getExplosionResistance();
    protected abstract BlockState createLegacyBlock(FluidState state);
    public abstract boolean isSource(FluidState state);
    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);
    public abstract float getOwnHeight(FluidState state);
    public abstract int getAmount(FluidState state);
    public abstract VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos);

    public boolean isSame(Fluid other) { return other == this; }
    public boolean is(TagKey<Fluid> tag) {
        for (var holder : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) if (holder.value() == this) return true;
        return false;
    }

    /** NeoForge's fluid type hook; fluids without a NeoForge type answer null. */
    public FluidType getFluidType() { return null; }

    @Override public String toString() {
        var key = BuiltInRegistries.FLUID.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }
}
