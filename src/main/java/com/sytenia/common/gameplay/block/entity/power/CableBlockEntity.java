/*
 * Stores a byte mode for each of a cable block's six sides, along with a facade cover, saves both
 * to NBT and syncs them to clients. getMode and setMode index the six-entry mode array by
 * Direction.get3DDataValue. setMode and onShipMove each mark the entity dirty and, on the server,
 * send a block update. The client copy refreshes because getUpdateTag serializes the same data
 * that saveAdditional writes.
 */
package com.sytenia.common.gameplay.block.entity.power;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverHolder;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Cable block entity, storing the mode layered onto each direction.
 **/
public class CableBlockEntity extends BlockEntity implements ShipMoveAware, FacadeCoverHolder {
    private final FacadeCover facadeCover = new FacadeCover();

    @Override
    public FacadeCover getFacadeCover() {
        return this.facadeCover;
    }

    /**
     * BOTH is numerically IN | OUT (1 | 2 = 3).
     */
    public static final byte IN = 1;
    public static final byte OUT = 2;
    public static final byte BOTH = 3;

    /**
     * One entry per Direction, index 0 to 5; entries start at 0, which matches none of IN, OUT or
     * BOTH.
     */
    private final byte[] modes = new byte[6];

    public CableBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.CABLE.get(), pos, state);
    }

    @Override
    public void onShipMove(ShipMove move) {
        // A pure translation leaves every face pointing the same way, so modes and cover stay as
        // they are.
        if (!move.rotated()) {
            return;
        }
        move.rotateFaces(modes);
        facadeCover.rotate(move.rotation());
        setChanged();
        // level is null before the entity is placed in a world, and only the server sends updates.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Mode of one direction.
     */
    public byte getMode(Direction face) {
        return modes[face.get3DDataValue()];
    }

    /**
     * Updates the mode of one direction and syncs it to clients.
     */
    public void setMode(Direction face, byte mode) {
        // Returns early when nothing changed, so repeated calls cause no save marking or network
        // traffic.
        if (modes[face.get3DDataValue()] == mode) return;
        modes[face.get3DDataValue()] = mode;
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putByteArray("modes", modes);
        facadeCover.save(tag, registries);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        byte[] saved = tag.getByteArray("modes");
        // Copies at most six bytes: a missing tag yields an empty array and leaves the current
        // modes untouched, and a longer array is cut off.
        System.arraycopy(saved, 0, modes, 0, Math.min(saved.length, modes.length));
        facadeCover.load(tag, registries, this);
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Sends modes and facade together, so the client receives exactly what saveAdditional
        // writes.
        return saveWithoutMetadata(registries);
    }
}
