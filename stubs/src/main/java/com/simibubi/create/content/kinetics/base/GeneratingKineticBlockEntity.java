// Stand-in for Create's GeneratingKineticBlockEntity: only what this project calls.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A kinetic block entity that drives itself at the speed it generates and heads its own network. */
public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() { return 0; }

    /** Sets the speed to the generated speed and updates the network's capacity and stress. */
    public void updateGeneratedRotation() {
        float generated = getGeneratedSpeed();
        speed = generated;
        source = null;
        if (generated == 0) {
            detachNetwork();
        } else {
            getOrCreateNetwork().updateCapacityFor(this, calculateAddedStressCapacity());
            getOrCreateNetwork().updateStressFor(this, calculateStressApplied());
        }
        setChanged();
    }
}
