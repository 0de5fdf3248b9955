package com.sytenia.common.gameplay.power;

import com.sytenia.common.gameplay.ship.ShipMove;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Set of closed power ports, one flag per direction.
 */
public final class PowerPorts {

    /** Tag key of the list of closed face names. */
    public static final String NBT_KEY = "closedPorts";

    // Indexed by Direction ordinal.
    private final boolean[] closed = new boolean[Direction.values().length];

    /** Whether the face is closed; {@code false} for {@code null}. */
    public boolean isClosed(Direction direction) {
        // A null direction reads as not closed, so isOpen(null) is true.
        return direction != null && closed[direction.ordinal()];
    }

    /** Inverse of {@link #isClosed}; {@code true} for {@code null}. */
    public boolean isOpen(Direction direction) {
        return !isClosed(direction);
    }

    /** Sets the face's state; returns {@code true} only if it changed. */
    public boolean setClosed(Direction direction, boolean value) {
        // Nothing is written for a null face or an unchanged value, so a true result always means
        // a real change.
        if (direction == null || closed[direction.ordinal()] == value) {
            return false;
        }
        closed[direction.ordinal()] = value;
        return true;
    }

    /** Rotates the flags together with the block. */
    public void rotate(ShipMove move) {
        // Moves that do not rotate leave the flags as they are.
        if (!move.rotated()) {
            return;
        }
        // The flags are read from a copy. Writing in place would let a face read a flag already
        // moved onto it in the same loop.
        boolean[] copy = closed.clone();
        for (Direction from : Direction.values()) {
            closed[move.rotate(from).ordinal()] = copy[from.ordinal()];
        }
    }

    /** Flips the face's state; returns {@code true} if it changed. */
    public boolean toggle(Direction direction) {
        // For null, isClosed gives false and setClosed(null, true) returns false, so nothing
        // changes.
        return setClosed(direction, !isClosed(direction));
    }

    /** Serialized names of the closed faces. */
    public List<String> toNames() {
        // Names are listed in Direction.values() order, whatever order they were set in.
        ArrayList<String> names = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            if (closed[direction.ordinal()]) {
                names.add(direction.getSerializedName());
            }
        }
        return names;
    }

    /** Replaces the state with the given closed face names; unknown names are ignored. */
    public void fromNames(List<String> names) {
        // All flags are cleared first, so faces missing from the list end up open.
        Arrays.fill(closed, false);
        for (String name : names) {
            Direction direction = Direction.byName(name);
            if (direction != null) {
                closed[direction.ordinal()] = true;
            }
        }
    }

    public void save(CompoundTag tag) {
        ListTag names = new ListTag();
        for (Direction direction : Direction.values()) {
            if (closed[direction.ordinal()]) {
                names.add(StringTag.valueOf(direction.getSerializedName()));
            }
        }
        // An empty list is not written.
        if (!names.isEmpty()) {
            // A missing key loads as all faces open, so leaving out an empty list keeps the same
            // state.
            tag.put(NBT_KEY, names);
        }
    }

    public void load(CompoundTag tag) {
        Arrays.fill(closed, false);
        // 9 and 8 are the NBT list and string type ids. A missing key or a key of another type
        // leaves every face open.
        if (!tag.contains(NBT_KEY, Tag.TAG_LIST)) {
            return;
        }
        ListTag names = tag.getList(NBT_KEY, Tag.TAG_STRING);
        for (int i = 0; i < names.size(); i++) {
            // Unknown names are skipped.
            Direction direction = Direction.byName(names.getString(i));
            if (direction != null) {
                closed[direction.ordinal()] = true;
            }
        }
    }

}
