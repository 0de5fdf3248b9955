/*
 * Keeps a server-side count of non-spectator players who have the processor open, and sends a
 * client block update only when that count goes from zero to one or from one to zero. The update
 * tag carries just a marker and an open flag. loadAdditional spots the marker and stores the flag
 * in clientLidOpen instead of loading machine data. isLidOpen reads the count together with the
 * block's machine state, and only the server side changes the count.
 */
package com.sytenia.common.gameplay.uranium;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UraniumProcessorBlockEntity extends ElectricMachineBlockEntity {
    private static final String NBT_LID_SYNC = "uraniumProcessorLidSync";
    private static final String NBT_LID = "uraniumProcessorLid";

    private int viewers;
    public boolean clientLidOpen;

    public UraniumProcessorBlockEntity(BlockPos pos, BlockState state) {
        super(ElectricMachineKind.URANIUM_PROCESSOR, pos, state);
    }

    @Override
    public void startOpen(@NotNull Player player) {
        super.startOpen(player);
        // The post-increment syncs only on the first viewer: 0 becomes 1 and sends, while a second
        // opener moving 1 to 2 sends nothing.
        if (level != null && !level.isClientSide && !player.isSpectator() && viewers++ == 0) {
            syncLid();
        }
    }

    @Override
    public void stopOpen(@NotNull Player player) {
        super.stopOpen(player);
        // The viewers > 0 check keeps an unmatched stopOpen from driving the count negative; only
        // the last viewer leaving, 1 to 0, sends an update.
        if (level != null && !level.isClientSide && !player.isSpectator() && viewers > 0 && --viewers == 0) {
            syncLid();
        }
    }

    public boolean isLidOpen() {
        // Reports closed while the state is WORKING, even with viewers present.
        return viewers > 0 && !isWorkingState();
    }

    private boolean isWorkingState() {
        BlockState state = getBlockState();
        return state.hasProperty(ElectricMachineBlock.STATE)
                && state.getValue(ElectricMachineBlock.STATE) == MachineState.WORKING;
    }

    private void syncLid() {
        if (level == null || level.isClientSide) {
            return;
        }

        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(NBT_LID_SYNC, true);
        // Sends viewers > 0 rather than isLidOpen, so the client flag does not take the WORKING
        // state into account.
        tag.putBoolean(NBT_LID, viewers > 0);
        return tag;
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        // A tag without the marker reads false here and goes to the parent as normal machine data.
        if (tag.getBoolean(NBT_LID_SYNC)) {
            clientLidOpen = tag.getBoolean(NBT_LID);
            return;
        }

        super.loadAdditional(tag, registries);
    }
}
