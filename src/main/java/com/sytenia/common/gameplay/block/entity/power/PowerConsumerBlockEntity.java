package com.sytenia.common.gameplay.block.entity.power;

import com.sytenia.common.gameplay.power.PowerNode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for powered machines. The grid (or the bound fuse panel) offers power through receivePower;
 * on its next server tick the machine runs poweredTick when its whole request was covered, and
 * unpoweredTick otherwise.
 */
public abstract class PowerConsumerBlockEntity extends PowerNodeBlockEntity implements PowerNode.PowerConsumer {
    private static final String NBT_FUSE_PANEL = "FusePanel";

    /** Set when a receivePower call covered the whole request; consumed by the next server tick. */
    private boolean powered;

    /** The fuse panel feeding this machine, or null when it draws from its own grid. */
    @Nullable
    private BlockPos fusePanel;

    protected PowerConsumerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public abstract void poweredTick(Level level, BlockPos blockPos, BlockState blockState);

    public abstract void unpoweredTick(Level level, BlockPos blockPos, BlockState blockState);

    @Override
    public long receivePower(long maxAmount) {
        long requested = Math.max(0L, getRequestedPower());
        long accepted = Math.max(0L, Math.min(maxAmount, requested));
        if (accepted > 0L && accepted >= requested) {
            powered = true;
        }
        return accepted;
    }

    @Override
    public void serverTick(Level level, BlockPos blockPos, BlockState blockState) {
        super.serverTick(level, blockPos, blockState);
        boolean wasPowered = powered;
        powered = false;
        if (wasPowered) {
            poweredTick(level, blockPos, blockState);
        } else {
            unpoweredTick(level, blockPos, blockState);
        }
    }

    /** Whether the machine holds nothing worth keeping; machines with contents override it. */
    public boolean isEmpty() {
        return true;
    }

    public boolean canBindToFusePanel() {
        return true;
    }

    @Nullable
    public BlockPos getFusePanel() {
        return fusePanel;
    }

    public void setFusePanel(@Nullable BlockPos panel) {
        this.fusePanel = panel == null ? null : panel.immutable();
        setChanged();
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        if (fusePanel != null) {
            tag.putLong(NBT_FUSE_PANEL, fusePanel.asLong());
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        fusePanel = tag.contains(NBT_FUSE_PANEL) ? BlockPos.of(tag.getLong(NBT_FUSE_PANEL)) : null;
    }
}
