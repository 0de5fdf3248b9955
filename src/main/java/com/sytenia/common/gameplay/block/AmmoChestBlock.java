package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_10;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2595;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4732;
import net.minecraft.class_4739;
import net.minecraft.class_4838;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chest block that faces one of four directions and can hold water. The lid animation is driven
 * from the block entity.
 */
public class AmmoChestBlock extends class_4739<AmmoChestBlockEntity> implements class_3737 {
    public static final MapCodec<AmmoChestBlock> CODEC = method_54094(AmmoChestBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    /**
     * The shape is in pixels: inset by one on each horizontal side and 14 high, so the box does
     * not fill the full block.
     */
    protected static final class_265 SHAPE = class_2248.method_9541(1, 0, 1, 15, 14, 15);

    public AmmoChestBlock(class_4970.class_2251 properties) {
        // The block entity type is resolved lazily through the supplier, so
        // HumanBlockEntityTypes.AMMO_CHEST only has to be non-null when it is first used.
        super(properties, () -> Objects.requireNonNull(HumanBlockEntityTypes.AMMO_CHEST).get());

        // The default state sets FACING and WATERLOGGED, so both must stay registered in
        // method_9515.
        method_9590(field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(WATERLOGGED, false));
    }

    @Override
    public void method_9568(@NotNull class_1799 itemStack, class_1792.@NotNull class_9635 tooltipContext, @NotNull List<class_2561> textComponents, @NotNull class_1836 tooltipType) {
        super.method_9568(itemStack, tooltipContext, textComponents, tooltipType);

        // total counts every stored stack, and added counts only the listed ones.
        int added = 0;
        int total = 0;

        for (var accessor : itemStack.method_57825(class_9334.field_49622, class_9288.field_49334).method_59714()) {
            total++;

            // The check runs before the increment, so up to five stacks are listed. With 7 stacks,
            // 5 lines are shown and the "more" line reports 2.
            if (added <= 4) {
                ++added;
                textComponents.add(class_2561.method_43469("container.shulkerBox.itemCount", accessor.method_7964(), accessor.method_7947()));
            }
        }

        // The "more" line appears only when some stacks were left unlisted. An empty container
        // adds no lines at all.
        if (total - added > 0) {
            textComponents.add(class_2561.method_43469("container.shulkerBox.more", total - added)
                         .method_27692(class_124.field_1056));
        }
    }

    @Override
    protected @NotNull MapCodec<? extends class_4739<AmmoChestBlockEntity>> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 blockState, @NotNull class_2591<T> blockEntityType) {
        // A ticker is returned only when level.field_9236 is set, and it only runs lidAnimateTick.
        // On the other side no ticker runs.
        return level.field_9236 ?
                method_31618(blockEntityType, HumanBlockEntityTypes.AMMO_CHEST.get(), AmmoChestBlockEntity::lidAnimateTick) : null;
    }

    @Override
    public @NotNull class_4732.class_4734<? extends class_2595> method_24167(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, boolean override) {
        return class_4732.class_3923::method_24174;
    }

    @Override
    protected @NotNull class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos, @NotNull class_3726 context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new AmmoChestBlockEntity(pos, state);
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11456;
    }

    @Nullable
    public class_2680 method_9605(class_1750 blockPlaceContext) {
        class_3610 fluidState = blockPlaceContext.method_8045().method_8316(blockPlaceContext.method_8037());
        // WATERLOGGED is true only when the fluid at the placement position is exactly
        // class_3612.field_15910. Other fluids leave it false.
        return this.method_9564().method_11657(FACING, blockPlaceContext.method_8042().method_10153())
                .method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // When level.field_9236 is set, this returns early without opening anything. The menu is
        // opened only on the other side.
        if (level.field_9236) {
            return class_1269.field_5812;
        } else if (!class_2281.method_9756(level, pos) &&
                level.method_8321(pos) instanceof AmmoChestBlockEntity ammo) {
            player.method_17355(ammo);
            class_4838.method_24733(player, true);
            return class_1269.field_21466;
        } else {
            return class_1269.field_5811;
        }
    }

    @Override
    public @NotNull class_2680 method_9576(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state, @NotNull class_1657 player) {
        class_2586 blockentity = level.method_8321(pos);
        if (blockentity instanceof AmmoChestBlockEntity ammoChestBlockEntity) {
            // The chest drops as an item only under all three conditions. The stack takes the
            // block entity's components, so its contents travel with it, and it spawns at the
            // block centre with 0.5 added on each axis.
            if (!level.field_9236 && player.method_7337() && !ammoChestBlockEntity.method_5442()) {
                class_1799 itemstack = method_8389().method_7854();
                itemstack.method_57365(blockentity.method_57590());
                class_1542 itementity = new class_1542(level, (double) pos.method_10263() + 0.5D, (double) pos.method_10264() + 0.5D, (double) pos.method_10260() + 0.5D, itemstack);
                itementity.method_6988();
                level.method_8649(itementity);
            }
        }

        // super still runs in every case, after any item has been spawned.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public @NotNull class_1799 method_9574(@NotNull class_4538 levelReader, @NotNull class_2338 pos, @NotNull class_2680 state) {
        class_1799 itemStack = super.method_9574(levelReader, pos, state);
        // Components are copied onto the picked stack only when a matching ammo chest block entity
        // is present. Otherwise the plain stack from super is returned.
        levelReader.method_35230(pos, HumanBlockEntityTypes.AMMO_CHEST.get()).ifPresent((entity) -> {
            entity.method_38240(itemStack, levelReader.method_30349());
        });
        return itemStack;
    }

    @Override
    protected @NotNull class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, WATERLOGGED);
    }

    @Override
    protected @NotNull class_3610 method_9545(class_2680 state) {
        // This must agree with WATERLOGGED: a waterlogged chest reports class_3612.field_15910,
        // and any other state defers to super.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    protected @NotNull class_2680 method_9559(class_2680 state, @NotNull class_2350 direction, @NotNull class_2680 neighborState, @NotNull class_1936 levelAccessor, @NotNull class_2338 pos, @NotNull class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // While waterlogged, a neighbour change schedules a tick of the water itself, using
            // that fluid's own method_15789 delay.
            levelAccessor.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(levelAccessor));
        }

        return super.method_9559(state, direction, neighborState, levelAccessor, pos, neighborPos);
    }

    @Override
    protected boolean method_9516(@NotNull class_2680 state, @NotNull class_10 pathComputationType) {
        return false;
    }

    @Override
    protected void method_9588(@NotNull class_2680 blockState, @NotNull class_3218 serverLevel, @NotNull class_2338 blockPos, @NotNull class_5819 randomSource) {
        class_2586 blockEntity = serverLevel.method_8321(blockPos);
        // A scheduled tick only asks the chest to recheck whether it is open. It does nothing if
        // the block entity is missing or of another type.
        if (blockEntity instanceof AmmoChestBlockEntity ammoChestBlockEntity)
            ammoChestBlockEntity.recheckOpen();
    }
}
