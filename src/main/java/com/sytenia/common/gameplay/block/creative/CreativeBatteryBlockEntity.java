package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanCreativeBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The creative endpoint's block entity: its store reports an effectively unlimited charge and
 * accepts or hands out any amount asked of it.
 */
public class CreativeBatteryBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerStore {

    /** The charge, room and demand this store always reports. */
    private static final long BOTTOMLESS = 1_000_000_000L;

    public CreativeBatteryBlockEntity(BlockPos pos, BlockState state) {
        super(HumanCreativeBlocks.CREATIVE_BATTERY_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public int getStorePriority() {
        return 100;
    }

    @Override
    public long getStoredPower() {
        return BOTTOMLESS;
    }

    @Override
    public long getCapacity() {
        // Twice the stored charge, so capacity minus charge always leaves room: 2,000,000,000 -
        // 1,000,000,000 = 1,000,000,000.
        return BOTTOMLESS * 2;
    }

    @Override
    public long getAvailablePower() {
        return BOTTOMLESS;
    }

    @Override
    public long extractPower(long maxAmount) {
        // Grants the whole request; the reported charge never drops.
        return maxAmount;
    }

    @Override
    public long getRequestedPower() {
        return BOTTOMLESS;
    }

    @Override
    public long receivePower(long maxAmount) {
        // Takes everything offered, and the charge still stays fixed.
        return maxAmount;
    }
}
