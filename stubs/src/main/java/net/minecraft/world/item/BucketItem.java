// Stand-in for Minecraft 1.21.1's BucketItem: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Only source fluids are picked up here, by setting air with no sound, stat or game event; vanilla
 * asks a BucketPickup block instead, which also empties waterlogged blocks and takes powder snow.
 */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    private boolean isEmptyBucket() { return content.defaultFluidState().isEmpty(); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, isEmptyBucket() ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(held);
        BlockPos pos = hit.getBlockPos();
        Direction face = hit.getDirection();
        if (isEmptyBucket()) {
            FluidState fluid = level.getFluidState(pos);
            if (fluid.isEmpty() || !fluid.isSource()) return InteractionResultHolder.fail(held);
            Item filledItem = fluid.getType().getBucket();
            if (filledItem == null || filledItem == Items.AIR) return InteractionResultHolder.fail(held);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
            ItemStack filled = ItemUtils.createFilledResult(held, player, new ItemStack(filledItem));
            return InteractionResultHolder.sidedSuccess(filled, level.isClientSide());
        }
        BlockState state = level.getBlockState(pos);
        BlockPos target = state.canBeReplaced() ? pos : pos.relative(face);
        if (emptyContents(player, level, target, hit)) {
            return InteractionResultHolder.sidedSuccess(getEmptySuccessItem(held, player), level.isClientSide());
        }
        return InteractionResultHolder.fail(held);
    }

    public static ItemStack getEmptySuccessItem(ItemStack stack, Player player) {
        return !player.hasInfiniteMaterials() ? new ItemStack(Items.BUCKET) : stack;
    }

    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit) {
        if (isEmptyBucket()) return false;
        BlockState state = level.getBlockState(pos);
        // Only air or replaceable blocks take the fluid here; vanilla also fills waterloggable
        // blocks and makes water evaporate in ultra-warm dimensions.
        if (!state.isAir() && !state.canBeReplaced()) return false;
        return level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL_IMMEDIATE);
    }

    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        var eye = player.getEyePosition();
        var end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluidMode, player));
    }
}
