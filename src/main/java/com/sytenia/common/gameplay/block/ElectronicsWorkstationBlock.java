package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.workstation.ElectronicsWorkstationBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A workstation block with a facing direction. Its block entity holds the items and is opened as a
 * menu.
 */
public class ElectronicsWorkstationBlock extends class_2383 implements class_2343 {
    public static final MapCodec<ElectronicsWorkstationBlock> CODEC = method_54094(ElectronicsWorkstationBlock::new);

    public ElectronicsWorkstationBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default facing must match the property registered in method_9515.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        // The placed facing is the context's method_8042 direction reversed by method_10153.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level,
                                                        @NotNull class_2338 pos, @NotNull class_1657 player,
                                                        @NotNull class_3965 hitResult) {
        // The menu opens only when level.field_9236 is false and the block entity is a
        // workstation.
        if (!level.field_9236 && level.method_8321(pos) instanceof ElectronicsWorkstationBlockEntity workstation)
            player.method_17355(workstation);

        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level,
                                               @NotNull class_2338 pos, @NotNull class_2680 newState, boolean movedByPiston) {
        // Items are dropped only when the block type changes. A replacement with the same block,
        // such as a facing change, keeps the inventory.
        if (!state.method_27852(newState.method_26204())
                && level.method_8321(pos) instanceof ElectronicsWorkstationBlockEntity workstation) {
            // The drop happens before super is called, while level.method_8321(pos) still returns
            // the workstation.
            class_1264.method_17349(level, pos, workstation.getItems());
            level.method_8455(pos, this);
        }

        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new ElectronicsWorkstationBlockEntity(pos, state);
    }
}
