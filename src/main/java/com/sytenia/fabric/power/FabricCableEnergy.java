package com.sytenia.fabric.power;

import com.sytenia.common.gameplay.block.entity.power.CableBlockEntity;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.external.ExposedCableFace;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

import team.reborn.energy.api.EnergyStorage;

/**
 * Exposes one side of a {@link CableBlockEntity} to Team Reborn Energy through the power system's
 * {@link ExposedCableFace}. The base class snapshots the face that was last used in a transaction
 * and restores it when the transaction is aborted.
 */
public final class FabricCableEnergy extends SnapshotParticipant<long[]> implements EnergyStorage {

	private final CableBlockEntity cable;
	private final Direction side;
	@Nullable
	private ExposedCableFace snapshotFace;

	private FabricCableEnergy(CableBlockEntity cable, Direction side) {
		this.cable = cable;
		this.side = side;
	}

	/** Attach this provider to the cable block entity. */
	public static void register() {
		EnergyStorage.SIDED.registerForBlockEntity(
				(cable, side) -> side == null ? null : new FabricCableEnergy(cable, side),
				HumanBlockEntityTypes.CABLE.get());
	}

	@Nullable
	private ExposedCableFace face() {
		// A removed cable or a client-side level has no power system, so every operation then
		// behaves as an empty face.
		if (cable.isRemoved() || !(cable.getLevel() instanceof ServerLevel level)) {
			return null;
		}
		return PowerSystem.get(level).exposedFace(cable.getBlockPos(), side);
	}

	@Override
	public boolean supportsInsertion() {
		ExposedCableFace face = face();
		return face != null && face.canReceive();
	}

	@Override
	public long insert(long maxAmount, TransactionContext transaction) {
		ExposedCableFace face = face();
		if (face == null || !face.canReceive()) {
			return 0;
		}
		// The face must be recorded before updateSnapshots so the snapshot captures that face's
		// state before it changes.
		snapshotFace = face;
		updateSnapshots(transaction);
		// The face moves energy immediately; an abort is undone only through the snapshot restored
		// in readSnapshot.
		return face.receive(maxAmount, false);
	}

	@Override
	public boolean supportsExtraction() {
		ExposedCableFace face = face();
		return face != null && face.canExtract();
	}

	@Override
	public long extract(long maxAmount, TransactionContext transaction) {
		ExposedCableFace face = face();
		if (face == null || !face.canExtract()) {
			return 0;
		}
		snapshotFace = face;
		updateSnapshots(transaction);
		return face.extract(maxAmount, false);
	}

	@Override
	public long getAmount() {
		ExposedCableFace face = face();
		return face == null ? 0 : face.stored();
	}

	@Override
	public long getCapacity() {
		ExposedCableFace face = face();
		return face == null ? 0 : face.capacity();
	}

	@Override
	protected long[] createSnapshot() {
		// With no face used yet there is nothing to capture, so an empty array marks the snapshot
		// as a no-op.
		return snapshotFace == null ? new long[0] : snapshotFace.snapshot();
	}

	@Override
	protected void readSnapshot(long[] snapshot) {
		// An empty snapshot was taken without a face and has nothing to restore.
		if (snapshotFace != null && snapshot.length == 3) {
			snapshotFace.restore(snapshot);
		}
	}
}
