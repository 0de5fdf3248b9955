/*
 * Renders the aerokinetic generator's geo model with an auto-glowing layer, picks the texture from
 * the block state's PowerMode, and spins the turbine bone each frame. Before each render, the
 * prerender hook finds the turbine bone and sets its Y rotation from spinAngleRadians. That method
 * turns the client level's game time plus the partial tick into an angle at the mode's speed. A
 * state without the PowerMode property gets the off texture and a still turbine.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.AerokineticGeneratorAnimator;
import com.sytenia.common.gameplay.block.entity.power.impl.AerokineticGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class AerokineticGeneratorRenderer extends AzBlockEntityRenderer<AerokineticGeneratorBlockEntity> {

    public static final String NAME = "aerokinetic_generator";
    private static final String TURBINE_BONE = "gTurbine";
    /**
     * Twenty ticks per turn at speed 1.0, so each speed constant below reads as turns per second.
     */
    private static final float TICKS_PER_TURN = 20.0f;
    private static final float LOW_SPEED = 0.5f;
    private static final float MED_SPEED = 1.0f;
    private static final float MAX_SPEED = 1.5f;
    private static final ResourceLocation MODEL_LOCATION = HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE_OFF = HumanResources.blockTextureLocation(NAME);
    private static final ResourceLocation TEXTURE_LOW = HumanResources.blockTextureLocation(NAME + "_low");
    private static final ResourceLocation TEXTURE_MED = HumanResources.blockTextureLocation(NAME + "_med");
    private static final ResourceLocation TEXTURE_MAX = HumanResources.blockTextureLocation(NAME + "_max");

    public AerokineticGeneratorRenderer() {
        super(AzBlockEntityRendererConfig.<AerokineticGeneratorBlockEntity>builder(
                blockEntity -> MODEL_LOCATION, AerokineticGeneratorRenderer::textureFor)
                .setAnimatorProvider(AerokineticGeneratorAnimator::new)
                .setPrerenderEntry(context -> {
                    AzBone turbine = context.bakedModel().getBoneOrNull(TURBINE_BONE);
                    if (turbine != null) {
                        turbine.setRotY(spinAngleRadians(context.animatable(), context.partialTick()));
                    }
                    return context;
                })
                .addRenderLayer(new AzAutoGlowingLayer())
                .build());
    }

    private static ResourceLocation textureFor(AerokineticGeneratorBlockEntity blockEntity) {
        BlockState state = blockEntity.getBlockState();
        // Blocks whose state lacks the property fall back to the unlit texture rather than
        // reaching getValue.
        if (!state.hasProperty(PowerMode.PROPERTY)) {
            return TEXTURE_OFF;
        }
        return switch (state.getValue(PowerMode.PROPERTY)) {
            case LOW -> TEXTURE_LOW;
            case MED -> TEXTURE_MED;
            case MAX -> TEXTURE_MAX;
            case OFF -> TEXTURE_OFF;
        };
    }

    private static float spinAngleRadians(AerokineticGeneratorBlockEntity blockEntity, float partialTick) {
        BlockState state = blockEntity.getBlockState();
        if (!state.hasProperty(PowerMode.PROPERTY)) {
            return 0.0f;
        }
        float turnsPerSecond = switch (state.getValue(PowerMode.PROPERTY)) {
            case LOW -> LOW_SPEED;
            case MED -> MED_SPEED;
            case MAX -> MAX_SPEED;
            case OFF -> 0.0f;
        };
        // OFF stops here, leaving the turbine at angle zero without reading the level.
        if (turnsPerSecond <= 0.0f) {
            return 0.0f;
        }
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level there is no clock, so the turbine rests at zero.
        if (level == null) {
            return 0.0f;
        }
        // Reducing the game time keeps the float small enough to hold the partial-tick fraction.
        // Every speed makes a whole number of turns in 100 000 ticks (2500, 5000, 7500), so the
        // angle does not jump when the reduced time wraps.
        float age = level.getGameTime() % 100_000L + partialTick;
        float turns = age * turnsPerSecond / TICKS_PER_TURN;
        // Example: MED at game time 30 with partial tick 0.5 gives age 30.5 and 1.525 turns, so
        // the angle is 0.525 of a full turn, about 3.30 radians, kept within [0, 2π).
        return (float) (turns * 2.0 * Math.PI % (2.0 * Math.PI));
    }
}
