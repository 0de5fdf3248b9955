/*
 * Defines the uranium processor machine block. It passes the URANIUM_PROCESSOR machine kind to its
 * electric machine parent and keeps an Edition fixed at construction. It draws itself through its
 * block entity rather than a static model, and it gives each placed block a
 * UraniumProcessorBlockEntity.
 */
package com.sytenia.common.gameplay.uranium;

import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.registry.init.HumanUraniumProcessor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UraniumProcessorBlock extends ElectricMachineBlock {
    /**
     * Fixed per block instance, so blocks of different editions are separate block objects.
     */
    private final HumanUraniumProcessor.Edition edition;

    public UraniumProcessorBlock(BlockBehaviour.Properties properties, HumanUraniumProcessor.Edition edition) {
        super(properties, ElectricMachineKind.URANIUM_PROCESSOR);
        this.edition = edition;
    }

    public HumanUraniumProcessor.Edition edition() {
        return edition;
    }

    @Override
    protected @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        // Animated entity-block rendering leaves the block's appearance to a block entity
        // renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(@NotNull BlockPos blockPos, @NotNull BlockState blockState) {
        return new UraniumProcessorBlockEntity(blockPos, blockState);
    }
}
