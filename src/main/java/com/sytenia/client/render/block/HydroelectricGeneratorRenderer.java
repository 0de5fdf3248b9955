/*
 * Renders the hydroelectric generator block entity as an animated model whose texture and turbine
 * speed follow the block state's power mode. The constructor wires a fixed model location, a
 * texture chosen per frame by textureFor, an animator, a glow layer and a prerender hook. Each
 * frame that hook places the root bone, sets the turbine's Y rotation from spinAngleRadians and
 * shows or hides both side panels through applyPlateVisibility. Culling is loosened twice:
 * off-screen rendering is always allowed and the render box is enlarged.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.HydroelectricGeneratorAnimator;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.common.gameplay.block.entity.power.impl.HydroelectricGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.power.HydroelectricGeneratorBlock;
import com.sytenia.common.gameplay.block.power.PowerMode;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

public class HydroelectricGeneratorRenderer extends AzBlockEntityRenderer<HydroelectricGeneratorBlockEntity> implements OversizedRender<HydroelectricGeneratorBlockEntity> {

    public static final String NAME = "hydroelectric_generator";

    private static final String ROOT_BONE = "root";

    // Vertical offset applied to the root bone.
    private static final float MODEL_LIFT_PIXELS = 0.0f;

    private static final String TRACK_NAME = "base_controller";
    private static final String FORWARD_CLIP = "heg.forwardspin";
    private static final String BACK_CLIP = "heg.backspin";
    private static final String HOLD_CLIP = "heg.hold";

    // The bone rotated about Y to spin the turbine.
    private static final String TURBINE_BONE = "gTurbine";

    private static final String PANEL_LEFT_BONE = "gPanelLeft";
    private static final String PANEL_RIGHT_BONE = "gPanelRight";

    /**
     * At MAX_SPEED the turbine makes one turn every 20 ticks; at LOW_SPEED (0.25) one turn takes
     * 80 ticks.
     */
    private static final float TICKS_PER_TURN = 20.0f;

    // Turbine speed per power mode, as a multiplier of one turn per TICKS_PER_TURN ticks.
    private static final float LOW_SPEED = 0.25f;
    private static final float MED_SPEED = 0.50f;
    private static final float MAX_SPEED = 1.00f;

    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    private static final ResourceLocation TEXTURE_OFF = HumanResources.blockTextureLocation(NAME);
    private static final ResourceLocation TEXTURE_LOW = HumanResources.blockTextureLocation(NAME + "_low");
    private static final ResourceLocation TEXTURE_MED = HumanResources.blockTextureLocation(NAME + "_med");
    private static final ResourceLocation TEXTURE_MAX = HumanResources.blockTextureLocation(NAME + "_max");

    public HydroelectricGeneratorRenderer() {
        super(AzBlockEntityRendererConfig.builder(
                        (Function<HydroelectricGeneratorBlockEntity, ResourceLocation>) be -> MODEL_LOCATION,
                        HydroelectricGeneratorRenderer::textureFor)
                .setAnimatorProvider(HydroelectricGeneratorAnimator::new)
                // Positions the root, spins the turbine and hides panels between joined sections.
                .setPrerenderEntry(context -> {
                    HydroelectricGeneratorBlockEntity generator =
                            context.animatable();

                    AzBone root = context.bakedModel().getBoneOrNull(ROOT_BONE);

                    // Missing bones are skipped, so a model without any of them still renders.
                    if (root != null) {
                        root.setPosY(MODEL_LIFT_PIXELS);
                    }

                    AzBone turbine = context.bakedModel().getBoneOrNull(TURBINE_BONE);

                    if (turbine != null) {
                        turbine.setRotY(spinAngleRadians(generator, context.partialTick()));
                    }

                    applyPlateVisibility(
                            context.bakedModel().getBoneOrNull(PANEL_LEFT_BONE), generator, true);
                    applyPlateVisibility(
                            context.bakedModel().getBoneOrNull(PANEL_RIGHT_BONE), generator, false);

                    return context;
                })
                .addRenderLayer(new AzAutoGlowingLayer())
                .build());
    }

    /**
     * Returning true lets the renderer draw even when the block's own position is off screen.
     */
    @Override
    public boolean shouldRenderOffScreen(HydroelectricGeneratorBlockEntity generator) {
        return true;
    }

    /**
     * Picks the texture from the power mode; a state lacking that property falls back to the off
     * texture instead of failing on getValue.
     */
    private static ResourceLocation textureFor(HydroelectricGeneratorBlockEntity generator) {
        BlockState state = generator.getBlockState();

        if (!state.hasProperty(PowerMode.PROPERTY)) {
            return TEXTURE_OFF;
        }

        return switch (state.getValue(PowerMode.PROPERTY)) {
            case OFF -> TEXTURE_OFF;
            case LOW -> TEXTURE_LOW;
            case MED -> TEXTURE_MED;
            case MAX -> TEXTURE_MAX;
        };
    }

    // Hides a side panel when the neighbouring block on that side along the
    // axle joins this one into the same wheel.
    private static void applyPlateVisibility(AzBone plate, HydroelectricGeneratorBlockEntity generator,
                                             boolean negativeSide) {
        if (plate == null) {
            return;
        }

        Level level = generator.getLevel();
        BlockState state = generator.getBlockState();

        // With no level or no facing the panel is shown explicitly, so a panel hidden on an
        // earlier frame is restored.
        if (level == null || !state.hasProperty(HydroelectricGeneratorBlock.FACING)) {
            plate.setHidden(false);

            return;
        }

        // The axle runs clockwise of the facing. For example, facing north gives an east axle, so
        // the right panel checks the east neighbour and the left panel the west one.
        Direction axle = state.getValue(HydroelectricGeneratorBlock.FACING).getClockWise();
        BlockPos neighbor = generator.getBlockPos()
                .relative(negativeSide ? axle.getOpposite() : axle);

        // The panel is hidden only when the neighbour is a matching section and the block on the
        // far side of the shared face along the axle does not start a new wheel. For the negative
        // side that block is this one; for the positive side it is the neighbour.
        boolean shielded = HydroelectricGeneratorBlockEntity.isSection(level, neighbor, state)
                && !HydroelectricGeneratorBlockEntity.isWheelStart(level,
                negativeSide ? generator.getBlockPos() : neighbor, state, axle);

        plate.setHidden(shielded);
    }

    /**
     * Yields zero when spin is zero, the mode is off or missing, or there is no client level. The
     * sign of getSpin sets the direction.
     */
    private static float spinAngleRadians(HydroelectricGeneratorBlockEntity generator, float partialTick) {
        int direction = generator.getSpin();
        BlockState state = generator.getBlockState();

        if (direction == 0 || !state.hasProperty(PowerMode.PROPERTY)) {
            return 0.0f;
        }

        float speed = switch (state.getValue(PowerMode.PROPERTY)) {
            case OFF -> 0.0f;
            case LOW -> LOW_SPEED;
            case MED -> MED_SPEED;
            case MAX -> MAX_SPEED;
        };

        if (speed <= 0.0f) {
            return 0.0f;
        }

        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;

        if (level == null) {
            return 0.0f;
        }

        // Folding the game time keeps the float tick count precise.
        float elapsed = (level.getGameTime() % 100_000L) + partialTick;
        float turns = elapsed * speed / TICKS_PER_TURN;

        // For example, at MED with game time 30 and partial tick 0: elapsed is 30 and turns is
        // 0.75, giving 1.5π ≈ 4.71 rad. A spin of -1 gives -4.71, since Java's % keeps the
        // dividend's sign.
        return (float) (direction * turns * 2.0 * Math.PI % (2.0 * Math.PI));
    }

    /**
     * Inflated so the model is not frustum-culled when it extends past its block.
     */
    @Override
    public AABB renderBox(HydroelectricGeneratorBlockEntity wheel) {
        // The box reaches three blocks out on every side, 7 blocks wide in all.
        return new AABB(wheel.getBlockPos()).inflate(3);
    }
}
