package com.sytenia.common.gameplay.cosmetic;

import com.sytenia.common.registry.init.HumanEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The invisible entity a chair puts its rider on.
 *
 * <p>The rider sits at the seat position supplied by the block and dismounts along the chair's facing.
 *
 * <p>The entity is collisionless and immovable; it exists only while occupied and discards itself
 * when the chair block is gone.
 */
public class CosmeticSeatEntity extends Entity {
	/**
	 * The furniture this seat serves; a seat without one is discarded.
	 **/
	@Nullable
	private BlockPos furniture;
	/**
	 * The furniture position and front are never saved, so a seat loaded from disk has furniture
	 * null and is discarded on its first server tick.
	 */
	private Direction  front = Direction.NORTH;

	public CosmeticSeatEntity(EntityType<? extends CosmeticSeatEntity> type, Level level) {
		super(type, level);
		// The seat ignores collision and gravity so the rider stays at the seat position.
		this.noPhysics = true;
	}

	/** A seat at {@code position}, serving the furniture at {@code furniture}, facing {@code front}. */
	public static CosmeticSeatEntity create(Level level, BlockPos furniture, Vec3 position, Direction front) {
		CosmeticSeatEntity seat = new CosmeticSeatEntity(HumanEntityTypes.COSMETIC_SEAT.get(), level);
		seat.furniture = furniture;
		seat.front     = front;
		seat.setPos(position);
		return seat;
	}

	/** Whether a rider is already on the seat at {@code position}. */
	public static boolean occupied(Level level, Vec3 position) {
		// The box reaches 0.2 blocks in every direction. Only seats with a passenger count, so an
		// empty seat waiting to be discarded does not block a new one.
		return !level.getEntitiesOfClass(CosmeticSeatEntity.class, new AABB(position, position).inflate(0.2), Entity::isVehicle).isEmpty();
	}

	@Override
	public void tick() {
		super.tick();
		if (level().isClientSide) return;
		// Neither a seat without a rider nor one whose furniture is gone survives; riders are ejected before discarding.
		boolean gone = furniture == null || !(level().getBlockState(furniture).getBlock() instanceof CosmeticBlock);
		// A seat must receive its rider before its first server tick, or it is discarded here.
		if (!isVehicle() || gone) {
			ejectPassengers();
			discard();
		}
	}

	@Override
	protected Vec3 getPassengerAttachmentPoint(@NotNull Entity passenger, @NotNull EntityDimensions dimensions, float scale) {
		// The rider sits exactly at the seat entity's position.
		return Vec3.ZERO;
	}

	@Override
	@NotNull
	public Vec3 getDismountLocationForPassenger(@NotNull LivingEntity passenger) {
		// Step off in front of the chair, at floor level, if there is room; otherwise fall back to the default.
		Vec3 dismount = Vec3.atBottomCenterOf(BlockPos.containing(position().relative(front, 0.9)));
		AABB box = passenger.getDimensions(passenger.getPose()).makeBoundingBox(dismount);
		return level().noCollision(passenger, box) ? dismount : super.getDismountLocationForPassenger(passenger);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {}

	@Override
	protected void readAdditionalSaveData(@NotNull CompoundTag tag) {}

	@Override
	protected void addAdditionalSaveData(@NotNull CompoundTag tag) {}

	@Override
	public boolean isPickable() {
		return false;
	}

	@Override
	public boolean isPushable() {
		return false;
	}
}
