// Stand-in for Create's GearboxBlockEntity: only what this project calls.
package com.simibubi.create.content.kinetics.gearbox;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A gearbox: turned by whatever drives it, passing the rotation on to its sides. */
public class GearboxBlockEntity extends KineticBlockEntity {
    public GearboxBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
