package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.item.HumanItems;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_8567;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A block with an entity that stores a FluidContent. That content decides both the dropped item
 * and the comparator output.
 */
public class CanisterBlock extends class_2237 {
    public static final MapCodec<CanisterBlock> CODEC = method_54094(CanisterBlock::new);
    private static final class_265 SHAPE = method_9541(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);

    public CanisterBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected @NotNull class_265 method_9530(@NotNull class_2680 state, @NotNull class_1922 level,
                                           @NotNull class_2338 pos, @NotNull class_3726 context) {
        return SHAPE;
    }

    @Override
    public @NotNull class_1792 method_8389() {
        return HumanItems.CANISTER.get();
    }

    @Nullable
    @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new CanisterBlockEntity(pos, state);
    }

    @Override
    protected @NotNull List<class_1799> method_9560(@NotNull class_2680 state, class_8567.@NotNull class_8568 params) {
        class_2586 blockEntity = params.method_51876(class_181.field_1228);

        // A missing or foreign block entity is treated as FluidContent.EMPTY, so the block then
        // drops an empty canister.
        FluidContent content = blockEntity instanceof CanisterBlockEntity canister
                ? canister.getContent() : FluidContent.EMPTY;

        // Exactly one stack is dropped: a plain canister when empty, otherwise a filled universal
        // canister carrying the same fluid and amount.
        return List.of(content.isEmpty()
                ? new class_1799(HumanItems.CANISTER.get())
                : UniversalCanisterItem.filled(content.fluid(), content.amount()));
    }

    @Override
    protected @NotNull class_9062 method_55765(@NotNull class_1799 itemStack, @NotNull class_2680 state,
                                                       @NotNull class_1937 level, @NotNull class_2338 pos,
                                                       @NotNull class_1657 player, @NotNull class_1268 hand,
                                                       @NotNull class_3965 hitResult) {
        // Item use is handed to FluidContainerInteractions only when the block entity is a
        // canister. Otherwise class_9062.field_47731 is returned.
        return level.method_8321(pos) instanceof CanisterBlockEntity canister
                ? FluidContainerInteractions.useItem(itemStack, level, pos, player, hand, canister)
                : class_9062.field_47731;
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level,
                                                        @NotNull class_2338 pos, @NotNull class_1657 player,
                                                        @NotNull class_3965 hitResult) {
        // The description is sent only when level.field_9236 is false. Both sides still return the
        // same method_29236 result.
        if (!level.field_9236 && level.method_8321(pos) instanceof CanisterBlockEntity canister)
            player.method_7353(FluidContainerInteractions.describe(canister), true);

        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected boolean method_9498(@NotNull class_2680 state) {
        // Returning true makes method_9572 get called for this block.
        return true;
    }

    @Override
    protected int method_9572(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos) {
        // An empty or missing canister gives 0. Every other case gives at least 1.
        if (!(level.method_8321(pos) instanceof CanisterBlockEntity canister) || canister.getContent().isEmpty())
            return 0;

        // Integer scaling against 8000: 8000 gives 15, 4000 gives 7, and 100 gives 0, which is
        // raised to 1.
        return Math.max(1, canister.getContent().amount() * 15 / 8000);
    }
}
