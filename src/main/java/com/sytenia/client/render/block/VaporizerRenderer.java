/*
 * Renders the vaporizer block entity: the animated model first, then the stored fluid drawn by
 * hand as a box inside the tank. The pre-render hook hides the model's own liquid bone, shows the
 * tank only while the machine state is WORKING and scales the tank fill bone with a repeating
 * progress value. `render` then takes the fluid amount against capacity and passes the fill
 * fraction to `drawLiquid`. `drawLiquid` emits five textured quads through `quad` and `vertex`.
 * The render box covers two blocks of height, and the renderer keeps drawing when its block is off
 * screen.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.VaporizerAnimator;
import com.sytenia.client.fluid.FluidClientInfo;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.fluid.FluidContent;
import com.sytenia.common.gameplay.machine.MachineState;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;

/**
 * Implementing `OversizedRender` lets the renderer supply its own culling box through `renderBox`.
 */
public class VaporizerRenderer extends AzBlockEntityRenderer<ElectricMachineBlockEntity> implements OversizedRender<ElectricMachineBlockEntity> {
    private static final ResourceLocation MODEL = HumanResources.blockGeoModelLocation("vaporizer");
    /**
     * Base texture plus two variant textures, chosen by comparing the block against the registered
     * variant blocks.
     */
    private static final ResourceLocation STANDARD = HumanResources.blockTextureLocation("vaporizer");

    private static final ResourceLocation WY = HumanResources.blockTextureLocation("wy_vaporizer");

    private static final ResourceLocation USCM = HumanResources.blockTextureLocation("uscm_vaporizer");

    // Liquid box inside the tank, in block units: half width, bottom and full height.
    private static final float LIQUID_HALF = 0.30625f;
    private static final float LIQUID_BOTTOM = 0.13125f;
    private static final float LIQUID_HEIGHT = 0.55625f;

    public VaporizerRenderer(){
        // Every variant shares one model and animator; only the texture differs.
        super(AzBlockEntityRendererConfig.<ElectricMachineBlockEntity>builder(vaporizer -> MODEL, VaporizerRenderer::textureFor)
                .setAnimatorProvider(VaporizerAnimator::new)
                .setPrerenderEntry(context -> {
                    // The baked model may be absent, in which case no bones are touched.
                    AzBakedModel bakedModel = context.bakedModel();
                    if (bakedModel != null) {
                        // The model's liquid bone stays hidden; the stored fluid is drawn in render instead.
                        AzBone liquid = bakedModel.getBoneOrNull("liquid");
                        if (liquid != null) {
                            liquid.setHidden(true);
                        }

                        AzBone tank = bakedModel.getBoneOrNull("tank");
                        if (tank != null) {
                            // The tank bone is shown only in the WORKING state and hidden
                            // otherwise.
                            tank.setHidden(!isWorking(context.animatable()));
                        }

                        // Scale the tank fill on Y only.
                        AzBone fill = bakedModel.getBoneOrNull("tank_fill");
                        if (fill != null) {
                            // Scale is 0 when not working, which collapses the fill bone.
                            fill.setScaleY(fillOf(context.animatable()));
                        }
                    }
                    return context;
                })
                .build());
    }

    /**
     * Identity checks against the registry suppliers; any other block, including the standard
     * vaporizer, gets the standard texture.
     */
    public static ResourceLocation textureFor(ElectricMachineBlockEntity machine) {
        Block block = machine.getBlockState().getBlock();
        if (block == HumanVaporizer.WY_VAPORIZER.get()) {
            return WY;
        }
        if (block == HumanVaporizer.USCM_VAPORIZER.get()) {
            return USCM;
        }
        return STANDARD;
    }

    /**
     * False whenever the state lacks the machine state property.
     */
    private static boolean isWorking(ElectricMachineBlockEntity machine) {
        BlockState state = machine.getBlockState();
        return state.hasProperty(ElectricMachineBlock.STATE)
                && state.getValue(ElectricMachineBlock.STATE) == MachineState.WORKING;
    }

    /** Tank fill scale: loops every 200 ticks while working, never below 0.05; zero otherwise. */
    private static float fillOf(ElectricMachineBlockEntity machine) {
        Level level = machine.getLevel();
        if (level == null || !isWorking(machine)) {
            return 0.0F;
        }

        // Elapsed ticks since the work start recorded on the client, e.g. 250 ticks gives 250 %
        // 200 = 50, so a scale of 0.25.
        long elapsed = level.getGameTime() - machine.clientWorkStart;
        // Zero at the start of a loop is raised to 0.05 so the bone never collapses while working.
        return Math.max(0.05F, elapsed % 200L / 200.0F);
    }

    /** Draws the stored fluid inside the tank after the model. */
    @Override
    public void render(@NotNull ElectricMachineBlockEntity animatable,
                       float partialTick,
                       @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource,
                       int packedLight,
                       int packedOverlay) {
        // The model is drawn first; the liquid box is added on top in the same pose.
        super.render(animatable, partialTick, poseStack, bufferSource, packedLight, packedOverlay);

        FluidContent contents = animatable.getFluid();
        int capacity = animatable.getCapacity();

        // An empty tank draws no liquid, and a capacity of zero or less is rejected before it can
        // be used as a divisor.
        if (contents.isEmpty() || capacity <= 0) {
            return;
        }

        // Fill is the amount divided by capacity, capped at 1 so an overfull tank never grows past
        // the tank height.
        float fill = Math.min(1.0F, (float) contents.amount() / capacity);
        drawLiquid(contents.fluid(), fill, poseStack, bufferSource, packedLight);
    }

    private static void drawLiquid(Fluid fluid, float fill, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Fluids with no still texture are skipped rather than drawn untextured.
        FluidClientInfo clientInfo = FluidClientInfo.Holder.get();
        ResourceLocation stillTexture = clientInfo.stillTexture(fluid);
        if (stillTexture == null) {
            return;
        }
        TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(stillTexture);
        int tint = clientInfo.tint(fluid);
        // Lava is drawn at full brightness; other fluids use the block's packed light.
        int light = fluid.isSame(Fluids.LAVA) ? LightTexture.FULL_BRIGHT : packedLight;

        // The render type culls back faces, so the corner order in each quad decides which side is
        // visible; keep it matched to the face normal when editing.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentCull(InventoryMenu.BLOCK_ATLAS));
        PoseStack.Pose pose = poseStack.last();

        // The box is centred on the block in X and Z: 0.5 ± 0.30625 gives 0.19375 to 0.80625.
        float x0 = 0.5f - LIQUID_HALF, x1 = 0.5f + LIQUID_HALF, z0 = 0.5f - LIQUID_HALF, z1 = 0.5f + LIQUID_HALF;
        float y0 = LIQUID_BOTTOM;
        // A minimum of 0.04 keeps a tiny amount visible as a thin layer, e.g. fill 0.01 still
        // gives y1 = 0.13125 + 0.55625 * 0.04 = 0.1535.
        float floor = Math.max(0.04f, fill);
        float y1 = LIQUID_BOTTOM + LIQUID_HEIGHT * floor;
        // Side faces take a sprite slice as tall as the liquid, e.g. fill 0.5 gives height
        // 0.278125, so only that fraction of the sprite is shown rather than stretched.
        float fullV = y1 - y0;

        // Top face
        quad(consumer, pose, sprite, tint, light,
                x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0,
                0, 1, 0, 1f);
        // North / south
        quad(consumer, pose, sprite, tint, light,
                x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0,
                0, 0, -1, fullV);
        // South face: same layout as north, with corners mirrored so the face points toward +Z.
        quad(consumer, pose, sprite, tint, light,
                x1, y0, z1, x1, y1, z1, x0, y1, z1, x0, y0, z1,
                0, 0, 1, fullV);
        // West / east
        quad(consumer, pose, sprite, tint, light,
                x0, y0, z1, x0, y1, z1, x0, y1, z0, x0, y0, z0,
                -1, 0, 0, fullV);
        // East face on x1; there is no bottom face.
        quad(consumer, pose, sprite, tint, light,
                x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1,
                1, 0, 0, fullV);
    }

    /**
     * Corners run a, b, c, d; a and d take the bottom of the slice (v1), b and c the top (v0),
     * while a and b take u0 and c and d take u1.
     */
    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, TextureAtlasSprite sprite, int tint, int light,
                             float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, float vSpan) {
        float u0 = sprite.getU0();
        float u1 = sprite.getU1();
        float v0 = sprite.getV0();
        // The V range begins at the sprite top and covers vSpan of its height, capped at 1, so the
        // top face with vSpan 1 uses the whole sprite.
        float v1 = sprite.getV0() + (sprite.getV1() - sprite.getV0()) * Math.min(1.0F, vSpan);
        vertex(consumer, pose, ax, ay, az, u0, v1, tint, light, nx, ny, nz);
        vertex(consumer, pose, bx, by, bz, u0, v0, tint, light, nx, ny, nz);
        vertex(consumer, pose, cx, cy, cz, u1, v0, tint, light, nx, ny, nz);
        vertex(consumer, pose, dx, dy, dz, u1, v1, tint, light, nx, ny, nz);
    }

    /**
     * Writes one vertex with the fluid tint, no damage overlay and a normal transformed by the
     * same pose as the position.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float u, float v, int tint, int light, float nx, float ny, float nz) {
        consumer.addVertex(pose, x, y, z)
                .setColor(tint)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    @Override
    public AABB renderBox(ElectricMachineBlockEntity machine) {
        BlockPos pos = machine.getBlockPos();

        // The box reaches two blocks up from the block position, so culling treats the renderer as
        // two blocks tall.
        return new AABB(
                pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1, pos.getY() + 2, pos.getZ() + 1);
    }

    /**
     * Always true, so the renderer is not skipped when its own block is outside the view.
     */
    @Override
    public boolean shouldRenderOffScreen(@NotNull ElectricMachineBlockEntity animatable) {
        return true;
    }
}
