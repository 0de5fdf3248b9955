/*
 * Falls under gravity while counting a fuse down by one every tick, and on the server, once the
 * fuse reaches zero, schedules a nuclear explosion one second later and removes itself at once.
 * The fuse and the displayed block state are synced entity data, defaulting to 80 ticks and the
 * nuke block's default state, and are saved to NBT as a short and a block-state compound.
 * isNukeEnabled decides whether the explosion is scheduled: dedicated servers read a property,
 * while any other server always allows it.
 */
package com.sytenia.common.gameplay.entity.nuke;

import com.blib.api.common.explosion.v1.Explosion;
import com.blib.api.common.server.v1.ServerScheduler;
import com.sytenia.common.property.HumanProperties;
import com.sytenia.common.property.HumanPropertyAccess;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.util.NuclearExplosionUtil;

import java.time.Duration;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class PrimedNuke extends Entity {

    private static final EntityDataAccessor<Integer> DATA_FUSE_ID =
            SynchedEntityData.defineId(PrimedNuke.class, EntityDataSerializers.INT);

    private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE_ID =
            SynchedEntityData.defineId(PrimedNuke.class, EntityDataSerializers.BLOCK_STATE);

    public PrimedNuke(final EntityType<? extends Entity> entityType, final Level level) {
        super(entityType, level);
        // Keeps the renderer from culling the entity.
        noCulling = true;
    }

    public PrimedNuke(final Level level) {
        this(HumanEntityTypes.NUKE.get(), level);
    }

    public void setFuse(final int fuse) {
        entityData.set(DATA_FUSE_ID, fuse);
    }

    public int getFuse() {
        return entityData.get(DATA_FUSE_ID);
    }

    public void setBlockState(BlockState blockState) {
        entityData.set(DATA_BLOCK_STATE_ID, blockState);
    }

    public BlockState getBlockState() {
        return entityData.get(DATA_BLOCK_STATE_ID);
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        // 80 ticks is four seconds at the normal 20 ticks per second.
        builder.define(PrimedNuke.DATA_FUSE_ID, 80);
        builder.define(DATA_BLOCK_STATE_ID, HumanBlocks.NUKE_BLOCK.get().defaultBlockState());
    }

    @Override
    protected void readAdditionalSaveData(final CompoundTag compoundTag) {
        // A missing "fuse" key reads as 0, so the next tick drops it to -1 and ends the fuse.
        setFuse(compoundTag.getShort("fuse"));
        // Without a saved compound, the default state from defineSynchedData stays in place.
        if (compoundTag.contains("block_state", Tag.TAG_COMPOUND)) {
            setBlockState(NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK), compoundTag.getCompound("block_state")));
        }
    }

    @Override
    protected void addAdditionalSaveData(final CompoundTag compoundTag) {
        // The fuse is narrowed to a short, so the saved value only holds while it fits in that
        // range.
        compoundTag.putShort("fuse", (short) getFuse());
        compoundTag.put("block_state", NbtUtils.writeBlockState(getBlockState()));
    }

    @Override
    protected @NotNull MovementEmission getMovementEmission() {
        return MovementEmission.NONE;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    protected double getDefaultGravity() {
        // Used by applyGravity in tick: each tick subtracts 0.04 from the vertical speed.
        return 0.04;
    }

    @Override
    public void tick() {
        // Gravity first, then the move, then 0.98 drag: from rest the first tick moves down 0.04
        // and leaves a speed of -0.0392.
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));

        Level level = level();

        // The fuse counts down on both sides, but only the server acts when it ends.
        int newFuse = getFuse() - 1;
        setFuse(newFuse);

        if (newFuse <= 0 && !level.isClientSide && level instanceof ServerLevel serverLevel) {
            if (isNukeEnabled(serverLevel)) {
                // Detonate one second after the fuse runs out
                ServerScheduler.schedule(() -> {
                    // blockPosition() is read when the task runs one second later, after discard()
                    // has removed this entity.
                    Explosion explosion = NuclearExplosionUtil.createNuclearExplosion(serverLevel, blockPosition().getCenter(), 80, 5);
                    explosion.explode();
                }, Duration.ofSeconds(1));
            }
            // Runs even when the nuke is disabled, so a disabled nuke just disappears when its
            // fuse ends.
            discard();
        } else if(tickCount % 20 == 0) {
            level.playSound(null, blockPosition(), SoundEvents.SMOKER_SMOKE, SoundSource.BLOCKS, 1f, 1f);
        }
    }

    public boolean isNukeEnabled(ServerLevel serverLevel) {
        if(serverLevel.getServer().isDedicatedServer()) {
            return HumanPropertyAccess.INSTANCE.get(HumanProperties.Blocks.Nuke.ENABLED);
        } else {
            return true;
        }
    }

}
