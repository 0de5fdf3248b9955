package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * cryotube_controller: a horizontally facing powered block entity. It accepts cryo conduits on its bottom
 * face and on the two horizontal faces beside its front and back, fills from held fluid containers, opens
 * its menu on an empty-handed use, and drops its battery and hub contents when removed.
 */
public class CryotubeControllerBlock extends PowerNodeEntityBlock<CryotubeControllerBlockEntity> implements CryoConduitEndpoint {

    public static final MapCodec<CryotubeControllerBlock> CODEC = CryotubeControllerBlock.method_54094(CryotubeControllerBlock::new);

    public static final class_2753 FACING = class_2383.field_11177;

    public CryotubeControllerBlock(final class_4970.class_2251 properties) {
        super(properties);

        // North is only a default; placement replaces it.
        method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(final class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(final class_1750 context) {
        // The front is turned toward the placing player.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @Override
    protected @NotNull class_2680 method_9598(final class_2680 state, final class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_2680 method_9569(final class_2680 state, final class_2415 mirror) {
        // Mirroring is applied as the rotation that maps the current facing to its mirrored one.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected @NotNull class_2464 method_9604(final @NotNull class_2680 state) {
        // The base entity-block class renders nothing by default, so the block model is requested
        // here.
        return class_2464.field_11458;
    }

    @Override
    public @Nullable class_2586 method_10123(final @NotNull class_2338 pos, final @NotNull class_2680 state) {
        return new CryotubeControllerBlockEntity(pos, state);
    }

    @Override
    protected void method_9536(final @NotNull class_2680 state, final @NotNull class_1937 level, final @NotNull class_2338 pos,
                               final @NotNull class_2680 newState, final boolean movedByPiston) {
        // Drops happen only when the block becomes a different block, not on a state change such
        // as rotation. They must run before super, while the block entity still exists.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof CryotubeControllerBlockEntity controller) {
            class_1264.method_5451(level, pos, controller.getBatteries());
            class_1264.method_5451(level, pos, controller.getHub());
        }

        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public boolean acceptsCryoConduit(final class_2680 state, final class_2350 face) {
        // The bottom face accepts a conduit whatever the facing.
        if (face == class_2350.field_11033) {
            return true;
        }

        final class_2350 facing = state.method_11654(FACING);
        // Only the two horizontal sides beside the front and back are accepted. Facing north
        // accepts east and west, and the top never accepts.
        return face.method_10166().method_10179() && face != facing && face != facing.method_10153();
    }

    @Override
    protected @NotNull class_9062 method_55765(final @NotNull class_1799 stack, final @NotNull class_2680 state,
                                               final @NotNull class_1937 level, final @NotNull class_2338 pos,
                                               final @NotNull class_1657 player, final @NotNull class_1268 hand,
                                               final @NotNull class_3965 hitResult) {
        // A held wiring tool is answered before any fluid-container handling.
        if (isWiringTool(stack)) {
            return class_9062.field_47732;
        }

        // Sneaking skips fluid handling entirely.
        if (!player.method_5715() && level.method_8321(pos) instanceof final CryotubeControllerBlockEntity controller) {
            final class_9062 result = FluidContainerInteractions.useItem(stack, level, pos, player, hand, controller);
            // Any result other than field_47733 means the container interaction produced an
            // outcome that ends the use.
            if (result != class_9062.field_47733) {
                return result;
            }
        }

        return class_9062.field_47731;
    }

    @Override
    protected @NotNull class_1269 method_55766(final @NotNull class_2680 state, final @NotNull class_1937 level,
                                               final @NotNull class_2338 pos, final @NotNull class_1657 player,
                                               final @NotNull class_3965 hitResult) {
        // Sneaking defers to the parent's empty-hand handling instead of opening the menu.
        if (player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }

        // The menu is opened only on the server.
        if (!level.field_9236 && level.method_8321(pos) instanceof final CryotubeControllerBlockEntity controller) {
            player.method_17355(controller);
        }

        // The result depends on the side, so the client and the server each report the use
        // correctly.
        return class_1269.method_29236(level.field_9236);
    }
}
