package com.sytenia.common.gameplay.block.pipe;

import com.blib.api.common.block.v1.facade.FacadeCover;
import com.blib.api.common.block.v1.facade.FacadeCoverHolder;
import com.sytenia.common.gameplay.ship.ShipMove;
import com.sytenia.common.gameplay.ship.ShipMoveAware;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.NotNull;

/**
 * State for every pipe type, and the facade cover host.
 *
 * Each of the six connections carries three settings:
 * <ul>
 *   <li><b>{@code modes}</b> - the resolved mode ({@link #IN}/{@link #OUT}/
 *       {@link #BOTH}).</li>
 *   <li><b>{@code overrides}</b> - the manual setting from the
 *       {@link PipeEndMenu} ({@link #AUTO}/{@link #PULL}/{@link #PUSH}/
 *       {@link #SET_BOTH}/{@link #OFF}).</li>
 *   <li><b>{@code filters}</b> - the {@link PipeFilter} gating items and
 *       fluids on this end and resolving its priority.</li>
 * </ul>
 *
 * Sides are indexed by {@link Direction#get3DDataValue()}.
 */
public abstract class PipeBlockEntity extends BlockEntity implements ShipMoveAware, FacadeCoverHolder {
    private final FacadeCover facadeCover = new FacadeCover();

    @Override
    public FacadeCover getFacadeCover() {
        return facadeCover;
    }

    /** Modes, ORed like a capability: a lone {@link #IN} a pure input, a
     *  lone {@link #OUT} a pure output, both bits a bidirectional pipe. */
    public static final byte IN = 1;
    public static final byte OUT = 2;
    public static final byte BOTH = 3;

    /** End overrides. */
    public static final byte AUTO = 0;
    public static final byte PULL = 1;
    public static final byte PUSH = 2;
    public static final byte SET_BOTH = 3;
    public static final byte OFF = 4;

    /** Indexed by {@link Direction#get3DDataValue()}. */
    private final byte[] modes = new byte[6];
    private final byte[] overrides = new byte[6];
    private final PipeFilter[] filters = new PipeFilter[6];

    protected PipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public byte getMode(Direction side) {
        return modes[side.get3DDataValue()];
    }

    public void setMode(Direction side, byte mode) {
        // Skips the write and the update when the mode is unchanged.
        if (modes[side.get3DDataValue()] != mode) {
            modes[side.get3DDataValue()] = mode;
            changed();
        }
    }

    /** The filter on this end, created empty on first access. */
    public PipeFilter getFilter(Direction side) {
        PipeFilter filter = filters[side.get3DDataValue()];
        if (filter == null) {
            filter = new PipeFilter();
            filters[side.get3DDataValue()] = filter;
        }
        return filter;
    }

    public void setFilter(Direction side, PipeFilter filter) {
        filters[side.get3DDataValue()] = filter.copy();
        changed();
    }

    public void addFilterEntry(Direction side, PipeFilter.Entry entry) {
        // Marks the pipe changed only when the filter reports the entry was added.
        if (getFilter(side).add(entry)) changed();
    }

    /** Item filter gate for this end: bare pipes pass everything. */
    public boolean allowsItem(Direction side, ItemStack stack) {
        // Reads the array directly rather than through getFilter, so a check never creates a
        // filter; an end without one lets everything through.
        PipeFilter filter = filters[side.get3DDataValue()];
        return filter == null || filter.allowsItem(stack);
    }

    /** Fluid filter gate for this end. */
    public boolean allowsFluid(Direction side, Fluid fluid) {
        PipeFilter filter = filters[side.get3DDataValue()];
        return filter == null || filter.allowsFluid(fluid);
    }

    /** The priority this end ranks with: resolved by the filter if there is
     *  one, otherwise 2 for a machine and 1 for anything else. */
    public byte priority(Direction side, boolean machine) {
        // Same direct read, so asking for a priority leaves a bare end without a filter.
        PipeFilter filter = filters[side.get3DDataValue()];
        return filter == null
                ? (machine ? (byte) 2 : (byte) 1)
                : filter.resolvePriority(machine);
    }

    public byte getOverride(Direction side) {
        return overrides[side.get3DDataValue()];
    }

    public void setOverride(Direction side, byte override) {
        // Values outside AUTO..OFF are dropped without notice, so this path only ever stores 0 to
        // 4.
        if (override < AUTO || override > OFF) return;
        if (overrides[side.get3DDataValue()] != override) {
            overrides[side.get3DDataValue()] = override;
            changed();
        }
    }

    /** Cycles AUTO -> PULL -> PUSH -> SET_BOTH -> OFF -> AUTO; returns the new value. */
    public byte cycleOverride(Direction side) {
        // Wraps past OFF: from OFF (4), 4 + 1 = 5 and 5 % 5 = 0, back to AUTO. Unlike setOverride,
        // it always marks the pipe changed, even on a repeat.
        byte next = (byte) ((overrides[side.get3DDataValue()] + 1) % (OFF + 1));
        overrides[side.get3DDataValue()] = next;
        changed();
        return next;
    }

    /** Short name for menus and messages. */
    public static String overrideName(byte override) {
        return switch (override) {
            case PULL -> "pull";
            case PUSH -> "push";
            case SET_BOTH -> "both";
            case OFF -> "off";
            default -> "auto";
        };
    }

    /**
     * Combines an override with whether the end can take in and give out
     * into mode bits: PULL yields {@link #OUT} if possible, PUSH yields
     * {@link #IN} if possible, OFF yields nothing, and anything else yields
     * every direction that is possible.
     */
    public static byte effective(byte override, boolean canIn, boolean canOut) {
        return switch (override) {
            case PULL -> canOut ? OUT : 0;
            case PUSH -> canIn ? IN : 0;
            case OFF -> 0;
            // AUTO, SET_BOTH and any unknown value take every possible direction.
            default -> canIn && canOut ? BOTH : canIn ? IN : canOut ? OUT : 0;
        };
    }

    @Override
    public void onShipMove(ShipMove move) {
        // Only a rotation changes which world side each index points at. All three face arrays and
        // the cover turn together so index i still names one side in each.
        if (!move.rotated()) return;
        move.rotateFaces(modes);
        move.rotateFaces(overrides);
        move.rotateFaces(filters);
        facadeCover.rotate(move.rotation());
        changed();
    }

    private void changed() {
        setChanged();
        // Level is null before placement. On the client only setChanged runs, so block updates go
        // out from the server alone.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // Overrides are stored under "ends"; loadAdditional reads the same keys.
        tag.putByteArray("modes", modes);
        tag.putByteArray("ends", overrides);
        ListTag list = new ListTag();
        // Always six compounds, empty for ends without a filter, so the list index equals the side
        // index on load.
        for (int i = 0; i < 6; i++) {
            CompoundTag entry = new CompoundTag();
            if (filters[i] != null) filters[i].save(entry);
            list.add(entry);
        }
        tag.put("filters", list);
        facadeCover.save(tag, registries);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        byte[] saved = tag.getByteArray("modes");
        byte[] ends = tag.getByteArray("ends");
        // A short or missing array (getByteArray gives an empty one when absent) copies only what
        // is there; later entries keep their current values.
        System.arraycopy(saved, 0, modes, 0, Math.min(saved.length, modes.length));
        System.arraycopy(ends, 0, overrides, 0, Math.min(ends.length, overrides.length));
        ListTag list = tag.getList("filters", Tag.TAG_COMPOUND);
        for (int i = 0; i < 6; i++) {
            // Sides past the end of the list are cleared to no filter.
            filters[i] = i < list.size() ? PipeFilter.load(list.getCompound(i)) : null;
        }
        facadeCover.load(tag, registries, this);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // The client gets the full saved state, so modes, overrides, filters and the cover reach
        // it with each block update.
        return saveWithoutMetadata(registries);
    }
}
