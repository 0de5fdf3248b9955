package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.ChargingHubBlockEntity;
import com.sytenia.common.gameplay.power.ItemEnergyBridge;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Horizontal charging dock: holds one chargeable item on its pad. The item is dropped when the hub is broken.
 */
public class ChargingHubBlock extends PowerNodeEntityBlock<ChargingHubBlockEntity> {

    /**
     * The codec rebuilds the block through the properties constructor.
     */
    public static final MapCodec<ChargingHubBlock> CODEC = method_54094(ChargingHubBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;

    public ChargingHubBlock(class_4970.class_2251 properties) {
        super(properties);
        // The hub faces north by default.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    public class_2586 method_10123(@org.jetbrains.annotations.NotNull class_2338 blockPos, @org.jetbrains.annotations.NotNull class_2680 blockState) {
        return new ChargingHubBlockEntity(blockPos, blockState);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // FACING is the reverse of the direction given by the placement context.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    // Right-clicking with an empty hand takes the pad item out; with a chargeable item in hand, swaps it onto the hub.
    @Override
    protected @org.jetbrains.annotations.NotNull class_9062 method_55765(@org.jetbrains.annotations.NotNull class_1799 stack, @org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_1657 player, @org.jetbrains.annotations.NotNull class_1268 hand, @org.jetbrains.annotations.NotNull class_3965 hitResult) {
        // Wiring tool clicks are passed on before any pad handling.
        if (isWiringTool(stack)) {
            return class_9062.field_47732;
        }
        if (!(level.method_8321(pos) instanceof ChargingHubBlockEntity battery)) {
            return class_9062.field_47731;
        }
        if (stack.method_7960()) {
            // With an empty hand and an empty pad there is nothing to take, so the click is passed
            // on.
            if (battery.getPadItem().method_7960()) {
                return class_9062.field_47731;
            }
            if (!level.field_9236) {
                // Swapping in the empty stack clears the pad. The taken item goes to the
                // inventory, or is dropped at the player if it does not fit.
                class_1799 taken = battery.swapPadItem(class_1799.field_8037);
                if (!player.method_31548().method_7394(taken)) {
                    player.method_7328(taken, false);
                }
            }
            // The client reports a result without touching the pad. Only the server moves items.
            return class_9062.method_55644(level.field_9236);
        }
        // Items that cannot be charged are never put on the pad.
        if (!ItemEnergyBridge.canCharge(stack)) {
            return class_9062.field_47731;
        }
        if (!level.field_9236) {
            // The hand loses exactly one item per swap, whatever the stack size. Any previous pad
            // item goes back to the inventory or is dropped.
            class_1799 previous = battery.swapPadItem(stack);
            stack.method_7934(1);
            if (!previous.method_7960() && !player.method_31548().method_7394(previous)) {
                player.method_7328(previous, false);
            }
        }
        return class_9062.method_55644(level.field_9236);
    }

    @Override
    protected void method_9536(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level, @org.jetbrains.annotations.NotNull class_2338 pos,
            @org.jetbrains.annotations.NotNull class_2680 newState, boolean movedByPiston) {
        // The pad item drops only when the block is replaced, not when only its state changes,
        // such as FACING.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof ChargingHubBlockEntity battery) {
            class_1264.method_5449(level, pos.method_10263(), pos.method_10264(), pos.method_10260(), battery.getPadItem());
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull class_2464 method_9604(@org.jetbrains.annotations.NotNull class_2680 state) {
        return class_2464.field_11456;
    }
}
