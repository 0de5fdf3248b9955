/*
 * Handles player use of the creative fluid tank. useItemOn checks cases in order: an empty vanilla
 * bucket is filled from the tank, another BucketItem whose fluid is found by a registry scan sets
 * the tank's fluid, and any other item goes to FluidContainerInteractions.useItem with the tank as
 * endpoint. Sneak-using with an empty hand clears it in useWithoutItem. Tank changes, sounds and
 * messages happen only on the server, while both sides return a sided success so the client's
 * result matches.
 */
package com.sytenia.common.gameplay.block.creative;

import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Creative Fluid Tank: a filled bucket sets the fluid it holds, an empty bucket is filled from
 * it, and sneak-using it with an empty hand clears it.
 */
public class CreativeFluidTankBlock extends BaseEntityBlock {

    /**
     * Used by codec(); simpleCodec rebuilds the block from its Properties, so the constructor must
     * keep that single parameter.
     */
    public static final MapCodec<CreativeFluidTankBlock> CODEC = simpleCodec(CreativeFluidTankBlock::new);

    public CreativeFluidTankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    @NotNull
    protected ItemInteractionResult useItemOn(@NotNull ItemStack stack, @NotNull BlockState state, @NotNull Level level,
            @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // A missing or foreign block entity falls back to the default block interaction instead of
        // acting on it.
        if (!(level.getBlockEntity(pos) instanceof CreativeFluidTankBlockEntity creativeTank)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // This branch must come before the BucketItem check because the empty bucket is itself a
        // BucketItem and would otherwise never drain the tank.
        if (stack.is(Items.BUCKET)) {
            // Drain: fill the empty bucket with the tank's fluid.
            if (creativeTank.fluid() == Fluids.EMPTY || creativeTank.fluid().getBucket() == Items.AIR) {
                // With no fluid chosen, or a fluid that has no bucket item, CONSUME ends the use
                // without handing out anything.
                return ItemInteractionResult.CONSUME;
            }
            if (!level.isClientSide) {
                // createFilledResult does the stack bookkeeping; for example, from a stack of
                // three empty buckets one is used up and the filled bucket goes to the inventory.
                player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player,
                        new ItemStack(creativeTank.fluid().getBucket())));
                FluidContainerInteractions.playSound(level, pos, creativeTank.fluid(), true);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.getItem() instanceof BucketItem) {
            // For example, a water bucket yields the water source fluid; a bucket that maps to no
            // source fluid passes to the default interaction.
            Fluid fluid = fluidInBucket(stack.getItem());
            if (fluid == null) {
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }
            if (!level.isClientSide) {
                creativeTank.setFluid(fluid);
                FluidContainerInteractions.playSound(level, pos, fluid, false);
                // The fluid is named through its block, such as water's block name, and true shows
                // the message above the hotbar rather than in chat.
                player.displayClientMessage(Component.translatable(
                        "message.avp_human.creative_fluid_tank.set",
                        fluid.defaultFluidState().createLegacyBlock().getBlock().getName()), true);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Non-bucket items are left to the shared container logic, which reads and writes the tank
        // through its FluidEndpoint methods.
        return FluidContainerInteractions.useItem(stack, level, pos, player, hand, creativeTank);
    }

    @Override
    @NotNull
    protected InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
            @NotNull Player player, @NotNull BlockHitResult hit) {
        // Both sneaking and a matching block entity are required; otherwise PASS leaves the use to
        // other handling.
        if (!player.isShiftKeyDown() || !(level.getBlockEntity(pos) instanceof CreativeFluidTankBlockEntity creativeTank)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            creativeTank.setFluid(Fluids.EMPTY);
            player.displayClientMessage(Component.translatable("message.avp_human.creative_fluid_tank.cleared"), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The source fluid whose bucket this is, or null if there is none. */
    @Nullable
    private static Fluid fluidInBucket(Item bucket) {
        // Linear scan of the fluid registry that returns the first match in registry order.
        // isSource skips flowing variants, and excluding EMPTY makes the empty bucket map to null.
        for (Fluid fluid : BuiltInRegistries.FLUID) {
            if (fluid != Fluids.EMPTY && fluid.isSource(fluid.defaultFluidState())
                    && fluid.getBucket() == bucket) {
                return fluid;
            }
        }
        return null;
    }

    @Override
    @NotNull
    protected RenderShape getRenderShape(@NotNull BlockState state) {
        // Without MODEL the entity block would not draw its block model.
        return RenderShape.MODEL;
    }

    @Override
    @NotNull
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CreativeFluidTankBlockEntity(pos, state);
    }
}
