package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5328;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Creative Fluid Tank: a filled bucket sets the fluid it holds, an empty bucket is filled from
 * it, and sneak-using it with an empty hand clears it.
 */
public class CreativeFluidTankBlock extends class_2237 {

    public static final MapCodec<CreativeFluidTankBlock> CODEC = method_54094(CreativeFluidTankBlock::new);

    public CreativeFluidTankBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    @NotNull
    protected class_9062 method_55765(@NotNull class_1799 stack, @NotNull class_2680 state, @NotNull class_1937 level,
            @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_1268 hand, @NotNull class_3965 hit) {
        // Without this tank's entity there is nothing to act on, so the use passes.
        if (!(level.method_8321(pos) instanceof CreativeFluidTankBlockEntity creativeTank)) {
            return class_9062.field_47731;
        }
        // This branch must come before the bucket-item one: an empty bucket is a bucket item too,
        // but it names no fluid and would only pass there.
        if (stack.method_31574(class_1802.field_8550)) {
            // Drain: fill the empty bucket with the tank's fluid.
            if (creativeTank.fluid() == class_3612.field_15906 || creativeTank.fluid().method_15774() == class_1802.field_8162) {
                // With no fluid set, or a fluid that has no bucket, there is nothing to pour.
                return class_9062.field_47729;
            }
            if (!level.field_9236) {
                // One empty bucket becomes a filled one while the tank keeps its fluid, so it
                // never runs dry.
                player.method_6122(hand, class_5328.method_30012(stack, player,
                        new class_1799(creativeTank.fluid().method_15774())));
                FluidContainerInteractions.playSound(level, pos, creativeTank.fluid(), true);
            }
            // The world changes only on the server, but both sides report the same outcome.
            return class_9062.method_55644(level.field_9236);
        }
        if (stack.method_7909() instanceof class_1755) {
            // A filled bucket whose fluid can't be found passes to the default use.
            class_3611 fluid = fluidInBucket(stack.method_7909());
            if (fluid == null) {
                return class_9062.field_47731;
            }
            if (!level.field_9236) {
                // The bucket is not used up; it only picks what the tank supplies.
                creativeTank.setFluid(fluid);
                FluidContainerInteractions.playSound(level, pos, fluid, false);
                // The message goes above the hotbar rather than into chat.
                player.method_7353(class_2561.method_43469(
                        "message.avp_human.creative_fluid_tank.set",
                        fluid.method_15785().method_15759().method_26204().method_9518()), true);
            }
            return class_9062.method_55644(level.field_9236);
        }
        // Any other item goes through the shared container logic, with this tank as the endpoint.
        return FluidContainerInteractions.useItem(stack, level, pos, player, hand, creativeTank);
    }

    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
            @NotNull class_1657 player, @NotNull class_3965 hit) {
        // Only a sneaking player clears the tank; other empty-hand uses pass.
        if (!player.method_5715() || !(level.method_8321(pos) instanceof CreativeFluidTankBlockEntity creativeTank)) {
            return class_1269.field_5811;
        }
        if (!level.field_9236) {
            // setFluid marks the tank changed and pushes the new state to clients.
            creativeTank.setFluid(class_3612.field_15906);
            player.method_7353(class_2561.method_43471("message.avp_human.creative_fluid_tank.cleared"), true);
        }
        return class_1269.method_29236(level.field_9236);
    }

    /** The source fluid whose bucket this is, or null if there is none. */
    @Nullable
    private static class_3611 fluidInBucket(class_1792 bucket) {
        // Walks every registered fluid on each use; the first match in registry order wins.
        for (class_3611 fluid : class_7923.field_41173) {
            // The still check drops flowing variants, which share a bucket with their source.
            if (fluid != class_3612.field_15906 && fluid.method_15793(fluid.method_15785())
                    && fluid.method_15774() == bucket) {
                return fluid;
            }
        }
        return null;
    }

    @Override
    @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new CreativeFluidTankBlockEntity(pos, state);
    }
}
