package com.sytenia.fabric.power;

import com.sytenia.common.gameplay.power.external.ExternalEnergy;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiCache;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

import team.reborn.energy.api.EnergyStorage;

/**
 * Fabric implementation of {@link ExternalEnergy}: each port looks up the Team Reborn Energy
 * {@link EnergyStorage#SIDED} storage at a position through a {@link BlockApiCache} and moves
 * energy in its own outer transaction.
 */
public final class FabricExternalEnergy implements ExternalEnergy {
	private FabricExternalEnergy() {}

	public static void install() {
		ExternalEnergy.Holder.install(new FabricExternalEnergy());
	}

	@Override
	public ExternalEnergy.Port open(ServerLevel level, BlockPos pos, Direction side) {
		// The cache is created once per port and reused for every lookup at this position.
		BlockApiCache<EnergyStorage, Direction> cache = BlockApiCache.create(EnergyStorage.SIDED, level, pos);
		return new ExternalEnergy.Port() {
			/** Null if the position is unloaded or has no {@link EnergyStorage#SIDED} provider on the queried side. */
			@Nullable
			private EnergyStorage storage() {
				// Treat an unloaded position as having no storage.
				if (!level.isLoaded(pos)) {
					return null;
				}
				// The cache is queried each call, so a storage placed or removed later is picked
				// up.
				return cache.find(side);
			}

			@Override
			public boolean present() {
				return storage() != null;
			}

			@Override
			public boolean canReceive() {
				EnergyStorage s = storage();
				return s != null && s.supportsInsertion();
			}

			@Override
			public boolean canExtract() {
				EnergyStorage s = storage();
				return s != null && s.supportsExtraction();
			}

			@Override
			public long receive(long amount, boolean simulate) {
				EnergyStorage s = storage();
				// Zero or negative amounts move nothing, and an open transaction would make
				// openOuter throw, so the call reports zero instead.
				if (s == null || amount <= 0 || Transaction.isOpen()) {
					// An outer transaction can't be opened while another one is open.
					return 0;
				}
				try (Transaction t = Transaction.openOuter()) {
					long moved = s.insert(amount, t);
					// Leaving the transaction uncommitted rolls it back on close, which is how a
					// simulated call leaves no change.
					if (!simulate) t.commit();
					return moved;
				}
			}

			@Override
			public long extract(long amount, boolean simulate) {
				EnergyStorage s = storage();
				if (s == null || amount <= 0 || Transaction.isOpen()) {
					return 0;
				}
				try (Transaction t = Transaction.openOuter()) {
					long moved = s.extract(amount, t);
					if (!simulate) t.commit();
					return moved;
				}
			}

			@Override
			public long stored() {
				EnergyStorage s = storage();
				return s == null ? 0 : s.getAmount();
			}

			@Override
			public long capacity() {
				EnergyStorage s = storage();
				return s == null ? 0 : s.getCapacity();
			}
		};
	}
}
