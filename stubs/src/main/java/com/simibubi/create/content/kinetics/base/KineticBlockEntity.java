// Stand-in for Create's KineticBlockEntity: only what this project calls.
package com.simibubi.create.content.kinetics.base;

import java.util.ArrayList;
import java.util.List;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A block entity that turns: its speed (rpm), the position of what drives it, its network and the
 * behaviours it carries. Behaviours are made in the constructor, started on the first tick, ticked,
 * and saved with the block entity.
 */
public abstract class KineticBlockEntity extends BlockEntity {
    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private boolean initialized;

    public @Nullable BlockPos source;
    protected float speed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;
    protected boolean overStressed;
    private @Nullable KineticNetwork network;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        addBehaviours(behaviours);
    }

    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public void initialize() {
        for (BlockEntityBehaviour b : behaviours) b.initialize();
    }

    public void tick() {
        if (!initialized && hasLevel()) {
            initialized = true;
            initialize();
        }
        for (BlockEntityBehaviour b : behaviours) b.tick();
    }

    /** Called when the block entity goes away (removed or unloaded). */
    public void invalidate() {
        if (network != null) network.remove(this);
        network = null;
    }

    /** Called when the block is broken. */
    public void destroy() {
        for (BlockEntityBehaviour b : behaviours) b.destroy();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        invalidate();
    }

    public float getSpeed() { return overStressed ? 0 : speed; }

    public float getTheoreticalSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public boolean hasSource() { return source != null; }

    public void setSource(@Nullable BlockPos source) { this.source = source; }

    public boolean isOverStressed() { return overStressed; }

    /**
     * Always 0 in this stub, unlike Create, which looks up the block's stress impact, stores it in
     * lastStressApplied and returns it.
     */
    public float calculateStressApplied() {
        lastStressApplied = 0;
        return 0;
    }

    /**
     * Always 0 here, unlike Create, which returns the block's configured stress capacity.
     */
    public float calculateAddedStressCapacity() {
        lastCapacityProvided = 0;
        return 0;
    }

    public boolean hasNetwork() { return network != null; }

    /**
     * Here each block entity makes its own network, so connected ones never share one, unlike
     * Create, which looks networks up by id.
     */
    public KineticNetwork getOrCreateNetwork() {
        if (network == null) network = new KineticNetwork();
        return network;
    }

    public void detachNetwork() {
        if (network != null) network.remove(this);
        network = null;
        overStressed = false;
    }

    public void updateFromNetwork(boolean overStressed) {
        if (this.overStressed != overStressed) {
            this.overStressed = overStressed;
            setChanged();
        }
    }

    /** The speed seen on the given side for a turning axis speed: faces pointing negative turn the other way. */
    public static float convertToDirection(float axisSpeed, Direction d) {
        return d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? axisSpeed : -axisSpeed;
    }

    /**
     * Adds nothing and returns false in this stub, unlike Create, which adds an overstress warning
     * when the network is overstressed.
     */
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return false;
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        if (source != null) tag.put("Source", NbtUtils.writeBlockPos(source));
        if (overStressed) tag.putBoolean("Overstressed", true);
        for (BlockEntityBehaviour b : behaviours) b.write(tag, registries, clientPacket);
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        source = tag.contains("Source") ? NbtUtils.readBlockPos(tag, "Source").orElse(null) : null;
        overStressed = tag.getBoolean("Overstressed");
        for (BlockEntityBehaviour b : behaviours) b.read(tag, registries, clientPacket);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }
}
