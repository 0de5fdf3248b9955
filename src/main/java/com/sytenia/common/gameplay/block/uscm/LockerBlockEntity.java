package com.sytenia.common.gameplay.block.uscm;

import com.sytenia.common.registry.init.block.HumanUscmBlocks;
import com.sytenia.common.registry.init.block.HumanWyBlocks;

import net.minecraft.class_1262;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2621;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5561;
import net.minecraft.class_7225;

import org.jetbrains.annotations.NotNull;

/**
 * Locker storage. The openers counter toggles the {@code open} blockstate and plays the
 * open/close sounds.
 *
 * <p>Shared by the USCM and WY locker blocks; the block entity type is picked from the
 * placed block.
 */
public class LockerBlockEntity extends class_2621 {

    public static final int SIZE = 27;

    /**
     * Only the WY locker gets the WY type; every other state, including unrelated blocks, falls
     * back to the USCM type.
     */
    private static class_2591<?> typeFor(class_2680 state) {
        if (state.method_27852(HumanWyBlocks.LOCKER.get())) {
            return HumanWyBlocks.LOCKER_BLOCK_ENTITY.get();
        }

        return HumanUscmBlocks.LOCKER_BLOCK_ENTITY.get();
    }

    /**
     * 27 slots fill the 9x3 generic menu created below.
     */
    private class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
    private final class_5561 openersCounter = new class_5561() {
        @Override
        protected void method_31681(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
            playSound(state, class_3417.field_17604);
            updateBlockState(state, true);
        }

        @Override
        protected void method_31683(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
            playSound(state, class_3417.field_17603);
            updateBlockState(state, false);
        }

        @Override
        protected void method_31682(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                int previousCount, int currentCount) {
            // no additional change handling needed; open and close already drive the blockstate
        }

        @Override
        protected boolean method_31679(@NotNull class_1657 player) {
            // A player counts as a viewer only while their open menu is a generic container backed
            // by this exact locker.
            return player.field_7512 instanceof class_1707 menu && menu.method_7629() == LockerBlockEntity.this;
        }
    };

    public LockerBlockEntity(class_2338 pos, class_2680 state) {
        super(typeFor(state), pos, state);
    }

    @Override
    protected void method_11007(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11007(tag, registries);

        // When a loot table is still pending, the items are not written and the loot table
        // reference is saved instead.
        if (!method_54872(tag)) {
            class_1262.method_5426(tag, items, registries);
        }
    }

    @Override
    protected void method_11014(@NotNull class_2487 tag, class_7225.@NotNull class_7874 registries) {
        super.method_11014(tag, registries);
        // Start from a fresh empty list, so slots missing from the tag load as empty rather than
        // keeping old stacks.
        items = class_2371.method_10213(method_5439(), class_1799.field_8037);

        if (!method_54871(tag)) {
            class_1262.method_5429(tag, items, registries);
        }
    }

    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    protected @NotNull class_2371<class_1799> method_11282() {
        return items;
    }

    @Override
    protected void method_11281(@NotNull class_2371<class_1799> items) {
        this.items = items;
    }

    @Override
    protected @NotNull class_2561 method_17823() {
        return class_2561.method_43471(method_11010().method_26204().method_9539());
    }

    @Override
    protected @NotNull class_1703 method_5465(int id, @NotNull class_1661 inventory) {
        return class_1707.method_19245(id, inventory, this);
    }

    @Override
    public void method_5435(@NotNull class_1657 player) {
        // Removed lockers, spectators and entities without a level never change the viewer count,
        // so spectators never trigger the sound or open state.
        if (!field_11865 && !player.method_7325() && field_11863 != null) {
            openersCounter.method_31684(player, field_11863, method_11016(), method_11010());
        }
    }

    @Override
    public void method_5432(@NotNull class_1657 player) {
        if (!field_11865 && !player.method_7325() && field_11863 != null) {
            openersCounter.method_31685(player, field_11863, method_11016(), method_11010());
        }
    }

    /**
     * Only has an effect once the locker is in a level and not removed.
     */
    public void recheckOpen() {
        if (!field_11865 && field_11863 != null) {
            openersCounter.method_31686(field_11863, method_11016(), method_11010());
        }
    }

    private void updateBlockState(class_2680 state, boolean open) {
        // States without the OPEN property are left unchanged.
        if (field_11863 != null && state.method_28498(LockerBlock.OPEN)) {
            field_11863.method_8652(method_11016(), state.method_11657(LockerBlock.OPEN, open), 3);
        }
    }

    private void playSound(class_2680 state, class_3414 sound) {
        if (field_11863 == null || !state.method_28498(LockerBlock.FACING)) {
            return;
        }

        // Sound comes from the centre of the front face. Example: facing north, (0,0,-1), at
        // (10,64,20) gives (10.5, 64.5, 20.0).
        class_2382 facing = state.method_11654(LockerBlock.FACING).method_10163();
        double x = (double) field_11867.method_10263() + 0.5D + (double) facing.method_10263() / 2.0D;
        double y = (double) field_11867.method_10264() + 0.5D;
        double z = (double) field_11867.method_10260() + 0.5D + (double) facing.method_10260() / 2.0D;
        // Volume 0.5; pitch varies randomly between 0.9 and 1.0.
        field_11863.method_43128(null, x, y, z, sound, class_3419.field_15245, 0.5F,
                field_11863.field_9229.method_43057() * 0.1F + 0.9F);
    }

}
