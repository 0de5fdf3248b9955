/*
 * Base for block entities that are also PowerNode instances, tying them into the level's
 * PowerSystem and tracking which faces may carry a cable. The constructor rejects any subclass
 * that does not implement PowerNode. On its first server tick the node links itself into
 * PowerSystem, and on removal it unregisters. Opening or closing a port queues a split at this
 * position, syncs clients and reshapes an adjacent CableBlock. Port state lives in PowerPorts,
 * which is saved to NBT, rotated on ship moves and copied onto the dropped item as a data
 * component, along with any stored energy a subclass reports.
 */
package com.sytenia.common.gameplay.block.entity.power;

import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerPorts;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The standard config for PowerNode block entities.
 **/
public abstract class PowerNodeBlockEntity extends BlockEntity implements ShipMoveAware, PowerFaces {

    /**
     * Guards the one-time linkOnLoad in serverTick; it is not saved, so every new instance,
     * including one loaded from disk, links again on its first tick.
     */
    private boolean hasInitialized = false;

    private final PowerNode powerNode;
    private final PowerPorts ports = new PowerPorts();

    public PowerNodeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
        // A subclass that lacks PowerNode fails here at construction, so powerNode is never null
        // afterwards.
        if (this instanceof PowerNode node) {
            this.powerNode = node;
        } else {
            throw new IllegalStateException("Child of PowerNodeBlockEntity must be instance of PowerNode!");
        }
    }

    public void serverTick(Level level, BlockPos blockPos, BlockState blockState) {
        // The flag is set before linking, so if linkOnLoad throws, later ticks do not retry it.
        if (!hasInitialized() && level != null && !level.isClientSide) {
            setHasInitialized(true);
            ServerLevel serverLevel = (ServerLevel) level;
            PowerSystem.get(serverLevel).linkOnLoad(serverLevel, blockPos, powerNode);
        }
    }

    public PowerPorts getPorts() {
        return ports;
    }

    /**
     * Faces this node can host a cable on
     */
    public boolean canConnectOn(Direction direction) {
        // Every face by default; both isFaceConnectable and setPortClosed refuse any face for
        // which this returns false.
        return true;
    }

    /**
     * Whether to link to a neighbouring node on the given side.
     */
    public boolean joinsNeighbour(Direction direction, PowerNodeBlockEntity neighbour) {
        // By default no direct node-to-node link is made on any side.
        return false;
    }

    @Override
    public boolean isFaceConnectable(Direction direction) {
        // A face is connectable only when it is non-null, allowed by canConnectOn, and its port is
        // open.
        return direction != null && canConnectOn(direction) && ports.isOpen(direction);
    }

    /**
     * Opens or closes a face's port: its cable and links rebuild.
     */
    public boolean setPortClosed(Direction direction, boolean closed) {
        if (direction == null || !canConnectOn(direction)) {
            return false;
        }
        // When ports.setClosed returns false the method stops, with no save mark, split, update or
        // reshape.
        if (!ports.setClosed(direction, closed)) {
            return false;
        }
        setChanged();
        // On the client only the local port state changes; the network split, sync and cable
        // reshape run on the server.
        if (this.level instanceof ServerLevel serverLevel) {
            PowerSystem.get(serverLevel).queueSplit(this.worldPosition);
            serverLevel.sendBlockUpdated(this.worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            // Runs after the port has changed, so the cable reads the new open or closed state
            // when it reshapes.
            refreshCableOn(serverLevel, direction);
        }
        return true;
    }

    /**
     * Refreshes a cable via update shapes to display its new state.
     */
    private void refreshCableOn(ServerLevel serverLevel, Direction direction) {
        BlockPos neighbourPos = this.worldPosition.relative(direction);
        BlockState neighbourState = serverLevel.getBlockState(neighbourPos);
        if (!(neighbourState.getBlock() instanceof CableBlock)) {
            return;
        }
        // Asks the cable to recompute its shape as if this block, on the cable's opposite side,
        // had just changed; the result is written back only when it differs.
        BlockState reshaped = neighbourState.updateShape(direction.getOpposite(), getBlockState(), serverLevel, neighbourPos, this.worldPosition);
        if (reshaped != neighbourState) {
            serverLevel.setBlock(neighbourPos, reshaped, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        this.ports.save(tag);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        this.ports.load(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        return saveWithoutMetadata(registries);
    }

    /**
     * Stored power to keep on the dropped item.
     */
    protected long getStoredEnergyForDrop() {
        // Base nodes keep no energy on their dropped item.
        return 0L;
    }

    /**
     * Restores stored power carried by the placed item.
     */
    @SuppressWarnings("unused")
    protected void setStoredEnergyFromDrop(long stored) {}

    @Override
    protected void collectImplicitComponents(DataComponentMap.@NotNull Builder components) {
        super.collectImplicitComponents(components);
        long stored = getStoredEnergyForDrop();
        // Only positive amounts are written, so an empty node drops an item without STORED_POWER.
        if (stored > 0L) {
            components.set(HumanDataComponents.STORED_POWER.get(), stored);
        }
        // Port names are written on every drop, whether or not any port is closed.
        components.set(HumanDataComponents.POWER_PORTS.get(), ports.toNames());
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.@NotNull DataComponentInput componentInput) {
        super.applyImplicitComponents(componentInput);
        Long stored = componentInput.get(HumanDataComponents.STORED_POWER.get());
        if (stored != null) {
            // A negative amount on the item is clamped to 0 before the subclass sees it.
            setStoredEnergyFromDrop(Math.max(0L, stored));
        }
        List<String> portNames = componentInput.get(HumanDataComponents.POWER_PORTS.get());
        // An item without POWER_PORTS leaves the ports as constructed.
        if (portNames != null) {
            ports.fromNames(portNames);
        }
    }

    @Override
    public void setRemoved() {
        // Unregisters only on the first removal and only on the server, so a repeated setRemoved
        // does not unregister twice.
        if (!this.isRemoved()) {
            Level level = getLevel();
            if (level != null && !level.isClientSide) {
                PowerSystem.get((ServerLevel) level).unregisterNode(this.worldPosition, this.powerNode);
            }
        }
        super.setRemoved();
    }

    @Override
    public void onShipMove(ShipMove move) {
        // Only a rotation changes which world side each port faces; a translation leaves ports
        // unchanged.
        if (!move.rotated()) {
            return;
        }
        ports.rotate(move);
        setChanged();
    }

    /**
     * Setting this back to false makes the next serverTick call linkOnLoad again.
     */
    public void setHasInitialized(boolean hasInitialized) {
        this.hasInitialized = hasInitialized;
    }

    public boolean hasInitialized() {
        return hasInitialized;
    }
}
