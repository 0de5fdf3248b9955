package com.sytenia.common.gameplay.block.entity;

import com.sytenia.common.gameplay.block.LatexCauldronBlock;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Latex tap: every {@link #TICKS_PER_DRIP} ticks it drips latex into the first
 * non-air block within {@link #MAX_DROP} blocks below, if that block is an empty
 * cauldron (which becomes a level-1 latex cauldron) or an uncured latex cauldron
 * below level 3 (which gains one level).
 */
public class LatexTapBlockEntity extends BlockEntity {

    /** Ticks between drips. */
    public static final int TICKS_PER_DRIP = 2400;
    /** How far below the spigot to look for a cauldron to fill. */
    public static final int MAX_DROP = 8;

    /**
     * Only dripTimer is saved. The cooldown and hasCauldron start at 0 and false after load, so
     * the first tick rescans.
     */
    private int dripTimer;

    public LatexTapBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.LATEX_TAP.get(), pos, state);
    }

    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // Rescan the column below only once per interval instead of every tick.
        if (--cauldronCheckCooldown <= 0) {
            cauldronCheckCooldown = CAULDRON_CHECK_INTERVAL_TICKS;
            hasCauldron = findCauldron(level, pos) != null;
        }
        if (!hasCauldron) return;

        // The timer only advances while a cauldron is cached, so it pauses rather than resets when
        // none is found.
        if (++dripTimer < TICKS_PER_DRIP) return;

        // Rescans at drip time, since the cached flag can be up to 20 ticks stale.
        BlockPos cauldron = findCauldron(level, pos);
        if (cauldron == null) {
            // Hold the timer just below the threshold so the tap drips as soon as
            // a cauldron is found again, instead of waiting the full interval.
            hasCauldron = false;
            dripTimer = TICKS_PER_DRIP - 1;
            return;
        }
        dripTimer = 0;

        fill(level, cauldron);
        setChanged();
    }

    private static final int CAULDRON_CHECK_INTERVAL_TICKS = 20;
    private int cauldronCheckCooldown;
    /** Cached presence of a fillable cauldron in {@link #MAX_DROP} reach. Re-scanned every
     *  {@link #CAULDRON_CHECK_INTERVAL_TICKS} ticks. */
    private boolean hasCauldron;

    private static BlockPos findCauldron(Level level, BlockPos tap) {
        for (int i = 1; i <= MAX_DROP; i++) {
            BlockPos below = tap.below(i);
            BlockState state = level.getBlockState(below);
            // The first non-air block ends the search. For example, a slab two blocks down hides a
            // cauldron three blocks down.
            if (!state.isAir()) {
                return canAccept(state) ? below : null;
            }
        }
        return null;
    }

    private static boolean canAccept(BlockState state) {
        if (state.is(Blocks.CAULDRON)) return true; // empty -> latex level 1
        return state.getBlock() instanceof LatexCauldronBlock
                && !state.getValue(LatexCauldronBlock.CURED)
                && state.getValue(LayeredCauldronBlock.LEVEL) < 3;
    }

    private static void fill(Level level, BlockPos cauldron) {
        BlockState state = level.getBlockState(cauldron);
        if (state.is(Blocks.CAULDRON)) {
            level.setBlockAndUpdate(cauldron,
                    CoreBlocks.LATEX_CAULDRON.get().defaultBlockState()
                            .setValue(LayeredCauldronBlock.LEVEL, 1)
                            .setValue(LatexCauldronBlock.CURED, false));
        } else {
            // Only reached for uncured latex cauldrons below level 3, since findCauldron accepted
            // this position on the same tick, so the new level is at most 3.
            level.setBlockAndUpdate(cauldron,
                    state.setValue(LayeredCauldronBlock.LEVEL, state.getValue(LayeredCauldronBlock.LEVEL) + 1));
        }
    }

    // --- save ----------------------------------------------------------

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, restarting the interval.
        dripTimer = tag.getInt("DripTimer");
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("DripTimer", dripTimer);
    }
}
