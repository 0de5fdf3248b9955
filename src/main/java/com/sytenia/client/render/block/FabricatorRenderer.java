/*
 * Renders every fabricator block entity through the animated model renderer, using one model and a
 * texture chosen from the block type. During the pre-render step, the model's tip and print-plate
 * bones are stored in two static fields. The render method clears those fields, calls
 * super.render, and then uses whatever bones were stored. While a print is active, it spawns
 * particles at the tip's world position and draws the target item on the plate, clipped at a
 * height that grows with client progress. The fields are cleared again on every exit, so no bone
 * carries over to the next fabricator drawn.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.FabricatorAnimator;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.client.render.util.ClippingVertexConsumer;
import com.sytenia.common.gameplay.fabrication.FabricatorBlockEntity;
import com.sytenia.common.registry.init.HumanFabrication;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Renderer for all fabricators.
 *
 * <p>Draws the animated fabricator model and, while a print is running, the target item on the
 * print plate, clipped at a height that rises with the print progress. The print tip emits
 * sparks while the job is running.</p>
 */
public class FabricatorRenderer extends AzBlockEntityRenderer<FabricatorBlockEntity> implements OversizedRender<FabricatorBlockEntity> {

    // One base model shared by all fabricators; only the texture swaps for the USCM / WY variants.
    private static final ResourceLocation MODEL = HumanResources.blockGeoModelLocation("fabricator");
    /**
     * Fallback texture that textureFor returns for any block other than the two variant
     * fabricators.
     */
    private static final ResourceLocation STANDARD = HumanResources.blockTextureLocation("fabricator");
    private static final ResourceLocation WY = HumanResources.blockTextureLocation("wy_fabricator");
    private static final ResourceLocation USCM = HumanResources.blockTextureLocation("uscm_fabricator");

    /**
     * Bone names looked up in the baked model; a missing bone yields null, and the feature that
     * needs it (sparks or the print) is skipped.
     */
    private static final String TIP = "gTip";
    private static final String PLATE = "gPrintPlate";

    // render scale applied to the printed item: BLOCK_SCALE for block items, ITEM_SCALE for everything else.
    private static final float BLOCK_SCALE = 0.4f;
    private static final float ITEM_SCALE = 0.55f;

    // per-frame bones, cached in the prepare phase, consumed in render phase.
    @Nullable private static AzBone tip;
    /**
     * These fields are static, so every fabricator shares them, and they only hold meaningful
     * values between the pre-render hook and the end of the same render call.
     */
    @Nullable private static AzBone plate;

    /**
     * Every fabricator gets the same model, a texture from textureFor, the FabricatorAnimator, and
     * a pre-render hook that captures the bones.
     */
    public FabricatorRenderer() {
        super(AzBlockEntityRendererConfig
                .<FabricatorBlockEntity>builder(
                        (FabricatorBlockEntity be) -> MODEL,
                        FabricatorRenderer::textureFor)
                .setAnimatorProvider(FabricatorAnimator::new)
                .setPrerenderEntry(context -> {
                    AzBakedModel model = context.bakedModel();
                    // With no baked model both bones become null, so render later skips both the
                    // sparks and the print.
                    tip = model == null ? null : model.getBoneOrNull(TIP);
                    plate = model == null ? null : model.getBoneOrNull(PLATE);
                    if (tip != null) {
                        // Turns on matrix tracking for the bone, since render later reads
                        // getWorldPosition and getLocalSpaceMatrix from it.
                        tip.setTrackingMatrices(true);
                    }
                    if (plate != null) {
                        plate.setTrackingMatrices(true);
                    }
                    return context;
                })
                .build());
    }

    /**
     * Compares the block against the registered WY and USCM fabricators by identity; any other
     * block gets STANDARD.
     */
    public static ResourceLocation textureFor(FabricatorBlockEntity fabricator) {
        Block block = fabricator.getBlockState().getBlock();
        if (block == HumanFabrication.WY_FABRICATOR.get()) return WY;
        if (block == HumanFabrication.USCM_FABRICATOR.get()) return USCM;
        return STANDARD;
    }

    @Override
    public void render(@NotNull FabricatorBlockEntity fabricator, float partialTick, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // reset per-frame cached bones before the geo renderer fills them in
        tip = null;
        // Cleared first so a bone stored while drawing a different fabricator cannot be used if
        // this model lacks that bone.
        plate = null;

        super.render(fabricator, partialTick, poseStack, buffers, packedLight, packedOverlay);

        Level level = fabricator.getLevel();
        Item target = fabricator.target();
        // Nothing extra is drawn without a level, without a target item, or when no print is
        // active; the fields are still reset before returning.
        if (level == null || target == null || !fabricator.isPrinting()) {
            tip = null;
            plate = null;
            return;
        }

        // gTip sparks while the job is running
        if (tip != null && fabricator.isRunning() && fabricator.claimSparkTick(level.getGameTime())) {
            // The tip bone's world position is used directly as the particle spawn point.
            Vector3d world = tip.getWorldPosition();
            sparks(fabricator, world.x, world.y, world.z);
        }

        // draw the partially printed item on the plate
        if (plate != null) {
            // Creates a one-item stack of the target, used only as a render preview.
            ItemStack preview = new ItemStack(target);
            drawPrint(fabricator, preview, plate, poseStack, buffers, packedLight, partialTick);
        }

        tip = null;
        plate = null;
    }

    private static void sparks(FabricatorBlockEntity fabricator, double x, double y, double z) {
        Level level = fabricator.getLevel();
        if (level == null) {
            return;
        }
        RandomSource random = level.random;
        // Two electric sparks per call, each with horizontal speed in [-0.06, 0.06) and upward
        // speed in [0, 0.06).
        for (int i = 0; i < 2; i++) {
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, x, y, z,
                    (random.nextDouble() - 0.5) * 0.12, random.nextDouble() * 0.06, (random.nextDouble() - 0.5) * 0.12);
        }
        // Wax particles appear on about half of the calls, small flames on about one in five.
        if (random.nextInt(2) == 0)
            level.addParticle(ParticleTypes.WAX_ON, x, y, z,
                    (random.nextDouble() - 0.5) * 0.4, 0.10, (random.nextDouble() - 0.5) * 0.4);
        if (random.nextInt(5) == 0)
            level.addParticle(ParticleTypes.SMALL_FLAME, x, y, z, 0, 0.005, 0);
    }

    /**
     * Render the target item on the print plate, clipped at a height that rises with the print progress.
     */
    private static void drawPrint(FabricatorBlockEntity fabricator, ItemStack stack, AzBone plate,
                                  PoseStack poseStack, MultiBufferSource buffers, int packedLight, float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean block = stack.getItem() instanceof BlockItem;
        float scale = block ? BLOCK_SCALE : ITEM_SCALE;
        // Printed height that the clip sweeps over: 0.4 for block items, 0.1375 for other items.
        float height = block ? 0.4f : 0.1375f;

        Vector3d bed = plate.getWorldPosition();
        double camera = minecraft.gameRenderer.getMainCamera().getPosition().y;
        float progress = fabricator.clientProgress(partialTick);
        // Clip height is measured relative to the camera's y. Example: a plate at y 64.0, camera
        // at 70.0, a block item and progress 0.5 give 64 − 70 − 0.01 + 0.5 × 0.42 = −5.8. Progress
        // 0 clips 0.01 below the plate, and progress 1 clips at height + 0.01 above it.
        float clipY = (float) (bed.y - camera - 0.01 + progress * (height + 0.02));

        poseStack.pushPose();
        // Applying the plate bone's matrix makes the item follow the plate's animated position.
        poseStack.mulPose(plate.getLocalSpaceMatrix());
        if (block) {
            poseStack.translate(0, 0.2f, 0);
        } else {
            // Non-block items are raised only slightly and turned 90 degrees about X so they lie
            // on the plate.
            poseStack.translate(0, 0.03f, 0);
            poseStack.mulPose(Axis.XP.rotationDegrees(90));
        }
        poseStack.scale(scale, scale, scale);

        // Collects the clipping consumers that wrap creates during renderStatic, so each one can
        // be flushed after rendering and before the pose is popped.
        ArrayList<ClippingVertexConsumer> opened = new ArrayList<>();
        minecraft.getItemRenderer().renderStatic(stack, ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY,
                poseStack, ClippingVertexConsumer.wrap(buffers, clipY, opened), fabricator.getLevel(), (int) fabricator.getBlockPos().asLong());
        opened.forEach(ClippingVertexConsumer::flush);
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull FabricatorBlockEntity blockEntity) {
        // Always drawn off screen, because the fabricator's model and print can be visible when
        // the block itself is not.
        return true;
    }

    @Override
    public AABB renderBox(@NotNull FabricatorBlockEntity fabricator) {
        // Render bounds are the block grown by 2 on every side, a 5×5×5 box.
        return new AABB(fabricator.getBlockPos()).inflate(2);
    }
}
