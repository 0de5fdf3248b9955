/*
 * Renders the solar panel block entity, choosing a body texture from the block's power mode and
 * tilting the panel bone to follow the client's time of day. The constructor wires a fixed model,
 * `textureFor` and a pre-render hook into the renderer config. Before each draw the hook asks
 * `panelAngleDegrees` for an angle and applies it to the bone as a Z rotation. The angle sweeps
 * from sunrise to sunset over the daylight ticks, then swings back within a short night reset.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.SolarPanelAnimator;
import com.sytenia.common.gameplay.block.entity.power.impl.SolarPanelBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class SolarPanelRenderer extends AzBlockEntityRenderer<SolarPanelBlockEntity> {
    public static final String NAME = "solar_panel";

    /**
     * Bone name looked up in the baked model each frame; if the model lacks it, the panel is
     * simply not tilted.
     */
    private static final String PANEL_BONE = "gPanel";

    /**
     * Tilt range in degrees: flat at sunrise, 115 degrees at sunset; DIRECTION flips the sign of
     * the whole rotation.
     */
    private static final float SUNRISE_ANGLE_DEG = 0.0F;
    private static final float SUNSET_ANGLE_DEG = 115.0F;
    private static final float DIRECTION = 1.0F;

    /**
     * Tick values on the vanilla 24000-tick day; daylight runs 14000 ticks from tick 23000.
     */
    private static final long DAY_LENGTH = 24000L;
    private static final long SUNRISE = 23000L;
    private static final long SUNSET = 13000L;
    private static final long DAYLIGHT_TICKS = 14000L;
    private static final float NIGHT_RESET_TICKS = 20.0F;

    private static final ResourceLocation MODEL_LOCATION =
            HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE_OFF =
            HumanResources.blockTextureLocation(NAME);
    private static final ResourceLocation TEXTURE_LOW =
            HumanResources.blockTextureLocation("solar_panel_low");
    private static final ResourceLocation TEXTURE_MED =
            HumanResources.blockTextureLocation("solar_panel_med");
    private static final ResourceLocation TEXTURE_MAX =
            HumanResources.blockTextureLocation("solar_panel_max");

    public SolarPanelRenderer() {
            super(AzBlockEntityRendererConfig
                            .<SolarPanelBlockEntity>builder(panel -> MODEL_LOCATION, SolarPanelRenderer::textureFor)
                            .setAnimatorProvider(SolarPanelAnimator::new)
                            .setPrerenderEntry(context -> {
                                AzBone panel = context.bakedModel().getBoneOrNull(PANEL_BONE);
                                if (panel != null) {
                                    // The angle is computed in degrees, converted to radians for
                                    // the bone, and recomputed every frame so the tilt follows the
                                    // clock smoothly.
                                    panel.setRotZ(DIRECTION * (float) Math.toRadians(panelAngleDegrees(context.partialTick())));
                                }

                                return context;
                            })
                            .addRenderLayer(new AzAutoGlowingLayer())
                            .build()
            );
    }

    /**
     * Maps the power mode to one of four textures; a state without the property renders as off.
     */
    private static ResourceLocation textureFor(SolarPanelBlockEntity blockEntity) {
        var blockState = blockEntity.getBlockState();
        if (!blockState.hasProperty(PowerMode.PROPERTY)) {
            return TEXTURE_OFF;
        } else {
            return switch (blockState.getValue(PowerMode.PROPERTY)) {
                case OFF -> TEXTURE_OFF;
                case LOW -> TEXTURE_LOW;
                case MED -> TEXTURE_MED;
                case MAX -> TEXTURE_MAX;
            };
        }
    }

    /**
     * Needs the client level for the clock; without one the panel rests at the sunrise angle.
     */
    private static float panelAngleDegrees(float partialTick) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 0.0F;
        }

        // Folds day time plus partial tick into [0, 24000), e.g. day time 47000.5 gives 23000.5.
        float dayTime = (level.getDayTime() % DAY_LENGTH + partialTick + DAY_LENGTH) % DAY_LENGTH;
        // Ticks since sunrise, wrapped so times before 23000 still count forward, e.g. day time
        // 6000 gives 7000.
        float sinceSunrise = (dayTime - SUNRISE + DAY_LENGTH) % DAY_LENGTH;

        // During daylight the angle is linear in elapsed time: 7000 of 14000 ticks gives 57.5
        // degrees.
        if (sinceSunrise < DAYLIGHT_TICKS) {
            return Mth.lerp(sinceSunrise / DAYLIGHT_TICKS, SUNRISE_ANGLE_DEG, SUNSET_ANGLE_DEG);
        }

        // Past sunset the panel returns to flat over 20 ticks, e.g. 10 ticks after sunset gives
        // 57.5 degrees.
        float sinceSunset = sinceSunrise - DAYLIGHT_TICKS;
        if (sinceSunset < NIGHT_RESET_TICKS) {
            return Mth.lerp(sinceSunset / NIGHT_RESET_TICKS, SUNSET_ANGLE_DEG, SUNRISE_ANGLE_DEG);
        }

        // For the rest of the night the panel waits flat at the sunrise angle.
        return SUNRISE_ANGLE_DEG;
    }
}
