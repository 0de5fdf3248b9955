// Stand-in for BLib's FacadeBlockEntity: only what this project calls.
package com.blib.api.common.block.v1.facade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A facade block's entity: the block the facade is painted as (none: plain facade). */
public class FacadeBlockEntity extends BlockEntity {
    private BlockState appearance;

    public FacadeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public BlockState getAppearance() {
        return appearance;
    }

    public void setAppearance(BlockState appearance) {
        this.appearance = appearance;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (appearance != null) tag.put("appearance", NbtUtils.writeBlockState(appearance));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        appearance = tag.contains("appearance")
                ? NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), tag.getCompound("appearance")) : null;
    }
}
