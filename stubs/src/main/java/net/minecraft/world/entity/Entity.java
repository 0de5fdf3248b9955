// Stand-in for Minecraft 1.21.1's Entity: only what this project calls.
package net.minecraft.world.entity;

import com.blib.api.common.data_sync.v1.model.DataUser;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Also a BLib {@link DataUser}, as BLib makes every entity one. */
public abstract class Entity implements SyncedDataHolder, CommandSource, DataUser {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public static final String ID_TAG = "id";
    public static final String PASSENGERS_TAG = "Passengers";
    public static final int BASE_TICKS_REQUIRED_TO_FREEZE = 140;

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = Mth.createInsecureUUID(RandomSource.create());
    protected String stringUUID = uuid.toString();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;

    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    public boolean minorHorizontalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public boolean noCulling;
    public boolean blocksBuilding;
    public boolean hasImpulse;
    protected boolean wasTouchingWater;
    protected boolean wasEyeInWater;
    protected boolean firstTick = true;
    public boolean isInPowderSnow;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private int airSupply;
    public float fallDistance;
    public float walkDist;
    public float walkDistO;
    public float moveDist;
    private int portalCooldown;
    private boolean invulnerable;
    @Nullable private RemovalReason removalReason;

    private ImmutableList<Entity> passengers = ImmutableList.of();
    @Nullable private Entity vehicle;
    private int boardingCooldown;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;

    /**
     * Unlike Minecraft, where the name, its visibility, silence, gravity, pose and the glowing,
     * invisible, sneaking and swimming flags live in synced entity data, this stub keeps plain
     * fields, so none of them is sent to clients.
     */
    @Nullable private Component customName;
    private boolean customNameVisible;
    private boolean silent;
    private boolean noGravity;
    private boolean glowing;
    private boolean invisible;
    private boolean shiftKeyDown;
    private boolean swimming;
    private Pose pose = Pose.STANDING;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.airSupply = getMaxAirSupply();
        this.blocksBuilding = !(this instanceof ItemEntity);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
        this.stringUUID = uuid.toString();
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public RandomSource getRandom() { return random; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public DamageSources damageSources() { return level.damageSources(); }

    public SynchedEntityData getEntityData() { return entityData; }

    /**
     * Unlike Minecraft, a pose update arriving here refreshes no dimensions; in this stub setPose
     * does that directly.
     */
    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}

    public boolean isSpectator() { return false; }

    public boolean isEffectiveAi() { return !level.isClientSide; }

    public boolean isControlledByLocalInstance() { return isEffectiveAi(); }

    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position ----

    public Vec3 position() { return position; }

    public final double getX() { return position.x; }

    public final double getY() { return position.y; }

    public final double getZ() { return position.z; }

    public double getY(double scale) { return position.y + getBbHeight() * scale; }

    public final double getEyeY() { return position.y + eyeHeight; }

    public final float getEyeHeight() { return eyeHeight; }

    public final Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    public final Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + eyeHeight;
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public BlockPos blockPosition() { return blockPosition; }

    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition); }

    public BlockPos getOnPos() { return getOnPos(0.2F); }

    protected BlockPos getOnPos(float offset) {
        return BlockPos.containing(position.x, position.y - offset, position.z);
    }

    public BlockState getInBlockState() { return level.getBlockState(blockPosition); }

    /**
     * Unlike Minecraft, no level callback is told of the move.
     */
    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            int bx = Mth.floor(x), by = Mth.floor(y), bz = Mth.floor(z);
            if (bx != blockPosition.getX() || by != blockPosition.getY() || bz != blockPosition.getZ()) {
                blockPosition = new BlockPos(bx, by, bz);
            }
        }
    }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPosRaw(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
        reapplyPosition();
    }

    /**
     * Unlike Minecraft, which teleports only on a server level, this stub moves the entity and its
     * riders on either side.
     */
    public void teleportTo(double x, double y, double z) {
        moveTo(x, y, z, getYRot(), getXRot());
        for (Entity passenger : passengers) positionRider(passenger);
    }

    public void setOldPosAndRot() {
        this.xo = this.xOld = getX();
        this.yo = this.yOld = getY();
        this.zo = this.zOld = getZ();
        this.yRotO = getYRot();
        this.xRotO = getXRot();
    }

    protected void reapplyPosition() { setPos(position.x, position.y, position.z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        this.hasImpulse = true;
    }

    public void push(Vec3 vec) { push(vec.x, vec.y, vec.z); }

    public void push(Entity other) {
        if (isPassengerOfSameVehicle(other) || other.noPhysics || noPhysics) return;
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) return;
        double dist = Math.sqrt(max);
        dx /= dist;
        dz /= dist;
        double scale = Math.min(1.0, 1.0 / dist) * 0.05;
        dx *= scale;
        dz *= scale;
        if (!isVehicle() && isPushable()) push(-dx, 0.0, -dz);
        if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0, dz);
    }

    // ---- rotation ----

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public float getYHeadRot() { return 0.0F; }

    public void setYHeadRot(float rot) {}

    public void setYBodyRot(float rot) {}

    public float getViewYRot(float partialTick) { return partialTick == 1.0F ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot()); }

    public float getViewXRot(float partialTick) { return partialTick == 1.0F ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot()); }

    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick)); }

    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        float cosYaw = (float) Math.cos(yaw);
        float sinYaw = (float) Math.sin(yaw);
        float cosPitch = (float) Math.cos(pitch);
        float sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    // ---- size ----

    public final AABB getBoundingBox() { return bb; }

    public final void setBoundingBox(AABB box) { this.bb = box; }

    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public final float getBbWidth() { return dimensions.width(); }

    public final float getBbHeight() { return dimensions.height(); }

    /**
     * Unlike Minecraft, which on a server moves a grown entity (not a player, and at most 4 blocks
     * wide and tall) to nearby free space so it does not stick in blocks, this stub sets the new
     * size in place.
     */
    public void refreshDimensions() {
        EntityDimensions next = getDimensions(getPose());
        this.dimensions = next;
        this.eyeHeight = next.eyeHeight();
        reapplyPosition();
    }

    public Pose getPose() { return pose; }

    public void setPose(Pose pose) {
        if (this.pose != pose) {
            this.pose = pose;
            refreshDimensions();
        }
    }

    public boolean hasPose(Pose pose) { return this.pose == pose; }

    public boolean isCrouching() { return hasPose(Pose.CROUCHING); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean isSteppingCarefully() { return isShiftKeyDown(); }

    public boolean isSuppressingBounce() { return isShiftKeyDown(); }

    public boolean isDiscrete() { return isShiftKeyDown(); }

    public void setSwimming(boolean swimming) { this.swimming = swimming; }

    public boolean isVisuallySwimming() { return hasPose(Pose.SWIMMING); }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean onGround() { return onGround; }

    public void setOnGroundWithMovement(boolean onGround, Vec3 movement) { this.onGround = onGround; }

    public float maxUpStep() { return 0.0F; }

    // ---- ticking ----

    public void tick() { baseTick(); }

    /**
     * Unlike Minecraft, this stub updates no swimming, powder snow, portal travel or fire flag,
     * does not halve the fall distance in lava, and keeps fire ticks on the client, where
     * Minecraft clears them.
     */
    public void baseTick() {
        this.walkDistO = this.walkDist;
        this.xRotO = getXRot();
        this.yRotO = getYRot();
        if (boardingCooldown > 0) boardingCooldown--;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        updateInWaterStateAndDoFluidPushing();
        if (!level.isClientSide) {
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    setRemainingFireTicks(remainingFireTicks - 4);
                    if (remainingFireTicks < 0) clearFire();
                } else {
                    if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().onFire(), 1.0F);
                    setRemainingFireTicks(remainingFireTicks - 1);
                }
                if (getTicksFrozen() > 0) setTicksFrozen(0);
            }
            if (isInLava()) lavaHurt();
            if (isInWaterRainOrBubble() && isOnFire()) clearFire();
        }
        checkBelowWorld();
        if (portalCooldown > 0) portalCooldown--;
        this.firstTick = false;
    }

    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    protected void checkBelowWorld() {
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    protected void onBelowWorld() { discard(); }

    /**
     * Unlike Minecraft, a lava hit plays no burn sound here.
     */
    public void lavaHurt() {
        if (!fireImmune()) {
            igniteForSeconds(15.0F);
            hurt(damageSources().lava(), 4.0F);
        }
    }

    /**
     * Unlike Minecraft, this stub applies no stuck-in-block multiplier, no step-up and no block
     * speed factor, and emits no game events or step sounds.
     */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            this.horizontalCollision = this.verticalCollision = false;
            return;
        }
        Vec3 allowed = collide(movement);
        if (allowed.lengthSqr() > 1.0E-7) setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean xBlocked = !Mth.equal(movement.x, allowed.x);
        boolean zBlocked = !Mth.equal(movement.z, allowed.z);
        this.horizontalCollision = xBlocked || zBlocked;
        this.verticalCollision = movement.y != allowed.y;
        this.verticalCollisionBelow = verticalCollision && movement.y < 0.0;
        this.minorHorizontalCollision = false;
        setOnGroundWithMovement(verticalCollisionBelow, allowed);
        BlockPos onPos = getOnPos();
        BlockState onState = level.getBlockState(onPos);
        checkFallDamage(allowed.y, onGround(), onState, onPos);
        if (!isRemoved()) {
            if (horizontalCollision) {
                Vec3 motion = getDeltaMovement();
                setDeltaMovement(xBlocked ? 0.0 : motion.x, motion.y, zBlocked ? 0.0 : motion.z);
            }
            if (movement.y != allowed.y) onState.getBlock().updateEntityAfterFallOn(level, this);
            if (onGround() && !isSteppingCarefully()) onState.getBlock().stepOn(level, onPos, onState, this);
            this.walkDist += (float) (Math.sqrt(allowed.x * allowed.x + allowed.z * allowed.z) * 0.6);
            this.moveDist += (float) (allowed.length() * 0.6);
        }
        checkInsideBlocks();
    }

    /** After a move, every block that the box overlaps acts on the entity (fluids, fire, pressure plates ...). */
    protected void checkInsideBlocks() {
        AABB box = getBoundingBox();
        BlockPos from = BlockPos.containing(box.minX + 1.0E-7, box.minY + 1.0E-7, box.minZ + 1.0E-7);
        BlockPos to = BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (isRemoved()) return;
            level.getBlockState(pos).entityInside(level, pos.immutable(), this);
        }
    }

    /** Cuts a movement so the box does not enter blocks, one axis at a time (y first). */
    private Vec3 collide(Vec3 movement) {
        // Unlike Minecraft, which shortens each axis to the exact gap before a block, this stub
        // keeps or drops a whole axis; only a blocked fall is settled by halving, so a move of
        // -1.0 tries -0.5, -0.25 and so on for at most 8 steps, and a fit smaller than 0.0001
        // counts as none.
        AABB box = getBoundingBox();
        double dy = clipAxis(box, 0.0, movement.y, 0.0) ? movement.y : 0.0;
        box = box.move(0.0, dy, 0.0);
        double dx = clipAxis(box, movement.x, 0.0, 0.0) ? movement.x : 0.0;
        box = box.move(dx, 0.0, 0.0);
        double dz = clipAxis(box, 0.0, 0.0, movement.z) ? movement.z : 0.0;
        if (dy == 0.0 && movement.y < 0.0) {
            // Settle onto the surface below by halving the step until it fits.
            double step = movement.y;
            for (int i = 0; i < 8 && dy == 0.0; i++) {
                step /= 2.0;
                if (clipAxis(getBoundingBox(), 0.0, step, 0.0)) dy = step;
            }
            if (Math.abs(dy) < 1.0E-4) dy = 0.0;
        }
        return new Vec3(dx, dy, dz);
    }

    /** Cuts a movement of a box so it does not enter blocks, one axis at a time (y first); the extra shapes are not consulted. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        // Unlike Minecraft, an axis whose full move would hit something becomes 0 instead of being
        // cut to the gap.
        double dy = movement.y != 0.0 && !level.noCollision(entity, box.move(0.0, movement.y, 0.0)) ? 0.0 : movement.y;
        box = box.move(0.0, dy, 0.0);
        double dx = movement.x != 0.0 && !level.noCollision(entity, box.move(movement.x, 0.0, 0.0)) ? 0.0 : movement.x;
        box = box.move(dx, 0.0, 0.0);
        double dz = movement.z != 0.0 && !level.noCollision(entity, box.move(0.0, 0.0, movement.z)) ? 0.0 : movement.z;
        return new Vec3(dx, dy, dz);
    }

    private boolean clipAxis(AABB box, double dx, double dy, double dz) {
        if (dx == 0.0 && dy == 0.0 && dz == 0.0) return true;
        return level.noCollision(this, box.move(dx, dy, dz));
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Water reached in the same move as the ground breaks the fall, as it does at the next tick's water check.
        if (onGround && !wasTouchingWater) updateInWaterStateAndDoFluidPushing();
        if (onGround) {
            if (fallDistance > 0.0F) state.getBlock().fallOn(level, state, pos, this, fallDistance);
            resetFallDistance();
        } else if (y < 0.0) {
            this.fallDistance -= (float) y;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        if (type.is(EntityTypeTags.FALL_DAMAGE_IMMUNE)) return false;
        for (Entity passenger : passengers) passenger.causeFallDamage(distance, multiplier, source);
        return false;
    }

    public void resetFallDistance() { this.fallDistance = 0.0F; }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0) setDeltaMovement(getDeltaMovement().add(0.0, -gravity, 0.0));
    }

    public boolean isNoGravity() { return noGravity; }

    protected MovementEmission getMovementEmission() { return MovementEmission.ALL; }

    /**
     * Unlike Minecraft, which plays the block's step sound, this does nothing.
     */
    protected void walkingStepSound(BlockPos pos, BlockState state) {}

    public boolean dampensVibrations() { return false; }

    // ---- removal ----

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public final void discard() { remove(RemovalReason.DISCARDED); }

    public void kill() { remove(RemovalReason.KILLED); }

    /**
     * Unlike Minecraft, the level is not told of the removal.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public final boolean isRemoved() { return removalReason != null; }

    @Nullable
    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean shouldBeSaved() {
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger() && (!isVehicle() || !hasExactlyOnePlayerPassenger());
    }

    // ---- tags ----

    public Set<String> getTags() { return tags; }

    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }

    public boolean removeTag(String tag) { return tags.remove(tag); }

    // ---- saving ----

    @Nullable
    public final String getEncodeId() {
        ResourceLocation key = EntityType.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString(ID_TAG, id);
        saveWithoutId(tag);
        return true;
    }

    public boolean save(CompoundTag tag) { return !isPassenger() && saveAsPassenger(tag); }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Unlike Minecraft, which saves a passenger at its vehicle's x and z with its own y, this
        // stub saves the entity's own position.
        tag.put("Pos", newDoubleList(getX(), getY(), getZ()));
        Vec3 motion = getDeltaMovement();
        tag.put("Motion", newDoubleList(motion.x, motion.y, motion.z));
        tag.put("Rotation", newFloatList(getYRot(), getXRot()));
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putShort("Air", (short) getAirSupply());
        tag.putBoolean("OnGround", onGround());
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putInt("PortalCooldown", portalCooldown);
        tag.putUUID("UUID", getUUID());
        // Unlike Minecraft, which saves the name as a JSON text component, this stub saves only
        // its plain string, so styling is lost and load reads it back as literal text.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowing) tag.putBoolean("Glowing", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null && !persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        if (isVehicle()) {
            ListTag list = new ListTag();
            for (Entity passenger : passengers) {
                CompoundTag child = new CompoundTag();
                if (passenger.saveAsPassenger(child)) list.add(child);
            }
            if (!list.isEmpty()) tag.put(PASSENGERS_TAG, list);
        }
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_FLOAT);
        double mx = motion.getDouble(0), my = motion.getDouble(1), mz = motion.getDouble(2);
        setDeltaMovement(Math.abs(mx) > 10.0 ? 0.0 : mx, Math.abs(my) > 10.0 ? 0.0 : my, Math.abs(mz) > 10.0 ? 0.0 : mz);
        double x = pos.getDouble(0), y = pos.getDouble(1), z = pos.getDouble(2);
        // Unlike Minecraft, which throws on a non-finite position or rotation, this stub throws
        // nothing; setYRot and setXRot just skip a non-finite rotation.
        setPosRaw(Mth.clamp(x, -3.0E7, 3.0E7), Mth.clamp(y, -2.0E7, 2.0E7), Mth.clamp(z, -3.0E7, 3.0E7));
        setYRot(rotation.getFloat(0));
        setXRot(rotation.getFloat(1));
        setOldPosAndRot();
        setYHeadRot(getYRot());
        setYBodyRot(getYRot());
        this.fallDistance = tag.getFloat("FallDistance");
        this.remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("Air")) setAirSupply(tag.getShort("Air"));
        this.onGround = tag.getBoolean("OnGround");
        this.invulnerable = tag.getBoolean("Invulnerable");
        this.portalCooldown = tag.getInt("PortalCooldown");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        if (tag.contains("CustomName", Tag.TAG_STRING)) customName = Component.literal(tag.getString("CustomName"));
        this.customNameVisible = tag.getBoolean("CustomNameVisible");
        this.silent = tag.getBoolean("Silent");
        this.noGravity = tag.getBoolean("NoGravity");
        this.glowing = tag.getBoolean("Glowing");
        this.ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.contains("Tags", Tag.TAG_LIST)) {
            tags.clear();
            ListTag list = tag.getList("Tags", Tag.TAG_STRING);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.getString(i));
        }
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData");
        readAdditionalSaveData(tag);
        reapplyPosition();
    }

    protected ListTag newDoubleList(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    protected ListTag newFloatList(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.valueOf(v));
        return list;
    }

    // ---- passengers ----

    public List<Entity> getPassengers() { return passengers; }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean isPassenger() { return vehicle != null; }

    @Nullable
    public Entity getVehicle() { return vehicle; }

    @Nullable
    public LivingEntity getControllingPassenger() { return null; }

    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }

    public boolean hasExactlyOnePlayerPassenger() {
        return passengers.size() == 1 && passengers.get(0) instanceof Player;
    }

    public Stream<Entity> getSelfAndPassengers() {
        return Stream.concat(Stream.of(this), passengers.stream().flatMap(Entity::getSelfAndPassengers));
    }

    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> out = new ArrayList<>();
        for (Entity passenger : passengers) {
            out.add(passenger);
            passenger.getIndirectPassengers().forEach(out::add);
        }
        return out;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) root = root.getVehicle();
        return root;
    }

    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        if (!vehicle.couldAcceptPassenger()) return false;
        for (Entity v = vehicle; v.vehicle != null; v = v.vehicle) if (v.vehicle == this) return false;
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean canRide(Entity vehicle) { return !isShiftKeyDown() && boardingCooldown <= 0; }

    protected boolean couldAcceptPassenger() { return true; }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    public void ejectPassengers() {
        for (int i = passengers.size() - 1; i >= 0; i--) passengers.get(i).stopRiding();
    }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            this.vehicle = null;
            old.removePassenger(this);
        }
    }

    public void stopRiding() { removeVehicle(); }

    /**
     * Unlike Minecraft, where a player joining on the server goes first unless a player is already
     * first, this stub always appends.
     */
    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        this.passengers = ImmutableList.<Entity>builder().addAll(passengers).add(passenger).build();
    }

    protected void removePassenger(Entity passenger) {
        if (passenger.getVehicle() == this) throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        List<Entity> rest = new ArrayList<>(passengers);
        rest.remove(passenger);
        this.passengers = ImmutableList.copyOf(rest);
        passenger.boardingCooldown = 60;
    }

    public void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }

    /**
     * Unlike Minecraft, which moves only an entity that is a passenger of this one, this stub
     * moves any entity given.
     */
    protected void positionRider(Entity passenger, MoveFunction move) {
        Vec3 at = getPassengerRidingPosition(passenger);
        Vec3 offset = passenger.getVehicleAttachmentPoint(this);
        move.accept(passenger, at.x - offset.x, at.y - offset.y, at.z - offset.z);
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(getPassengerAttachmentPoint(passenger, dimensions, 1.0F));
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height(), 0.0);
    }

    public Vec3 getVehicleAttachmentPoint(Entity vehicle) { return Vec3.ZERO; }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    // ---- fire, freezing, fluids, air ----

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    /**
     * Unlike Minecraft, the client has no synced fire flag to read, so only the local fire ticks
     * count.
     */
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void clearFire() { setRemainingFireTicks(0); }

    public boolean fireImmune() { return type.fireImmune(); }

    public boolean displayFireAnimation() { return isOnFire() && !isSpectator(); }

    public int getTicksFrozen() { return ticksFrozen; }

    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }

    public int getTicksRequiredToFreeze() { return BASE_TICKS_REQUIRED_TO_FREEZE; }

    public boolean isFullyFrozen() { return getTicksFrozen() >= getTicksRequiredToFreeze(); }

    public boolean canFreeze() { return !type.is(EntityTypeTags.FREEZE_IMMUNE_ENTITY_TYPES); }

    public boolean isInWater() { return wasTouchingWater; }

    public boolean isInLava() { return !firstTick && touchesFluid(FluidTags.LAVA); }

    /**
     * Unlike Minecraft, a bubble column does not count here.
     */
    public boolean isInWaterRainOrBubble() { return isInWater() || isInRain(); }

    public boolean isUnderWater() { return wasEyeInWater && isInWater(); }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        FluidState state = level.getFluidState(eye);
        return isFluid(state, fluid) && getEyeY() < eye.getY() + state.getHeight(level, eye) + 0.11111111F;
    }

    private boolean isInRain() {
        BlockPos pos = blockPosition();
        return level.isRainingAt(pos) || level.isRainingAt(BlockPos.containing(pos.getX(), getBoundingBox().maxY, pos.getZ()));
    }

    /** Tag test, with water and lava also known by their fluids when no tag data names them. */
    private static boolean isFluid(FluidState state, TagKey<Fluid> tag) {
        if (state.isEmpty()) return false;
        if (state.is(tag)) return true;
        Fluid type = state.getType();
        if (tag == FluidTags.WATER || tag.equals(FluidTags.WATER)) return type == Fluids.WATER || type == Fluids.FLOWING_WATER;
        if (tag == FluidTags.LAVA || tag.equals(FluidTags.LAVA)) return type == Fluids.LAVA || type == Fluids.FLOWING_LAVA;
        return false;
    }

    /** Whether any block the (slightly shrunk) bounding box overlaps holds the fluid up to a height the box reaches. */
    protected boolean touchesFluid(TagKey<Fluid> fluid) {
        AABB box = getBoundingBox().deflate(0.001);
        int x0 = Mth.floor(box.minX), x1 = Mth.ceil(box.maxX);
        int y0 = Mth.floor(box.minY), y1 = Mth.ceil(box.maxY);
        int z0 = Mth.floor(box.minZ), z1 = Mth.ceil(box.maxZ);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) {
            cursor.set(x, y, z);
            FluidState state = level.getFluidState(cursor);
            if (isFluid(state, fluid) && y + state.getHeight(level, cursor) >= box.minY) return true;
        }
        return false;
    }

    /** How deep the box reaches into the fluid: the highest fluid surface it overlaps minus its bottom, or 0. */
    public double getFluidHeight(TagKey<Fluid> fluid) {
        AABB box = getBoundingBox().deflate(0.001);
        int x0 = Mth.floor(box.minX), x1 = Mth.ceil(box.maxX);
        int y0 = Mth.floor(box.minY), y1 = Mth.ceil(box.maxY);
        int z0 = Mth.floor(box.minZ), z1 = Mth.ceil(box.maxZ);
        double height = 0.0;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x < x1; x++) for (int y = y0; y < y1; y++) for (int z = z0; z < z1; z++) {
            cursor.set(x, y, z);
            FluidState state = level.getFluidState(cursor);
            if (isFluid(state, fluid)) {
                double top = y + state.getHeight(level, cursor);
                if (top >= box.minY) height = Math.max(height, top - box.minY);
            }
        }
        return height;
    }

    /**
     * Unlike Minecraft, this stub only tests for water and pushes nothing: no water or lava
     * current moves the entity.
     */
    protected boolean updateInWaterStateAndDoFluidPushing() {
        this.wasTouchingWater = touchesFluid(FluidTags.WATER);
        if (wasTouchingWater) {
            resetFallDistance();
            clearFire();
        }
        this.wasEyeInWater = isEyeInFluid(FluidTags.WATER);
        return wasTouchingWater;
    }

    public boolean isPushedByFluid() { return true; }

    public int getMaxAirSupply() { return 300; }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int air) { this.airSupply = air; }

    // ---- damage and interaction ----

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() { this.hurtMarked = true; }

    public boolean isInvulnerable() { return invulnerable; }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer()
                || source.is(DamageTypeTags.IS_FIRE) && fireImmune()
                || source.is(DamageTypeTags.IS_FALL) && type.is(EntityTypeTags.FALL_DAMAGE_IMMUNE);
    }

    public boolean ignoreExplosion(Explosion explosion) { return false; }

    public boolean isPickable() { return false; }

    public boolean isPushable() { return false; }

    public boolean canBeCollidedWith() { return false; }

    public boolean canCollideWith(Entity other) { return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other); }

    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }

    public float getPickRadius() { return 0.0F; }

    /** Ties a lead held by the player to a leashable entity, or takes off the player's own lead. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (isAlive() && this instanceof Leashable leashable) {
            if (leashable.getLeashHolder() == player) {
                if (!level.isClientSide) leashable.dropLeash(true, !player.hasInfiniteMaterials());
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(Items.LEAD) && leashable.canHaveALeashAttachedToIt()) {
                if (!level.isClientSide) leashable.setLeashedTo(player, true);
                stack.shrink(1);
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
        }
        return InteractionResult.PASS;
    }

    public InteractionResult interactAt(Player player, Vec3 at, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean isAlliedTo(Entity other) { return false; }

    public boolean is(Entity other) { return this == other; }

    public void setIsInPowderSnow(boolean inPowderSnow) { this.isInPowderSnow = inPowderSnow; }

    /** The block (and, if asked, fluid) the view ray meets within the distance. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public Vec3 getLightProbePosition(float partialTick) { return getEyePosition(partialTick); }

    public boolean killedEntity(ServerLevel level, LivingEntity killed) { return true; }

    // ---- distance ----

    public float distanceTo(Entity other) {
        float dx = (float) (getX() - other.getX());
        float dy = (float) (getY() - other.getY());
        float dz = (float) (getZ() - other.getZ());
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    // ---- names ----

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }

    protected Component getTypeName() { return type.getDescription(); }

    /**
     * Unlike Minecraft, no team formatting, hover event or UUID insertion is added to the name.
     */
    public Component getDisplayName() { return getName(); }

    @Nullable
    public Component getCustomName() { return customName; }

    public void setCustomName(@Nullable Component name) { this.customName = name; }

    public boolean hasCustomName() { return customName != null; }

    @Override
    public void sendSystemMessage(Component message) {}

    @Override
    public boolean acceptsSuccess() { return false; }

    /**
     * Unlike Minecraft, where an entity command source accepts failure messages, this stub refuses
     * them.
     */
    @Override
    public boolean acceptsFailure() { return false; }

    @Override
    public boolean shouldInformAdmins() { return true; }

    protected int getPermissionLevel() { return 0; }

    public Vec2 getRotationVector() { return new Vec2(getXRot(), getYRot()); }

    /** A command source standing at this entity, with its rotation, level and permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), getRotationVector(),
                level instanceof ServerLevel serverLevel ? serverLevel : null, getPermissionLevel(),
                getName().getString(), getDisplayName(), level.getServer(), this);
    }

    // ---- sound, drops ----

    public boolean isSilent() { return silent; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    @Nullable
    public ItemStack getPickResult() { return null; }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(item, 0); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item, int yOffset) { return spawnAtLocation(new ItemStack(item), yOffset); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity drop = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        drop.setDefaultPickUpDelay();
        level.addFreshEntity(drop);
        return drop;
    }

    @Override
    public String toString() {
        // Unlike Minecraft, a removed entity's reason is not added to the text.
        String where = level == null ? "~NULL~" : String.valueOf(level);
        return String.format(Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), getName().getString(), id, where, getX(), getY(), getZ());
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }

    public enum MovementEmission {
        NONE(false, false),
        SOUNDS(true, false),
        EVENTS(false, true),
        ALL(true, true);

        private final boolean sounds;
        private final boolean events;

        MovementEmission(boolean sounds, boolean events) {
            this.sounds = sounds;
            this.events = events;
        }

    }
}
