/*
 * Producer with a constant output of 16 and no stored state. It reports that amount as available
 * only on the server side, and extraction returns the smaller of the request and 16, or zero for a
 * negative request.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class RedstoneGeneratorBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {
    // Constant, low output.
    public static final long OUTPUT = 16L;

    public RedstoneGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.REDSTONE_GENERATOR.get(), pos, state);
    }

    @Override
    public long getAvailablePower() {
        return level != null && !level.isClientSide ? OUTPUT : 0L;
    }

    @Override
    public long extractPower(long maxAmount) {
        // A request of 40 yields 16; a request of 10 yields 10.
        return Math.max(0L, Math.min(maxAmount, OUTPUT));
    }
}
