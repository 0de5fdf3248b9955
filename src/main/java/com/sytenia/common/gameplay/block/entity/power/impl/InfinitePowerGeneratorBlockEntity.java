/*
 * Producer with no stored state: it reports a fixed billion units as available on every call, on
 * client and server alike. Extraction hands back exactly the amount asked for, so output never
 * runs down.
 */
package com.sytenia.common.gameplay.block.entity.power.impl;

import com.sytenia.common.gameplay.block.entity.power.PowerNodeBlockEntity;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class InfinitePowerGeneratorBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerProducer {
    private static final long INFINITE_POWER = 1_000_000_000L;

    public InfinitePowerGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.INFINITE_POWER_GENERATOR.get(), pos, state);
    }

    @Override
    public long getAvailablePower() {
        return INFINITE_POWER;
    }

    @Override
    public long extractPower(long maxAmount) {
        // Returns maxAmount unchanged, with no cap against getAvailablePower.
        return maxAmount;
    }
}
