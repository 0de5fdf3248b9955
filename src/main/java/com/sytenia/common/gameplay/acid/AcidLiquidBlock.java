package com.sytenia.common.gameplay.acid;

import com.blib.api.common.block.v1.BlockBreakProgressManager;
import com.sytenia.common.gameplay.vapor.VaporBlockEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.jetbrains.annotations.NotNull;

/**
 * An acid fluid. Each source has a lifetime kept in {@link AcidSources}: a new source starts at the
 * full lifetime, every acid step ages it, twice as fast while it touches water, and a spent source
 * dries up to air. Meanwhile each kind bites the block underneath and works its effect on entities
 * standing in it.
 */
public class AcidLiquidBlock extends LiquidBlock {

    /**
     * Ticks between bites into the block underneath.
     */
    public static final int BITE_INTERVAL_TICKS = 4;

    /**
     * Bite strength dealt to the block underneath each bite. Runs only on the acid's own tick.
     */
    public static final float BITE_DAMAGE = 0.8f;

    /**
     * Blocks in this tag take the bite divided by ACID_RESISTANT_3X_FACTOR.
     */
    private static final TagKey<Block> ACID_RESISTANT_3X = TagKey.create(
            Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("avp_human", "acid_resistant_3x"));

    /**
     * How much sturdier the {@code avp_human:acid_resistant_3x} tagged blocks are against the bite.
     */
    private static final float ACID_RESISTANT_3X_FACTOR = 3.0f;

    private static final ResourceLocation BURN_SOUND =
            ResourceLocation.fromNamespaceAndPath("avp_alien", "block.acid.burn");

    private final AcidKind kind;

    public AcidLiquidBlock(FlowingFluid fluid, AcidKind kind, Properties properties) {
        super(fluid, properties);
        this.kind = kind;
    }

    public AcidKind kind() {
        return kind;
    }

    /**
     * Level 0 is the source state of a liquid block; any higher level is flowing acid, which never
     * has a timer.
     */
    private static boolean isSource(BlockState state) {
        return state.getValue(LEVEL) == 0;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState,
                           boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Lifetimes live in level saved data, so the client side neither tracks nor schedules
        // anything.
        if (!(level instanceof ServerLevel server)) return;
        // Only a newly placed source joins the ageing pool; a source replacing a source of this
        // acid keeps its remaining life.
        if (isSource(state) && (!oldState.is(this) || !isSource(oldState))) {
            // Restarts the timer at the full lifetime, even if the position already had one left
            // over.
            AcidSources.get(server).start(pos);
        }
        // Keep ticking so the acid ages and bites.
        level.scheduleTick(pos, this, BITE_INTERVAL_TICKS);
    }

    // The timer is forgotten once a source stops being a source of this acid.
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState,
                            boolean movedByPiston) {
        // Mirrors the test in onPlace, so swapping a source for a source of this same acid keeps
        // its timer.
        if (level instanceof ServerLevel server && isSource(state) && (!newState.is(this) || !isSource(newState))) {
            AcidSources.get(server).forget(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /**
     * Ages a source each step, twice as fast while it touches water, and dries it to air once spent.
     * Otherwise the acid bites the block underneath and, when irradiated, freezes neighbouring fluids.
     */
    @Override
    protected void tick(@NotNull BlockState state, @NotNull ServerLevel level,
                        @NotNull BlockPos pos, @NotNull RandomSource random) {
        if (isSource(state)) {
            // The step ages by as much as the interval between steps, so the lifetime counts
            // ticks: 400 / 4 = 100 steps, about 400 ticks dry; at 8 per step, 50 steps while
            // touching water.
            int aged = touchesWater(level, pos) ? 8 : 4;
            if (AcidSources.get(level).age(pos, aged)) {
                // Spent: the source dries up.
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                // Returning without rescheduling ends the tick loop, since the position now holds
                // air.
                return;
            }
        }
        // Flowing acid never ages, but it still bites.
        bite(level, pos, random);
        if (kind == AcidKind.IRRADIATED) {
            freezeNeighbours(level, pos);
        }
        // Each step schedules the next; without this the acid would stop ageing and biting after
        // one step.
        level.scheduleTick(pos, this, BITE_INTERVAL_TICKS);
    }

    /**
     * Irradiated acid freezes the loaded fluids on every side of it.
     */
    private static void freezeNeighbours(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos side = pos.relative(direction);
            // Sides in unloaded chunks are skipped rather than read.
            if (level.isLoaded(side)) {
                VaporBlockEffects.freezeFluid(level, side, level.getBlockState(side));
            }
        }
    }

    /**
     * Whether water touches the acid from any side but below.
     */
    private static boolean touchesWater(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            // Water below the acid does not speed its ageing.
            if (direction == Direction.DOWN) continue;
            if (level.getFluidState(pos.relative(direction)).is(FluidTags.WATER)) return true;
        }
        return false;
    }

    /**
     * Chew at the solid block under this acid block.
     */
    private void bite(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        BlockState target = level.getBlockState(below);
        // Only a collidable block with no fluid in it is bitten, so waterlogged blocks are left
        // alone.
        if (target.isAir() || !target.getFluidState().isEmpty()
                || target.getCollisionShape(level, below).isEmpty()) {
            return;
        }
        if (!kind.canEat(target)) return;

        // The tag makes the block 3x tougher against the bite.
        float bite = BITE_DAMAGE;
        if (target.is(ACID_RESISTANT_3X)) {
            // With the factor of 3, a bite drops from 0.8 to about 0.27, so such a block takes
            // three times as many bites.
            bite /= ACID_RESISTANT_3X_FACTOR;
        }

        BlockBreakProgressManager.Result result = BlockBreakProgressManager.damage(level, below, bite);
        // A bite that makes no progress plays no sound and sets no fire.
        if (result == BlockBreakProgressManager.Result.NOT_DAMAGED) return; // no progress
        if (result == BlockBreakProgressManager.Result.DAMAGED && kind == AcidKind.NETHER) {
            // Nether acid sets a fire beside the block it is eating.
            igniteBeside(level, pos, random);
        }
        if (result == BlockBreakProgressManager.Result.DESTROYED && kind == AcidKind.IRRADIATED) {
            // Irradiated acid leaves frozen remains where it ate through.
            BlockState remains = AcidKind.frozenRemains(target);
            // The remains go down only if the eaten block left air; anything else now standing
            // there is kept.
            if (remains != null && level.getBlockState(below).isAir()) {
                level.setBlockAndUpdate(below, remains);
            }
        }
        // The burn sound plays on about one bite in ten.
        if (random.nextInt(10) == 0) {
            // The sound is looked up by id on each play; while that id is not registered, no sound
            // plays.
            BuiltInRegistries.SOUND_EVENT.getOptional(BURN_SOUND).ifPresent(sound ->
                    level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0f, 1.0f));
        }
    }

    /**
     * Set a fire on a random free horizontal side of the acid, if fire can stand there.
     */
    private static void igniteBeside(ServerLevel level, BlockPos pos, RandomSource random) {
        // One random side is tried per bite; if it is not air, no fire is set this time.
        BlockPos side = pos.relative(Direction.Plane.HORIZONTAL.getRandomDirection(random));
        if (!level.getBlockState(side).isAir()) return;
        BlockState fire = BaseFireBlock.getState(level, side);
        if (fire.canSurvive(level, side)) level.setBlockAndUpdate(side, fire);
    }

    /**
     * The kind's effect on entities in the acid, applied from a single counted block per entity.
     */
    @Override
    protected void entityInside(@NotNull BlockState state, @NotNull Level level,
                                @NotNull BlockPos pos, @NotNull Entity entity) {
        super.entityInside(state, level, pos, entity);
        if (level instanceof ServerLevel server && isCountedBlock(level, pos, entity)) {
            AcidEffects.tick(kind, server, entity);
        }
    }

    /**
     * A body overlapping several fluid blocks has the effect once: the counted block is the feet
     * block while it holds this acid, otherwise the eye block.
     */
    private boolean isCountedBlock(Level level, BlockPos pos, Entity entity) {
        BlockPos feet = entity.blockPosition();
        if (level.getBlockState(feet).is(this)) {
            // While the feet block holds this acid, only that block counts, so a body spanning two
            // acid blocks is affected once.
            return pos.equals(feet);
        }
        // A body that touches this block only with its middle, neither at the feet nor at the
        // eyes, gets no effect from it.
        return pos.equals(BlockPos.containing(entity.getEyePosition()));
    }

    @Override
    public void animateTick(@NotNull BlockState state, @NotNull Level level,
                            @NotNull BlockPos pos, @NotNull RandomSource random) {
        super.animateTick(state, level, pos, random);
        if (random.nextInt(3) != 0) return; // particles on about one tick in three
        // The particles rise from just above the fluid's surface, which is lower in a flowing
        // block than in a source.
        float height = state.getFluidState().getHeight(level, pos);
        SimpleParticleType particle = kind == AcidKind.IRRADIATED ? ParticleTypes.SNOWFLAKE : ParticleTypes.SMOKE;
        level.addParticle(particle, pos.getX() + random.nextDouble(),
                pos.getY() + height + 0.05, pos.getZ() + random.nextDouble(), 0.0, 0.02, 0.0);
    }
}
