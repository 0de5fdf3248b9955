package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.power.fuse.FusePanelBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FusePanelBlock extends PowerNodeEntityBlock<FusePanelBlockEntity> {


    public static final MapCodec<FusePanelBlock> CODEC = method_54094(FusePanelBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;

    public FusePanelBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // Faces the block back toward the placing player.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    @NotNull
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring only changes FACING, through the rotation the mirror maps it to.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // Sneaking is left to the parent's port toggle, so the screen opens only without sneaking.
        if (player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }
        if (!level.field_9236 && level.method_8321(pos) instanceof FusePanelBlockEntity panel) {
            player.method_17355(panel);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 newState, boolean movedByPiston) {
        // Runs only when the block itself is replaced, not when only its state changes, such as a
        // rotation.
        if (!state.method_27852(newState.method_26204())) {
            if (level.method_8321(pos) instanceof FusePanelBlockEntity panel) {
                if (!level.field_9236) {
                    // Releasing happens on the server only. Upgrades are dropped on both sides,
                    // and must be dropped before the parent removes the block entity.
                    panel.releaseAll();
                }
                class_1264.method_5451(level, pos, panel.getUpgrades());
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        // Renders as a model. Without this override the parent's render type would be used.
        return class_2464.field_11458;
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new FusePanelBlockEntity(pos, state);
    }
}
