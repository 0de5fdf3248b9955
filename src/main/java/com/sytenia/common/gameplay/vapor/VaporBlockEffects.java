package com.sytenia.common.gameplay.vapor;

import com.blib.api.common.block.v1.BlockBreakProgressManager;
import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.gameplay.distributor.DistributorRoom;
import com.sytenia.common.util.HumanFire;
import com.sytenia.compatibility.avp_alien.HumanResinConversion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Apply a {@link VaporKind}'s contact effect to the terrain a vapor cell is touching: freezing fluids, extinguishing or
 * lighting fire, burning or freezing resin, and acid-eating solid blocks through {@link BlockBreakProgressManager}.
 */
public final class VaporBlockEffects {
    /**
     * Contact cell samples per emitter particle per tick.
     */
    public static final int BLAST_SAMPLES_PER_TICK = 4;

    /**
     * Block cell samples per dense-cloud sampler pass.
     */
    public static final int CLOUD_SAMPLES = 2;

    /**
     * Base chance per infernium touch before potency scaling.
     */
    private static final float INFERNIUM_IGNITE_CHANCE = 0.5F;

    /**
     * Cached once, so each touch picks a random face without copying the values array.
     */
    private static final Direction[] DIRECTIONS = Direction.values();

    /**
     * Blocks in this tag take only a third of the acid bite.
     */
    private static final TagKey<Block> ACID_RESISTANT_3X = TagKey.create(
            Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("avp_human", "acid_resistant_3x"));

    /**
     * This is a divisor: a base bite of 0.8 becomes about 0.27 on blocks in the tag.
     */
    private static final float ACID_RESISTANT_3X_FACTOR = 3.0F;

    /**
     * Looked up by id at play time; if no sound has this id, the bite is silent.
     */
    private static final ResourceLocation BURN_SOUND = ResourceLocation.fromNamespaceAndPath("avp_alien", "block.acid.burn");

    private VaporBlockEffects() {
    }

    /**
     * Touches the terrain around a vapor cell at default potency.
     */
    public static void touch(ServerLevel level, VaporKind kind, BlockPos cell, float strength, RandomSource random) {
        touch(level, kind, cell, strength, random, 1.0F);
    }

    /*
     * strength is the chance that this touch happens at all; potency scales the infernium ignite chance and the acid bite,
     * with 1.0F as the default.
     */
    public static void touch(ServerLevel level, VaporKind kind, BlockPos cell, float strength, RandomSource random, float potency) {
        // Strength works as a probability, so 0.25 lets about one touch in four through and 1.0 or
        // more lets every touch through. Unloaded cells are skipped so a touch never reaches into
        // unloaded chunks.
        if (strength <= 0.0F || random.nextFloat() >= strength || !level.isLoaded(cell)) {
            return;
        }
        BlockState cellState = level.getBlockState(cell);
        // cells that the distributor room check reports as not open are left alone
        if (!DistributorRoom.isOpen(level, cell, cellState)) {
            return;
        }
        // One of the six neighbours, picked at random, is the touched block for this call.
        BlockPos touched = cell.relative(DIRECTIONS[random.nextInt(DIRECTIONS.length)]);
        if (!level.isLoaded(touched)) {
            return;
        }
        BlockState touchedState = level.getBlockState(touched);
        switch (kind) {
            // freeze fluids, otherwise douse fire
            case CRYO -> {
                // At most one block freezes per touch. The cell is tried first and the neighbour
                // only if the cell held nothing to freeze.
                if (!freezeFluid(level, cell, cellState) && !freezeFluid(level, touched, touchedState)) {
                    extinguish(level, cell, cellState, touched, touchedState);
                }
            }
            case INFERNIUM -> {
                // burning resin takes precedence over igniting the cell
                if (!HumanResinConversion.burn(level, touched, touchedState)) {
                    ignite(level, cell, cellState, touchedState, random, potency);
                }
            }
            case ACIDIUM -> bite(level, AcidKind.XENO, cell, touched, touchedState, random, potency);
            case NETHER_ACIDIUM -> bite(level, AcidKind.NETHER, cell, touched, touchedState, random, potency);
            // freeze fluids, otherwise bite with irradiated acid
            case IRRADIUM -> {
                // As with cryo, only one block freezes, and the acid bite runs only when nothing
                // froze.
                if (!freezeFluid(level, cell, cellState) && !freezeFluid(level, touched, touchedState)) {
                    bite(level, AcidKind.IRRADIATED, cell, touched, touchedState, random, potency);
                }
            }
        }
    }

    /**
     * Freeze an exposed fluid to its solid form (water source → ice, lava source → obsidian, flowing lava → cobblestone).
     * Alien resin freezes first through the compat bridge. Returns whether anything froze.
     */
    public static boolean freezeFluid(ServerLevel level, BlockPos pos, BlockState state) {
        if (HumanResinConversion.freeze(level, pos, state)) {
            return true;
        }

        Block result = null;
        // Flowing water is left alone; only a water source turns to ice.
        if (state.is(Blocks.WATER) && state.getFluidState().isSource()) {
            result = Blocks.ICE;
        } else if (state.is(Blocks.LAVA)) {
            // Lava of any level freezes, flowing lava to cobblestone.
            result = state.getFluidState().isSource() ? Blocks.OBSIDIAN : Blocks.COBBLESTONE;
        }

        if (result == null) {
            return false;
        }

        level.setBlockAndUpdate(pos, result.defaultBlockState());
        // 1501: lava fizz effect
        level.levelEvent(1501, pos, 0);
        return true;
    }

    /**
     * Remove fire in the cell, or else in the touched block.
     */
    private static void extinguish(ServerLevel level, BlockPos cell, BlockState cellState, BlockPos touched, BlockState touchedState) {
        if (HumanFire.isFire(cellState)) {
            // Only one fire goes out per touch, and fire in the cell comes before fire in the
            // neighbour.
            level.removeBlock(cell, false);
        } else if (HumanFire.isFire(touchedState)) {
            level.removeBlock(touched, false);
        }
    }

    /**
     * Infernium → fire in an empty or replaceable cell, when fire ticks are enabled. The chance is {@link
     * #INFERNIUM_IGNITE_CHANCE} multiplied by {@code potency}, capped at certainty.
     */
    private static void ignite(ServerLevel level, BlockPos cell, BlockState cellState, BlockState touchedState, RandomSource random, float potency) {
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOFIRETICK)) {
            return;
        }

        // The cell must be air, or replaceable and holding no fluid, so fluid or waterlogged cells
        // never catch fire.
        boolean burnable = cellState.isAir() || (cellState.canBeReplaced() && cellState.getFluidState().isEmpty());
        if (!burnable || HumanFire.isFire(cellState)) {
            return;
        }

        // Potency 1 gives a 0.5 chance; potency 2 or more makes ignition certain.
        if (random.nextFloat() >= Math.min(1.0F, INFERNIUM_IGNITE_CHANCE * potency)) {
            return;
        }

        BlockState fire = BaseFireBlock.getState(level, cell);
        // Fire that could not stay where it is placed is not set.
        if (fire.canSurvive(level, cell)) {
            level.setBlockAndUpdate(cell, fire);
        }
    }

    /**
     * Acid/nether/irradiated bite of the touched solid block, paced by {@link BlockBreakProgressManager}, plus the kind
     * extras: nether lights fire in the cell, irradiated leaves the frozen remains of a destroyed block.
     */
    private static void bite(
            ServerLevel level,
            AcidKind kind,
            BlockPos cell,
            BlockPos touched,
            BlockState target,
            RandomSource random,
            float potency) {
        // Only solid blocks are bitten; air, fluids and blocks with no collision shape are
        // skipped.
        if (target.isAir() || !target.getFluidState().isEmpty() || target.getCollisionShape(level, touched).isEmpty()) {
            return;
        }

        if (!kind.canEat(target)) {
            return;
        }

        // base bite scaled by potency, reduced for acid-resistant blocks
        float amount = 0.8F * potency;
        // For example potency 1.5 gives a bite of 1.2, or 0.4 on acid-resistant blocks.
        if (target.is(ACID_RESISTANT_3X)) {
            amount /= ACID_RESISTANT_3X_FACTOR;
        }

        BlockBreakProgressManager.Result result = BlockBreakProgressManager.damage(level, touched, amount);
        // A bite that did no damage ends here, without the extras or the sound.
        if (result == BlockBreakProgressManager.Result.NOT_DAMAGED) {
            return;
        }

        // Nether fire follows only a hit that left the block standing, and only into an empty
        // cell.
        if (result == BlockBreakProgressManager.Result.DAMAGED && kind == AcidKind.NETHER && level.getBlockState(cell).isAir()) {
            BlockState fire = BaseFireBlock.getState(level, cell);
            if (fire.canSurvive(level, cell)) {
                level.setBlockAndUpdate(cell, fire);
            }
        }

        if (result == BlockBreakProgressManager.Result.DESTROYED && kind == AcidKind.IRRADIATED) {
            BlockState remains = AcidKind.frozenRemains(target);
            // Remains go in only if the spot is air after the break, so anything else already
            // there is kept.
            if (remains != null && level.getBlockState(touched).isAir()) {
                level.setBlockAndUpdate(touched, remains);
            }
        }

        // the burn sound plays on one bite in ten
        if (random.nextInt(10) == 0) {
            BuiltInRegistries.SOUND_EVENT
                    .getOptional(BURN_SOUND)
                    .ifPresent(sound -> level.playSound(null, cell, sound, SoundSource.BLOCKS, 1.0F, 1.0F));
        }
    }
}
