// Stand-in for BLib's AzBlockEntityModelRenderer: only what this project calls.
package com.blib.api.client.render.v1.block.model;

import com.blib.api.client.render.v1.AzLayerRenderer;
import com.blib.api.client.render.v1.AzModelRenderer;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.block.pipeline.AzBlockEntityRendererPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Draws a block entity's model centred on its block and turned to the block's facing. */
public class AzBlockEntityModelRenderer<T extends BlockEntity> extends AzModelRenderer<Long, T> {
    public AzBlockEntityModelRenderer(AzBlockEntityRendererPipeline<T> pipeline, AzLayerRenderer<Long, T> layerRenderer) {
        super(pipeline, layerRenderer);
    }

    @Override
    public void render(AzRendererPipelineContext<Long, T> context, boolean isReRender) {
        PoseStack poseStack = context.poseStack();
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        rotateBlock(getFacing(context.animatable()), poseStack);
        super.render(context, isReRender);
        poseStack.popPose();
    }

    /** The block's facing from its state (horizontal facing, else facing), north when it has none. */
    protected Direction getFacing(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        if (state.hasProperty(BlockStateProperties.FACING)) return state.getValue(BlockStateProperties.FACING);
        return Direction.NORTH;
    }

    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        switch (facing) {
            case SOUTH -> poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
            case WEST -> poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
            case EAST -> poseStack.mulPose(Axis.YP.rotationDegrees(270.0F));
            case UP -> poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            case DOWN -> poseStack.mulPose(Axis.XN.rotationDegrees(90.0F));
            default -> {}
        }
    }
}
