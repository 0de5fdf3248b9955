package com.sytenia.common.gameplay.block.uscm;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LockerBlock extends class_2237 {

    public static final MapCodec<LockerBlock> CODEC = method_54094(LockerBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;

    public LockerBlock(class_4970.class_2251 properties) {
        super(properties);
        // Default state faces north and is closed; placement replaces the facing.
        method_9590(field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(OPEN, false));
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, class_1937 level,
            @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // On the client, return without opening anything; the menu is opened only on the server
        // below.
        if (level.field_9236) {
            return class_1269.field_5812;
        }
        // If the block entity is missing or of another type, nothing opens, but the interaction
        // still counts as consumed.
        if (level.method_8321(pos) instanceof LockerBlockEntity lockerBlockEntity) {
            player.method_17355(lockerBlockEntity);
        }
        return class_1269.field_21466;
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_2680 newState, boolean movedByPiston) {
        // Must run before super, which removes the block entity; afterwards the contents could no
        // longer be read and scattered.
        class_1264.method_54291(state, newState, level, pos);
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void method_9588(@NotNull class_2680 state, @NotNull class_3218 level, @NotNull class_2338 pos,
            @NotNull class_5819 random) {
        // Scheduled tick: recount viewers so the open state is corrected if players left without a
        // close event.
        if (level.method_8321(pos) instanceof LockerBlockEntity lockerBlockEntity) {
            lockerBlockEntity.recheckOpen();
        }
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new LockerBlockEntity(pos, state);
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        // Without this override the block renders with no model.
        return class_2464.field_11458;
    }

    @Override
    protected boolean method_9498(@NotNull class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(@NotNull class_2680 state, class_1937 level, @NotNull class_2338 pos) {
        // Comparator strength follows how full the locker inventory is.
        return class_1703.method_7608(level.method_8321(pos));
    }

    @Override
    protected @NotNull class_2680 method_9598(@NotNull class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_2680 method_9569(@NotNull class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN);
    }

    public class_2680 method_9605(class_1750 context) {
        // Face opposite the placing player's horizontal direction, so the front faces them.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }
}
