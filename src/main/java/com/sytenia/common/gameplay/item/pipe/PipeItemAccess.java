package com.sytenia.common.gameplay.item.pipe;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlock;
import com.sytenia.common.gameplay.cosmetic.CosmeticCrafterBlockEntity;
import com.sytenia.common.gameplay.fabrication.FabricatorBlock;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalPart;
import com.sytenia.common.gameplay.storage.CrateBlockEntity;
import com.sytenia.common.gameplay.vaporizer.VaporizerPortContainer;

import java.util.function.ObjIntConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.Nullable;

/**
 * Item-pipe access layer: the single place where pipes push, pull or probe items
 * in a neighbouring storage.
 *
 * <p>Two kinds of storage are reachable here:
 * <ul>
 *   <li><b>mod-owned</b> ({@link #open}) — enumerated directly: machines with item
 *       ports, quarry terminals, crates and vanilla containers;</li>
 *   <li><b>foreign</b> — reached through an optional installed extension, looked up
 *       via {@link Holder#get()}. With none installed only mod-owned storage is
 *       visible.</li>
 * </ul>
 *
 * <p>Access is per-face: a storage is opened from the side it is reached through.
 */
public interface PipeItemAccess {

    /** One grant for a pull: the stack on offer, now. {@link #take} commits it. */
    interface Offer {
        /** The stack a full pull would move. */
        ItemStack stack();

        /** Removes up to {@code amount} of {@link #stack()} from the storage;
         *  returns the count actually taken. */
        int take(int amount);
    }

    /**
     * An open attachment. Nothing moves before a grant is taken.
     */
    interface Port {
        /** Whether a storage is behind it at all. */
        boolean present();

        /**
         * Pulls up to {@code count} items matching {@code like} out of the storage.
         * Default: nothing removed. Returns the count removed.
         */
        default int retract(ItemStack like, int count) { return 0; }

        /**
         * Whether a pipe may push items into the storage through this face.
         */
        boolean canInsert();

        /**
         * Whether a pipe may pull items out through this face.
         */
        boolean canExtract();

        /**
         * Grants one stack of up to {@code maxCount} items that pass {@code allowed}.
         * {@code null} when nothing qualifies.
         */
        @Nullable
        Offer peek(int maxCount, Predicate<ItemStack> allowed);

        /**
         * Offers {@code stack} to the storage; returns the count actually taken.
         * The passed stack itself is not modified.
         */
        int insert(ItemStack stack);

        /**
         * The storage's identity, equal across both halves of a double chest.
         */
        Object storage();

        /** Whether the storage belongs to a machine rather than a plain container. */
        default boolean isMachine() { return false; }

        /**
         * Lists what the attached storage holds, one {@code sink} call per stack
         * (count included). Read-only. No-op by default.
         */
        default void listContents(ObjIntConsumer<ItemStack> sink) {}
    }

    /** Opens the foreign attachment at {@code pos}, reached from {@code side};
     *  {@code null} when there is none. */
    @Nullable
    Port openForeign(Level level, BlockPos pos, Direction side);

    /** The default face role: every face accepts <i>into</i> the storage except
     *  DOWN, which only pulls <i>out</i>. */
    static boolean defaultIn(Direction side) {
        // Used by every container except electric machines, which derive roles from their face
        // slots.
        return side != Direction.DOWN;
    }

    /** See {@link #defaultIn}. */
    static boolean defaultOut(Direction side) {
        return side == Direction.DOWN;
    }

    /**
     * Never returns null: a face with nothing usable yields NONE. The multiblock checks must come
     * before the generic container lookup, because part blocks would otherwise be treated as plain
     * storage or as nothing.
     */
    static Port open(Level level, BlockPos pos, Direction side) {
        BlockState state = level.getBlockState(pos);
        // Air has no block entity, so there is nothing to open.
        if (state.isAir()) return NONE;

        // Multiblock machines route through their core block entity's port; the cosmetic
        // crafter only on its item-port faces, the quarry terminal only on the UP face
        // of its BACK_CW part.
        if (state.getBlock() instanceof FabricatorBlock
                && level.getBlockEntity(FabricatorBlock.corePos(pos, state)) instanceof FabricatorBlockEntity fab) {
            // The fabricator exposes its core's port on every face of every part.
            return fab.pipePort();
        }
        if (state.getBlock() instanceof CosmeticCrafterBlock cc) {
            return CosmeticCrafterBlock.isItemPort(state, side)
                    && level.getBlockEntity(cc.corePos(pos, state)) instanceof CosmeticCrafterBlockEntity craft
                    ? craft.pipePort() : NONE;
        }
        if (state.getBlock() instanceof QuarryTerminalBlock) {
            return side == Direction.UP && state.getValue(QuarryTerminalBlock.PART) == QuarryTerminalPart.BACK_CW
                    && level.getBlockEntity(QuarryTerminalBlock.brainPos(pos, state))
                            instanceof QuarryTerminalBlockEntity term
                    ? term.pipePort() : NONE;
        }

        // --- mod-owned: crates and generic / vanilla containers ---
        if (level.getBlockEntity(pos) instanceof CrateBlockEntity crate) {
            // A crate may refuse a face with null. That is mapped to NONE so callers can always
            // call methods on the result.
            Port p = crate.pipePort(side);
            return p != null ? p : NONE;
        }
        Container container = containerAt(level, pos);
        // Covers WorldlyContainerHolder blocks, chests (merged for a double chest) and any
        // Container block entity. The block entity is passed so the port can tell machines from
        // plain containers.
        if (container != null) return new ContainerPort(container, side, storageOf(level, pos),
                level.getBlockEntity(pos));

        // Mod-owned storage is tried first, so it never depends on an installed extension.
        if (state.hasBlockEntity()) {
            // Only blocks with a block entity are offered to the installed extension. With the
            // default Holder this always yields null.
            Port foreign = Holder.get().openForeign(level, pos, side);
            if (foreign != null) return foreign;
        }
        return NONE;
    }

    /** The logical container at {@code pos}: {@link WorldlyContainerHolder} blocks,
     *  chests (merged for a double chest) and {@link Container} block entities. */
    @Nullable
    private static Container containerAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof WorldlyContainerHolder holder) {
            // Such blocks supply their container from the block state, with no block entity
            // needed.
            return holder.getContainer(state, level, pos);
        }
        // Vanilla merges the neighbouring half for a double chest.
        if (state.getBlock() instanceof ChestBlock chest) {
            // The last argument is true, so a chest whose lid is blocked can still be reached.
            return ChestBlock.getContainer(chest, state, level, pos, true);
        }
        return level.getBlockEntity(pos) instanceof Container container ? container : null;
    }

    /** A storage's identity: both halves of a double chest map to the
     *  lower-packed position. */
    private static Object storageOf(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity
                && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos other = pos.relative(ChestBlock.getConnectedDirection(state));
            // Both halves must report the same identity, so the lower packed position wins. For
            // example, with halves packing to 10 and 11, both report the position packing to 10.
            // immutable() keeps a mutable position from being stored.
            return other.asLong() < pos.asLong() ? other.immutable() : pos.immutable();
        }
        return pos.immutable();
    }

    /** No storage behind the attachment. */
    Port NONE = new Port() {
        @Override public boolean present() { return false; }
        @Override public boolean canInsert() { return false; }
        @Override public boolean canExtract() { return false; }
        @Override @Nullable public Offer peek(int maxCount, Predicate<ItemStack> allowed) { return null; }
        @Override public int insert(ItemStack stack) { return 0; }
        // Each call to open that finds nothing returns this same instance, so every missing
        // storage shares one identity.
        @Override public Object storage() { return this; }
    };

    /** {@link Container}-based attachment for crates, machines and vanilla containers.
     *  Side roles map onto {@link WorldlyContainer} faces. */
    final class ContainerPort implements Port {
        private final Container container;
        private final Direction side;
        private final Object storage;
        private final boolean canInsert;
        private final boolean canExtract;
        private final boolean machine;
        private final boolean noPort;

        ContainerPort(Container container, Direction side, Object storage, @Nullable Object blockEntity) {
            this.container = container;
            this.side = side;
            this.storage = storage;
            // A vaporizer side view stands in for its machine.
            VaporizerPortContainer port = container instanceof VaporizerPortContainer p ? p : null;
            // The vaporizer's side view replaces the passed block entity, so machine and slot
            // rules come from the machine itself.
            if (port != null) blockEntity = port.machine();
            // Any block entity other than a randomizable one (such as a chest or barrel) counts as
            // a machine. Blocks with no block entity never do.
            this.machine = blockEntity != null && !(blockEntity instanceof RandomizableContainerBlockEntity);
            if (blockEntity instanceof ElectricMachineBlockEntity electric) {
                // A face that touches output slots can be pulled from; one that touches
                // any other slot can be inserted into.
                int[] slots = port != null ? port.getSlotsForFace(side) : electric.getSlotsForFace(side);
                boolean in = false, out = false;
                for (int slot : slots) {
                    // A face with both kinds of slot allows both. For example, slots {0, 2} with
                    // only 2 an output give in = true and out = true.
                    if (electric.isOutputSlot(slot)) out = true; else in = true;
                }
                this.canInsert = in;
                this.canExtract = out;
                // A vaporizer face with no slots at all has no port.
                noPort = port != null && slots.length == 0;
            } else {
                this.canInsert = defaultIn(side);
                this.canExtract = defaultOut(side);
                this.noPort = false;
            }
        }

        @Override public boolean present() {
            // A container with zero slots counts as absent.
            return !noPort && container.getContainerSize() > 0;
        }
        @Override public boolean isMachine() { return machine; }

        @Override public boolean canInsert() { return canInsert; }
        @Override public boolean canExtract() { return canExtract; }

        @Override public Object storage() { return storage; }

        @Override public void listContents(ObjIntConsumer<ItemStack> sink) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty()) sink.accept(stack, stack.getCount());
            }
        }

        @Override @Nullable public Offer peek(int maxCount, Predicate<ItemStack> allowed) {
            WorldlyContainer w = container instanceof WorldlyContainer wc ? wc : null;
            // A WorldlyContainer is searched only through this face's slots; any other container
            // is searched through all of its slots.
            int[] slots = w != null ? w.getSlotsForFace(side) : null;
            int size = slots != null ? slots.length : container.getContainerSize();
            // Among matching damageable stacks of the same item the most-worn wins;
            // a non-damageable first match is taken at once.
            int slot = -1;
            for (int i = 0; i < size; i++) {
                int s = slots != null ? slots[i] : i;
                ItemStack candidate = container.getItem(s);
                if (candidate.isEmpty() || !allowed.test(candidate)) continue;
                if (w != null && !w.canTakeItemThroughFace(s, candidate, side)) continue;
                if (slot < 0) {
                    slot = s;
                    // The first match stands only if it is non-damageable. A damageable first
                    // match keeps the scan going to look for a more worn one.
                    if (!candidate.isDamageableItem()) break; // no wear to rank by
                    continue;
                }
                ItemStack best = container.getItem(slot);
                // Only stacks of the same item as the current best compete, and ties keep the
                // earlier slot. For example, pickaxes with damage 3 and 10 yield the slot with
                // damage 10.
                if (candidate.is(best.getItem()) && candidate.getDamageValue() > best.getDamageValue()) {
                    slot = s;
                }
            }
            if (slot < 0) return null;
            // The grant is bound to the slot, not the stack. take removes whatever that slot holds
            // when it is called.
            int grant = slot;
            ItemStack peeked = container.getItem(grant);
            // A capped copy, so the offer never aliases the slot's stack. For example, 64 items
            // with maxCount 16 give an offer of 16.
            ItemStack offered = peeked.copyWithCount(Math.min(maxCount, peeked.getCount()));

            return new Offer() {
                @Override public ItemStack stack() { return offered; }

                @Override public int take(int amount) {
                    // The amount is not limited to the offered count; removeItem caps it only at
                    // what the slot holds.
                    ItemStack taken = container.removeItem(grant, amount);
                    container.setChanged();
                    return taken.getCount();
                }
            };
        }

        @Override public int retract(ItemStack like, int count) {
            int pulled = 0;
            // Unlike peek, this ignores face slots and face extraction rules and scans every slot
            // until count is met.
            for (int slot = 0; slot < container.getContainerSize() && pulled < count; slot++) {
                if (!ItemStack.isSameItemSameComponents(container.getItem(slot), like))
                    continue;
                pulled += container.removeItem(slot, count - pulled).getCount();
            }
            if (pulled > 0) container.setChanged();
            return pulled;
        }

        @Override public int insert(ItemStack stack) {
            int before = stack.getCount();
            // Inserts a copy, so the caller's stack is untouched. The hopper routine applies the
            // container's placement rules for this face and merges into existing stacks. For
            // example, 64 offered with 20 left over returns 44.
            ItemStack remaining = HopperBlockEntity.addItem(null, container, stack.copy(), side);
            return before - remaining.getCount();
        }
    }

    /** Holds the installed extension. Default no-op: without one, {@link #open}
     *  handles mod-owned storage and foreign storage is invisible. */
    final class Holder {
        /**
         * Default extension: finds no foreign storage anywhere.
         */
        private static PipeItemAccess current = (level, pos, side) -> null;

        private Holder() {}

        public static PipeItemAccess get() {
            return current;
        }

        /** Installs the extension; pass {@code null} to restore the no-op default. */
        public static void install(@Nullable PipeItemAccess access) {
            // A null argument restores the default, so get() never returns null.
            current = access == null ? (level, pos, side) -> null : access;
        }
    }
}
