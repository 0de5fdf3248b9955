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

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;

public class HydroelectricGeneratorRenderer extends AzBlockEntityRenderer<HydroelectricGeneratorBlockEntity> implements OversizedRender<HydroelectricGeneratorBlockEntity> {

    public static final String NAME = "hydroelectric_generator";

    /**
     * A value of 0 leaves the root at its authored height.
     */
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
     * At MAX speed one full turn takes 20 ticks; LOW takes 80.
     */
    private static final float TICKS_PER_TURN = 20.0f;

    // Turbine speed per power mode, as a multiplier of one turn per TICKS_PER_TURN ticks.
    private static final float LOW_SPEED = 0.25f;
    private static final float MED_SPEED = 0.50f;
    private static final float MAX_SPEED = 1.00f;

    private static final class_2960 MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);

    private static final class_2960 TEXTURE_OFF = HumanResources.blockTextureLocation(NAME);
    private static final class_2960 TEXTURE_LOW = HumanResources.blockTextureLocation(NAME + "_low");
    private static final class_2960 TEXTURE_MED = HumanResources.blockTextureLocation(NAME + "_med");
    private static final class_2960 TEXTURE_MAX = HumanResources.blockTextureLocation(NAME + "_max");

    public HydroelectricGeneratorRenderer() {
        super(AzBlockEntityRendererConfig.builder(
                        (Function<HydroelectricGeneratorBlockEntity, class_2960>) be -> MODEL_LOCATION,
                        HydroelectricGeneratorRenderer::textureFor)
                .setAnimatorProvider(HydroelectricGeneratorAnimator::new)
                // Positions the root, spins the turbine and hides panels between joined sections.
                .setPrerenderEntry(context -> {
                    HydroelectricGeneratorBlockEntity generator =
                            (HydroelectricGeneratorBlockEntity) context.animatable();

                    // Bones missing from the model are skipped, not an error.
                    AzBone root = context.bakedModel().getBoneOrNull(ROOT_BONE);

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

    @Override
    public boolean method_3563(HydroelectricGeneratorBlockEntity generator) {
        return true;
    }

    private static class_2960 textureFor(HydroelectricGeneratorBlockEntity generator) {
        class_2680 state = generator.method_11010();

        // States without the power property render as off.
        if (!state.method_28498(PowerMode.PROPERTY)) {
            return TEXTURE_OFF;
        }

        return switch (state.method_11654(PowerMode.PROPERTY)) {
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

        class_1937 level = generator.method_10997();
        class_2680 state = generator.method_11010();

        // With no level or facing, both panels are shown.
        if (level == null || !state.method_28498(HydroelectricGeneratorBlock.FACING)) {
            plate.setHidden(false);

            return;
        }

        // The axle runs across the facing direction; the panels sit at its two ends.
        class_2350 axle = state.method_11654(HydroelectricGeneratorBlock.FACING).method_10170();
        class_2338 neighbor = generator.method_11016()
                .method_10093(negativeSide ? axle.method_10153() : axle);

        // A panel is hidden only toward a matching section that is not the start of a new wheel.
        // The start check is run on this block for the negative side and on the neighbour for the
        // positive side, so both sides test the same boundary.
        boolean shielded = HydroelectricGeneratorBlockEntity.isSection(level, neighbor, state)
                && !HydroelectricGeneratorBlockEntity.isWheelStart(level,
                negativeSide ? generator.method_11016() : neighbor, state, axle);

        plate.setHidden(shielded);
    }

    private static float spinAngleRadians(HydroelectricGeneratorBlockEntity generator, float partialTick) {
        int direction = generator.getSpin();
        class_2680 state = generator.method_11010();

        // A spin of 0, or no power property, leaves the turbine still.
        if (direction == 0 || !state.method_28498(PowerMode.PROPERTY)) {
            return 0.0f;
        }

        float speed = switch (state.method_11654(PowerMode.PROPERTY)) {
            case OFF -> 0.0f;
            case LOW -> LOW_SPEED;
            case MED -> MED_SPEED;
            case MAX -> MAX_SPEED;
        };

        if (speed <= 0.0f) {
            return 0.0f;
        }

        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;

        if (level == null) {
            return 0.0f;
        }

        // Folding the game time keeps the float tick count precise.
        float elapsed = (level.method_8510() % 100_000L) + partialTick;
        float turns = elapsed * speed / TICKS_PER_TURN;

        // direction flips the rotation for negative spin. The remainder keeps the result within
        // one turn either way.
        return (float) (direction * turns * 2.0 * Math.PI % (2.0 * Math.PI));
    }

    /**
     * Inflated so the model is not frustum-culled when it extends past its block.
     */
    @Override
    public class_238 renderBox(HydroelectricGeneratorBlockEntity wheel) {
        // Grown by 3 blocks each way for the wheel and its panels.
        return new class_238(wheel.method_11016()).method_1014(3);
    }
}
