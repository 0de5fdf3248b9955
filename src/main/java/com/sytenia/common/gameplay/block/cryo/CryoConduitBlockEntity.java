/*
 * Stores a facade cover for a conduit block and keeps it aligned when a ship moves with a
 * rotation. The cover is written into and read from the entity's saved tag, and that same tag is
 * the client sync payload. So after a rotation the entity is marked changed and, on the server, a
 * block update pushes the rotated cover to clients.
 */
package com.sytenia.common.gameplay.block.cryo;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverHolder;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

/**
 * Block entity for the conduit when it is disguised. Undisguised CryoConduit
 * needs nothing; only the facade cover is stored.
 */
public class CryoConduitBlockEntity extends BlockEntity implements ShipMoveAware, FacadeCoverHolder {
	/**
	 * Final, so getFacadeCover always hands out this one instance, which callers change in place.
	 */
	private final FacadeCover facadeCover = new FacadeCover();

	public CryoConduitBlockEntity(BlockPos pos, BlockState state) {
		super(HumanBlockEntityTypes.CRYOCONDUIT.get(), pos, state);
	}

	@Override
	public FacadeCover getFacadeCover() {
		return facadeCover;
	}

	@Override
	public void onShipMove(ShipMove move) {
		if (!move.rotated()) {
			return; // Without rotation the cover needs no update
		}
		facadeCover.rotate(move.rotation());
		// Flags the rotated cover for saving with the chunk.
		setChanged();
		// Only the server sends the update; clients receive the new state from it.
		if (level != null && !level.isClientSide) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
		}
	}

	@Override
	protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.saveAdditional(tag, registries);
		facadeCover.save(tag, registries);
	}

	@Override
	protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
		super.loadAdditional(tag, registries);
		facadeCover.load(tag, registries, this);
	}

	@Override
	public @NotNull Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
		// saveWithoutMetadata runs saveAdditional, so clients get the cover in the same form as
		// disk saves.
		return saveWithoutMetadata(registries);
	}
}
