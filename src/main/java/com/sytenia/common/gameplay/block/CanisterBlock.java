/*
 * Provides a canister block whose CanisterBlockEntity holds a FluidContent. Breaking it drops one
 * canister item, filled with the stored fluid and amount or empty. Item use is handed to
 * FluidContainerInteractions. Use with an empty hand shows the contents description. Comparators
 * read a signal scaled from the stored amount.
 */
package com.sytenia.common.gameplay.block;

import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.item.canister.UniversalCanisterItem;
import com.sytenia.common.registry.init.item.HumanItems;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CanisterBlock extends BaseEntityBlock {
    /**
     * simpleCodec builds the codec from the properties constructor, and codec() returns it.
     */
    public static final MapCodec<CanisterBlock> CODEC = simpleCodec(CanisterBlock::new);
    /**
     * The box is in sixteenths of a block: a 10 by 10 column centred on the block and a full block
     * tall.
     */
    private static final VoxelShape SHAPE = box(3.0, 0.0, 3.0, 13.0, 16.0, 13.0);

    public CanisterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected @NotNull MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level,
                                           @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return SHAPE;
    }

    @Override
    public @NotNull Item asItem() {
        // asItem always gives the empty canister item, whatever the block holds.
        return HumanItems.CANISTER.get();
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new CanisterBlockEntity(pos, state);
    }

    @Override
    protected @NotNull List<ItemStack> getDrops(@NotNull BlockState state, LootParams.@NotNull Builder params) {
        // The block entity is an optional loot parameter. When it is absent or not a canister, the
        // content is treated as FluidContent.EMPTY.
        BlockEntity blockEntity = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);

        FluidContent content = blockEntity instanceof CanisterBlockEntity canister
                ? canister.getContent() : FluidContent.EMPTY;

        // The list always holds exactly one stack: a plain canister when empty, otherwise a filled
        // one carrying the fluid and amount.
        return List.of(content.isEmpty()
                ? new ItemStack(HumanItems.CANISTER.get())
                : UniversalCanisterItem.filled(content.fluid(), content.amount()));
    }

    @Override
    protected @NotNull ItemInteractionResult useItemOn(@NotNull ItemStack itemStack, @NotNull BlockState state,
                                                       @NotNull Level level, @NotNull BlockPos pos,
                                                       @NotNull Player player, @NotNull InteractionHand hand,
                                                       @NotNull BlockHitResult hitResult) {
        // Item use is handed to FluidContainerInteractions only when the block entity is a
        // canister. Otherwise ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION is returned.
        return level.getBlockEntity(pos) instanceof CanisterBlockEntity canister
                ? FluidContainerInteractions.useItem(itemStack, level, pos, player, hand, canister)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected @NotNull InteractionResult useWithoutItem(@NotNull BlockState state, @NotNull Level level,
                                                        @NotNull BlockPos pos, @NotNull Player player,
                                                        @NotNull BlockHitResult hitResult) {
        // The description is sent only when level.isClientSide is false. Both sides still return the
        // same sidedSuccess result.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CanisterBlockEntity canister)
            player.displayClientMessage(FluidContainerInteractions.describe(canister), true);

        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(@NotNull BlockState state) {
        // Returning true makes getAnalogOutputSignal get called for this block.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos) {
        // A missing canister entity or empty content gives signal 0.
        if (!(level.getBlockEntity(pos) instanceof CanisterBlockEntity canister) || canister.getContent().isEmpty())
            return 0;

        // The signal scales the amount against 8000 with integer division. For 4000, 4000 * 15 /
        // 8000 = 7. For 8000 it is 15. For 100 it is 0, which Math.max raises to 1, so any
        // non-empty canister reads at least 1.
        return Math.max(1, canister.getContent().amount() * 15 / 8000);
    }
}
