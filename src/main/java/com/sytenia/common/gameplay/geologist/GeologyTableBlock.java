package com.sytenia.common.gameplay.geologist;

import com.sytenia.common.registry.init.HumanGeologist;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A horizontally facing table whose block entity ticks on the server; its contents drop when it is broken.
 */
public class GeologyTableBlock extends class_2383 implements class_2343 {
    public static final MapCodec<GeologyTableBlock> CODEC = method_54094(GeologyTableBlock::new);

    public GeologyTableBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @NotNull
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Nullable
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new GeologyTableBlockEntity(pos, state);
    }

    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 state,
            @NotNull class_2591<T> type) {
        return !level.field_9236 && type == HumanGeologist.TABLE_BLOCK_ENTITY.get()
                ? (tickLevel, pos, tickState, blockEntity) -> ((GeologyTableBlockEntity) blockEntity).serverTick()
                : null;
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        if (!level.field_9236) {
            if (level.method_8321(pos) instanceof GeologyTableBlockEntity table) {
                player.method_17355(table);
            }
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_2680 newState, boolean movedByPiston) {
        if (!state.method_27852(newState.method_26204())) {
            if (level.method_8321(pos) instanceof GeologyTableBlockEntity table) {
                for (class_1799 stack : table.allContents()) {
                    class_1264.method_5449(level, pos.method_10263(), pos.method_10264(), pos.method_10260(), stack);
                }
                table.method_5448();
                level.method_8455(pos, this);
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
