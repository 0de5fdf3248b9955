package com.sytenia.common.gameplay.machine;

import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.item.HumanItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;

/**
 * Fluid transfer between a container item (bucket or canister) and a machine tank, in both
 * directions. Buckets move exactly 1000 mB or nothing; canisters move as much as fits.
 */
public final class MachineFluidItems {

    /**
     * The outcome of one transfer. The container the caller must place in the slot, and how far the
     * matching fluid moved: the tank filled, when filling a container; the tank drained, when
     * draining one.
     */
    public record Result(ItemStack container, int moved) {

        /**
         * Its container is empty; callers must check isNone() rather than use it.
         */
        static final Result NONE = new Result(ItemStack.EMPTY, 0);

        /** Nothing moved. */
        public boolean isNone() {
            // Judged by the amount moved alone.
            return moved <= 0;
        }
    }

    private MachineFluidItems() {
    }

    /** Whether the item can still take fluid: an empty bucket or a canister that is not full. */
    public static boolean isFillable(ItemStack stack) {
        if (stack.is(Items.BUCKET)) {
            return true;
        }
        // A canister holds up to 8000 mB.
        return stack.is(HumanItems.CANISTER.get())
                && UniversalCanisterItem.getContent(stack).amount() < 8000;
    }

    /** What the container in the slot holds; empty when it is not fluid-bearing. */
    public static FluidContent contained(ItemStack stack) {
        if (stack.is(HumanItems.CANISTER.get())) {
            return UniversalCanisterItem.getContent(stack);
        }
        Fluid fluid = FluidContainerInteractions.fluidInBucket(stack.getItem());
        // Any filled bucket counts as exactly 1000 mB.
        return fluid == null ? FluidContent.EMPTY : FluidContent.of(fluid, 1000);
    }

    /**
     * Fill {@code container} from {@code available}. {@link Result#NONE} when nothing can move:
     * a bucket needs a full 1000 mB of a fluid that has a bucket, a canister needs room and a
     * matching fluid.
     */
    public static Result fill(ItemStack container, FluidContent available) {
        if (container.isEmpty() || available.isEmpty()) {
            return Result.NONE;
        }
        if (container.is(Items.BUCKET)) {
            Item filled = available.fluid().getBucket();
            // A fluid without a bucket item reports AIR.
            if (available.amount() < 1000 || filled == Items.AIR) {
                return Result.NONE;
            }
            // The caller replaces the empty bucket with this filled one and takes 1000 mB from the
            // tank.
            return new Result(new ItemStack(filled), 1000);
        }
        if (container.is(HumanItems.CANISTER.get())) {
            FluidContent stored = UniversalCanisterItem.getContent(container);
            // The canister's own rule decides whether this fluid may join what it holds.
            if (!stored.accepts(available.fluid())) {
                return Result.NONE;
            }
            // Example: 7500 stored and 2000 available moves 500, leaving the canister at 8000.
            int room = 8000 - stored.amount();
            int moved = Math.min(available.amount(), room);
            // the canister is already full
            if (moved <= 0) {
                return Result.NONE;
            }
            // Only one canister is filled, even from a stack; the rest stays the caller's to
            // handle.
            ItemStack filled = container.copyWithCount(1);
            UniversalCanisterItem.setContent(filled, FluidContent.of(available.fluid(), stored.amount() + moved));
            return new Result(filled, moved);
        }
        return Result.NONE;
    }

    /**
     * Drain {@code container} of {@code fluid} into {@code room} mB of tank space.
     * {@link Result#NONE} when the container is empty, holds another fluid or there is no room.
     */
    public static Result drain(ItemStack container, Fluid fluid, int room) {
        FluidContent stored = contained(container);
        if (stored.isEmpty() || !stored.fluid().isSame(fluid) || room <= 0) {
            return Result.NONE;
        }
        if (container.is(HumanItems.CANISTER.get())) {
            // Canisters drain partially: 300 mB of room and 1000 stored moves 300 and leaves 700.
            int moved = Math.min(room, stored.amount());
            ItemStack emptied = container.copyWithCount(1);
            UniversalCanisterItem.setContent(emptied, stored.withAmount(stored.amount() - moved));
            return new Result(emptied, moved);
        }
        // a bucket empties whole or not at all
        if (room < 1000) {
            return Result.NONE;
        }
        // The drained bucket comes back empty.
        return new Result(new ItemStack(Items.BUCKET), 1000);
    }

    /** True once a drained container cannot be drained again. */
    public static boolean isEmptied(ItemStack container) {
        return contained(container).isEmpty();
    }
}
