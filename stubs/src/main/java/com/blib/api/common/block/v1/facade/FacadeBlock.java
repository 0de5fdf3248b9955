// Stand-in for BLib's FacadeBlock: only what this project calls.
package com.blib.api.common.block.v1.facade;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A facade block of one shape. Using a full block item on it paints it as that block (kept in its
 * block entity); a facade can also be used on a coverable block as its frame (see FacadeCover).
 */
public class FacadeBlock extends Block implements EntityBlock {
    private final FacadeShape shape;
    private final Supplier<? extends BlockEntityType<? extends FacadeBlockEntity>> blockEntityType;

    public FacadeBlock(FacadeShape shape, Supplier<? extends BlockEntityType<? extends FacadeBlockEntity>> blockEntityType,
                       Properties properties) {
        super(properties);
        this.shape = shape;
        this.blockEntityType = blockEntityType;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType.get().create(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        if (stack.getItem() instanceof BlockItem item && !(item.getBlock() instanceof FacadeBlock)
                && !(item.getBlock() instanceof EntityBlock)
                && level.getBlockEntity(pos) instanceof FacadeBlockEntity facade) {
            if (!level.isClientSide()) facade.setAppearance(item.getBlock().defaultBlockState());
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}
