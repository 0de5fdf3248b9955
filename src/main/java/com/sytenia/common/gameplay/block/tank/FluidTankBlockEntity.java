/*
 * Stores one cube of a multiblock fluid tank. Each cube keeps a world-space offset to a controller
 * cube, and the controller alone holds width, height, the window flag and the fluid. Every
 * FluidEndpoint call therefore resolves controller() first and acts on that controller's content.
 * Formation code assigns roles through setMember and setController, ship moves rotate the offset
 * and re-run formation, and refreshPipes records which sides have outside fluid connections.
 * Content changes go through notifyContentChanged, which saves, syncs clients and updates
 * comparators when the fill signal changes.
 */
package com.sytenia.common.gameplay.block.tank;

import com.sytenia.common.gameplay.fluid.FluidConnections;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.fluid.FluidEndpoint;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A fluid-tank cube (see {@link FluidTankFormation}). */
public class FluidTankBlockEntity extends BlockEntity implements FluidEndpoint, ShipMoveAware {
    /**
     * NBT keys shared by saveAdditional and loadAdditional; renaming one stops existing saved
     * tanks from loading that value.
     */
    private static final String NBT_OFFSET = "controllerOffset";
    private static final String NBT_WIDTH = "width";
    private static final String NBT_HEIGHT = "height";
    private static final String NBT_WINDOWS = "windows";
    private static final String NBT_FLUID = "fluid";
    private static final String NBT_AMOUNT = "amount";
    private static final String NBT_PIPES = "pipes";

    /** Pointer to the controller; {@link BlockPos#ZERO} means this block is the controller (if it has a width). */
    private BlockPos controllerOffset = BlockPos.ZERO;
    /**
     * Side length of the square footprint in blocks; it is above 0 only on a controller, because
     * setMember zeroes it.
     */
    private int width;
    /**
     * Tank height in blocks, meaningful only on the controller.
     */
    private int height;
    /**
     * Defaults to true, matching the load rule that a missing windows key means windows on.
     */
    private boolean windows = true;

    /**
     * Fluid held by the whole tank; members keep EMPTY and read the controller's copy.
     */
    private FluidContent content = FluidContent.EMPTY;
    /** Last redstone-analog signal (0-15) advertised to neighbouring comparators; -1 forces a refresh. */
    private int lastSignal = -1;
    /**
     * Bit mask of sides with a fluid connection, where bit n stands for the direction whose 3D
     * data value is n; all six sides fit in the byte.
     */
    private byte pipes;

    public FluidTankBlockEntity(BlockPos pos, BlockState state) {
        super(HumanBlockEntityTypes.FLUID_TANK.get(), pos, state);
    }

    /**
     * A zero offset alone isn't enough, since a lone unformed block also has a zero offset but
     * width 0.
     */
    public boolean isController() {
        return controllerOffset.equals(BlockPos.ZERO) && width > 0;
    }

    public boolean hasTank() {
        // True for members, which have a non-zero offset, and for controllers; false only for an
        // unformed block.
        return !controllerOffset.equals(BlockPos.ZERO) || width > 0;
    }

    public BlockPos getControllerPos() {
        return worldPosition.offset(controllerOffset);
    }

    /** The controller this block belongs to, or {@code null} if the multiblock is unloaded/gone. */
    public @Nullable FluidTankBlockEntity controller() {
        if (isController()) return this;
        // Members look up the controller on every call instead of caching it, so a gone or
        // unloaded controller yields null and callers fall back to empty content or zero capacity.
        if (level == null || controllerOffset.equals(BlockPos.ZERO)) return null;
        BlockPos controllerPos = getControllerPos();
        // Gives null for an unloaded controller position instead of reading it.
        if (!level.isLoaded(controllerPos)) return null;
        // The target must still be a controller; a pointer to a block that is now a member or
        // unformed gives null.
        return level.getBlockEntity(controllerPos) instanceof FluidTankBlockEntity tank
                && tank.isController() ? tank : null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasWindows() {
        return windows;
    }

    // --- formation internals -------------------------------------------------------------------------

    /** Becomes the member of the controller at {@code controller}; all real state lives there. */
    void setMember(BlockPos controller) {
        // Stored relative to this block: a controller at (10,64,10) seen from (11,65,10) gives
        // offset (-1,-1,0).
        controllerOffset = controller.subtract(worldPosition);
        // Clearing geometry and content leaves the controller as the single holder of tank data.
        width = 0;
        height = 0;
        content = FluidContent.EMPTY;
        lastSignal = -1;
        setChanged();
    }

    /** Becomes the controller of a {@code width x width x height} tank carrying {@code content}. */
    void setController(int width, int height, FluidContent content, boolean windows) {
        controllerOffset = BlockPos.ZERO;
        this.width = width;
        this.height = height;
        this.windows = windows;
        // Content larger than the new size is cut to capacity: an amount of 100000 in a 1x1x1 tank
        // becomes 64000.
        this.content = clamp(content, width, height);
        lastSignal = -1; // the first update must advertise the real signal, not the empty zero
        setChanged();
    }

    /** Toggles the windows; the capacity is unchanged. */
    void setWindows(boolean windows) {
        // Synced immediately so clients redraw; width, height and content are untouched.
        this.windows = windows;
        setChanged();
        sync();
    }

    /**
     * Empty content becomes the EMPTY constant; otherwise only the amount is capped, never raised.
     */
    private static FluidContent clamp(FluidContent content, int width, int height) {
        int capacity = capacityOf(width, height);
        return content.isEmpty() ? FluidContent.EMPTY : content.withAmount(Math.min(content.amount(), capacity));
    }

    public static int capacityOf(int width, int height) {
        // For width 3 and height 4 this gives 3*3*4*64000 = 2,304,000. At the load bounds of 5 and
        // 32 it gives 51,200,000, still within int range.
        return width * width * height * 64000;
    }

    // --- pipes ---------------------------------------------------------------------------------------

    public boolean hasPipe(Direction side) {
        // UP has data value 1, so its mask is 2.
        return (pipes & (1 << side.get3DDataValue())) != 0;
    }

    public boolean hasAnyPipe() {
        return pipes != 0;
    }

    @Override
    public void onShipMove(ShipMove move) {
        // The controller pointer is a world-space offset, so a rotated move must rotate it too.
        if (move.rotated() && !controllerOffset.equals(BlockPos.ZERO)) {
            controllerOffset = move.rotateOffset(controllerOffset);
            setChanged();
        }
    }

    @Override
    public void afterShipMove(ShipMove move) {
        // After a rotated move, the controller hands its new position and block to
        // FluidTankFormation.onPlaced.
        if (move.rotated() && isController())
            FluidTankFormation.onPlaced(move.level(), worldPosition, getBlockState().getBlock());
        // Pipes are rescanned only while this instance is still the block entity at its position,
        // so a replaced entity doesn't write its scan over the current one.
        if (level != null && level.getBlockEntity(worldPosition) == this) refreshPipes();
    }

    /** Scans the six sides for fluid connections; neighbouring tank blocks are not counted as pipes. */
    public void refreshPipes() {
        // Server only; clients receive the mask through sync.
        if (level == null || level.isClientSide) return;
        byte found = 0;
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = worldPosition.relative(dir);
            // Tank neighbours are skipped even if FluidConnections reports them connected, so
            // joins between cubes never count as pipes.
            if (level.getBlockState(neighbour).getBlock() instanceof FluidTankBlock) continue;
            if (FluidConnections.isConnected(level, worldPosition, dir)) found |= (byte) (1 << dir.get3DDataValue());
        }
        // Saving and syncing only on a change avoids a block update on every rescan.
        if (found != pipes) {
            pipes = found;
            setChanged();
            sync();
        }
    }

    // --- FluidEndpoint -------------------------------------------------------------------------------

    @Override
    public boolean canFill(@Nullable Direction side) {
        // Fills through every side but the bottom; a null side is allowed.
        return side != Direction.DOWN;
    }

    @Override
    public boolean canDrain(@Nullable Direction side) {
        // Drains through every side but the top; a null side is allowed.
        return side != Direction.UP;
    }

    @Override
    public FluidContent getContent() {
        FluidTankBlockEntity controller = controller();
        return controller == null ? FluidContent.EMPTY : controller.content;
    }

    @Override
    public int getCapacity() {
        FluidTankBlockEntity controller = controller();
        return controller == null ? 0 : capacityOf(controller.width, controller.height);
    }

    @Override
    public int insert(Fluid fluid, int maxAmount, boolean simulate) {
        FluidTankBlockEntity controller = controller();
        // A null fluid, a non-positive amount or an unresolved controller accepts nothing.
        if (controller == null || maxAmount <= 0 || fluid == null) return 0;
        if (!controller.content.accepts(fluid)) return 0;
        // A tank of capacity 64000 holding 60000, offered 10000, accepts 4000; a full tank accepts
        // 0.
        int accepted = Math.min(maxAmount, controller.getCapacity() - controller.content.amount());
        if (accepted <= 0) return 0;
        // A simulated call reports the amount without touching content or signalling.
        if (!simulate) {
            // Rebuilt with the inserted fluid, which also covers filling an empty tank.
            controller.content = FluidContent.of(fluid, controller.content.amount() + accepted);
            controller.notifyContentChanged();
        }
        return accepted;
    }

    @Override
    public int extract(@Nullable Fluid fluid, int maxAmount, boolean simulate) {
        FluidTankBlockEntity controller = controller();
        if (controller == null || maxAmount <= 0 || controller.content.isEmpty()) return 0;
        // A null fluid drains whatever is stored; a named fluid must match the stored one.
        if (fluid != null && !controller.content.fluid().isSame(fluid)) return 0;
        int taken = Math.min(maxAmount, controller.content.amount());
        if (!simulate) {
            controller.content = controller.content.withAmount(controller.content.amount() - taken);
            controller.notifyContentChanged();
        }
        return taken;
    }

    @Override
    public void setContentSilently(FluidContent newContent) {
        FluidTankBlockEntity controller = controller();
        if (controller == null) return;
        // Unlike insert and extract, this neither marks the block changed, syncs, nor updates
        // comparators; notifyContentChanged does those.
        controller.content = newContent.isEmpty() ? FluidContent.EMPTY : newContent;
    }

    @Override
    public void notifyContentChanged() {
        FluidTankBlockEntity controller = controller();
        if (controller == null) return;
        // Acts on the controller, so a call through a member saves and syncs the controller's
        // data.
        controller.setChanged();
        controller.sync();
        // Comparators are only updated when the analog signal actually changes.
        int signal = controller.signal();
        // The -1 left by setController or setMember makes the first check after forming always
        // differ.
        if (signal != controller.lastSignal && controller.level != null && !controller.level.isClientSide) {
            controller.lastSignal = signal;
            FluidTankFormation.updateComparators(controller.level, controller.worldPosition,
                    controller.width, controller.height);
        }
    }

    /** Redstone comparator signal: 0 when empty, 1–15 by fill level. */
    public int signal() {
        FluidTankBlockEntity controller = controller();
        if (controller == null || controller.content.isEmpty()) return 0;
        int capacity = capacityOf(controller.width, controller.height);
        if (capacity <= 0) return 0;
        // Computed in long so amount*15 can't overflow int, then raised to at least 1 so any fluid
        // registers. In a 64000 tank, 1000 gives 15000/64000 = 0, raised to 1; 32000 gives 7;
        // 64000 gives 15.
        return Math.max(1, (int) ((long) controller.content.amount() * 15L / capacity));
    }

    private void sync() {
        // Passing the same old and new state with UPDATE_CLIENTS only prompts clients to receive
        // this block's data again through getUpdatePacket.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    // --- persistence ---------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Written for every block, so members keep their link to the controller across reloads.
        tag.putIntArray(NBT_OFFSET, new int[]{controllerOffset.getX(), controllerOffset.getY(), controllerOffset.getZ()});
        tag.putByte(NBT_PIPES, pipes);
        // Only controllers write geometry and fluid; members store just the offset and pipes.
        if (width > 0) {
            tag.putInt(NBT_WIDTH, width);
            tag.putInt(NBT_HEIGHT, height);
            tag.putBoolean(NBT_WINDOWS, windows);
            if (!content.isEmpty()) {
                // The fluid is saved by registry id and left out when the tank is empty.
                tag.putString(NBT_FLUID, BuiltInRegistries.FLUID.getKey(content.fluid()).toString());
                tag.putInt(NBT_AMOUNT, content.amount());
            }
        }
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // The old role and size are captured before reading, so the client can tell whether the
        // shape changed.
        boolean wasController = isController();
        int oldWidth = width;
        int oldHeight = height;

        int[] offset = tag.getIntArray(NBT_OFFSET);
        // An absent key or any array whose length isn't 3 resets the offset to zero.
        controllerOffset = offset.length == 3 ? new BlockPos(offset[0], offset[1], offset[2]) : BlockPos.ZERO;
        pipes = tag.getByte(NBT_PIPES);

        // Bounded to 0..5 and 0..32; a member's tag lacks these keys and reads 0.
        width = Math.max(0, Math.min(5, tag.getInt(NBT_WIDTH)));
        height = Math.max(0, Math.min(32, tag.getInt(NBT_HEIGHT)));
        // An absent key means windows on, matching the field default.
        windows = !tag.contains(NBT_WINDOWS) || tag.getBoolean(NBT_WINDOWS);

        // A missing or unparsable id, or a block that isn't a controller, loads as EMPTY;
        // otherwise the stored amount is capped to the loaded capacity.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString(NBT_FLUID));
        content = id == null || width <= 0 ? FluidContent.EMPTY
                : clamp(FluidContent.of(BuiltInRegistries.FLUID.get(id), tag.getInt(NBT_AMOUNT)), width, height);

        // Client side: a geometry change must trigger a redraw.
        if (level != null && level.isClientSide
                && (wasController != isController() || oldWidth != width || oldHeight != height))
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // Clients get the full saved data minus the id metadata, so they see the same offset,
        // pipes, geometry and fluid as a save.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries getUpdateTag's data, which the client applies through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
