package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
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
import net.minecraft.class_2758;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A horizontally facing battery (see {@link BatteryBlockEntity}) with a charge level. Using it opens its menu, the
 * placing player becomes its owner, and an armored battery is slower to mine.
 */
public class BatteryBlock extends PowerNodeEntityBlock<BatteryBlockEntity> {

    public static final MapCodec<BatteryBlock> CODEC = method_54094(BatteryBlock::new);
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * The charge level runs from 0 to 4 inclusive.
     */
    public static final class_2758 CHARGE = class_2758.method_11867("charge", 0, 4);

    /** Hardness an armored battery is mined as. */
    public static final float ARMORED_HARDNESS = 50.0F;
    public static final float ARMORED_BLAST_RESISTANCE = 1200.0F;

    public BatteryBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state faces north with charge 0.
        method_9590(field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(CHARGE, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, CHARGE);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The battery faces opposite the placer's horizontal look direction, so its front points
        // at the placer.
        return method_9564().method_11657(FACING, context.method_8042().method_10153());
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
    protected @NotNull MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected @NotNull class_2464 method_9604(@NotNull class_2680 state) {
        // This is the model shape. Without it the block entity base class would render the block
        // invisible.
        return class_2464.field_11458;
    }

    @Override
    protected @NotNull class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                                                @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // Sneaking skips opening the menu and uses the default interaction.
        if (player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }

        // The menu opens on the server only. The client still reports a sided success so the hand
        // swings.
        if (!level.field_9236 && level.method_8321(pos) instanceof BatteryBlockEntity battery) {
            player.method_17355(battery);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    public void method_9567(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                            @Nullable class_1309 placer, @NotNull class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Only a player placer becomes owner. Placements by other entities or by no entity leave
        // the owner unset.
        if (!level.field_9236 && placer instanceof class_1657 player
                && level.method_8321(pos) instanceof BatteryBlockEntity battery) {
            battery.setOwner(player.method_5667());
        }
    }

    @Override
    protected float method_9594(@NotNull class_2680 state, @NotNull class_1657 player, @NotNull class_1922 level,
                                @NotNull class_2338 pos) {
        float progress = super.method_9594(state, player, level, pos);
        float hardness = state.method_26214(level, pos);
        // An armored battery breaks as if its hardness were ARMORED_HARDNESS.
        if (hardness > 0.0F && level.method_8321(pos) instanceof BatteryBlockEntity battery && battery.isArmored()) {
            return progress * hardness / ARMORED_HARDNESS;
        }
        return progress;
    }

    @Override
    public @Nullable class_2586 method_10123(@NotNull class_2338 blockPos, @NotNull class_2680 blockState) {
        return new BatteryBlockEntity(blockPos, blockState);
    }
}
