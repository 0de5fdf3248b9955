package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.LeadChestBlockEntity;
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
import net.minecraft.class_2769;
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
 * Chest block whose state carries FACING and WATERLOGGED. Menus open only on the server, and the
 * lid only animates where world.field_9236 is set.
 */
public class LeadChestBlock extends class_4739<LeadChestBlockEntity> implements class_3737
{
    public static final MapCodec<LeadChestBlock> CODEC = method_54094(LeadChestBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    protected static final class_265 SHAPE = class_2248.method_9541(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    public LeadChestBlock(class_4970.class_2251 properties) {
        // The supplier runs later, so LEAD_CHEST need not be registered when this block is built.
        // It throws if the holder is still null on first use.
        super(properties, () -> {
            return Objects.requireNonNull(HumanBlockEntityTypes.LEAD_CHEST).get();
        });
        // Gives both properties a defined value for any default-state use: FACING is fixed to
        // field_11043 and WATERLOGGED to false.
        method_9590((class_2680) ((class_2680) ((class_2680) this.field_10647.method_11664()).method_11657(FACING, class_2350.field_11043)).method_11657(WATERLOGGED, false));
    }

    public void method_9568(@NotNull class_1799 stack, @NotNull class_1792.class_9635 context, @NotNull List<class_2561> tooltipComponents, @NotNull class_1836 tooltipFlag) {
        super.method_9568(stack, context, tooltipComponents, tooltipFlag);
        // i counts listed stacks and j counts all stacks. Because i <= 4 is checked before
        // incrementing, at most five lines are listed. For example, eight stacks give five lines
        // plus a "more" line of 3.
        int i = 0;
        int j = 0;

        // The default is used when the item has no contents component, so an empty stack adds no
        // lines.
        for (class_1799 itemStack : ((class_9288) stack.method_57825(class_9334.field_49622, class_9288.field_49334)).method_59714()) {
            ++j;
            if (i <= 4) {
                ++i;
                tooltipComponents.add(class_2561.method_43469("container.shulkerBox.itemCount", new Object[]{itemStack.method_7964(), itemStack.method_7947()}));
            }
        }

        // Appears only when some stacks were not listed.
        if (j - i > 0) {
            tooltipComponents.add(class_2561.method_43469("container.shulkerBox.more", new Object[]{j - i}).method_27692(class_124.field_1056));
        }

    }

    protected @NotNull MapCodec<? extends class_4739<LeadChestBlockEntity>> method_53969() {
        return CODEC;
    }

    public @NotNull class_4732.class_4734<? extends class_2595> method_24167(@NotNull class_2680 state, @NotNull class_1937 world, @NotNull class_2338 pos, boolean includeBlocked) {
        return class_4732.class_3923::method_24174;
    }

    protected @NotNull class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 world, @NotNull class_2338 pos, @NotNull class_3726 context) {
        return SHAPE;
    }

    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new LeadChestBlockEntity(pos, state);
    }

    public @Nullable <T extends class_2586> class_5558<T> method_31645(class_1937 world, @NotNull class_2680 state, @NotNull class_2591<T> type) {
        // Returns no ticker when field_9236 is false, so the lid animation only ticks on that
        // side.
        return world.field_9236 ? method_31618(type, HumanBlockEntityTypes.LEAD_CHEST.get(), (tickWorld, tickPos, tickState, blockEntity) -> {
            LeadChestBlockEntity.lidAnimateTick(tickWorld, tickPos, tickState, (LeadChestBlockEntity) blockEntity);
        }) : null;
    }

    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11456;
    }

    public class_2680 method_9605(class_1750 ctx) {
        class_3610 fluidState = ctx.method_8045().method_8316(ctx.method_8037());
        // WATERLOGGED is true only when the fluid already at the target is field_15910. That is
        // the fluid method_9545 reports back, so placing the chest keeps the fluid it replaced.
        return (class_2680) ((class_2680) this.method_9564().method_11657(FACING, ctx.method_8042().method_10153())).method_11657(WATERLOGGED, fluidState.method_15772() == class_3612.field_15910);
    }

    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, class_1937 world, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hit) {
        // On the field_9236 side the menu is never opened; only the result is returned.
        if (world.field_9236) {
            return class_1269.field_5812;
        } else if (!class_2281.method_9756(world, pos) && world.method_8321(pos) instanceof LeadChestBlockEntity leadChestBlockEntity) {
            player.method_17355(leadChestBlockEntity);
            class_4838.method_24733(player, true);
            return class_1269.field_21466;
        } else {
            return class_1269.field_5811;
        }
    }

    public @NotNull class_2680 method_9576(class_1937 world, @NotNull class_2338 pos, @NotNull class_2680 state
            , @NotNull class_1657 player)
    {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity instanceof LeadChestBlockEntity leadChestBlockEntity) {
            // Runs only on the server, when player.method_7337() is true and method_5442() is
            // false on the block entity. Without this drop the contents would be lost on that
            // break.
            if (!world.field_9236 && player.method_7337() && !((LeadChestBlockEntity)leadChestBlockEntity).method_5442()) {
                class_1799 itemStack = this.method_8389().method_7854();
                // Copies the block entity's components onto the dropped stack, so the contents
                // travel with the item.
                itemStack.method_57365(blockEntity.method_57590());
                // The +0.5 on each axis spawns the item at the block's centre.
                class_1542 itemEntity = new class_1542(world, (double)pos.method_10263() + 0.5, (double)pos.method_10264() + 0.5, (double)pos.method_10260() + 0.5, itemStack);
                itemEntity.method_6988();
                world.method_8649(itemEntity);
            }
        }

        // The drop above is spawned before the regular break handling.
        return super.method_9576(world, pos, state, player);
    }

    public @NotNull class_1799 method_9574(@NotNull class_4538 world, @NotNull class_2338 pos, @NotNull class_2680 state) {
        class_1799 itemStack = super.method_9574(world, pos, state);
        // If no LEAD_CHEST block entity is present, the plain stack is returned unchanged.
        world.method_35230(pos, HumanBlockEntityTypes.LEAD_CHEST.get()).ifPresent((blockEntity) -> {
            blockEntity.method_38240(itemStack, world.method_30349());
        });
        return itemStack;
    }

    protected @NotNull class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return (class_2680) state.method_11657(FACING, rotation.method_10503((class_2350) state.method_11654(FACING)));
    }

    protected @NotNull class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345((class_2350) state.method_11654(FACING)));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING, WATERLOGGED});
    }

    protected @NotNull class_3610 method_9545(class_2680 state) {
        // Waterlogged states report the same fluid used for WATERLOGGED at placement.
        return Boolean.TRUE.equals(state.method_11654(WATERLOGGED)) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    protected @NotNull class_2680 method_9559(class_2680 state, @NotNull class_2350 direction, @NotNull class_2680 newState, @NotNull class_1936 world, @NotNull class_2338 pos, @NotNull class_2338 neighborPos) {
        if (Boolean.TRUE.equals(state.method_11654(WATERLOGGED))) {
            // Schedules a tick with the fluid's own delay, so the held fluid keeps reacting to
            // neighbour changes.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }

        return super.method_9559(state, direction, newState, world, pos, neighborPos);
    }

    protected boolean method_9516(@NotNull class_2680 state, @NotNull class_10 type) {
        return false;
    }

    protected void method_9588(@NotNull class_2680 state, class_3218 world, @NotNull class_2338 pos, @NotNull class_5819 random) {
        class_2586 blockEntity = world.method_8321(pos);
        // Any other block entity at this position is ignored.
        if (blockEntity instanceof LeadChestBlockEntity) {
            ((LeadChestBlockEntity)blockEntity).recheckOpen();
        }
    }
}
