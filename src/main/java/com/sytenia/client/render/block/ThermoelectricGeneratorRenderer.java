/*
 * Renders the thermoelectric generator block entity with a texture and a fan spin speed both
 * chosen from the block's power mode. The constructor sets a fixed model, `textureFor` and a
 * pre-render hook into the renderer config. Before each draw the hook asks `spinAngleRadians` for
 * the fan angle and applies it as a Y rotation. The angle comes from the client level's game time,
 * so every generator in the same mode spins in step.
 */
package com.sytenia.client.render.block;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.block.AzBlockEntityRenderer;
import com.blib.api.client.render.v1.block.AzBlockEntityRendererConfig;
import com.blib.api.client.render.v1.layer.AzAutoGlowingLayer;
import com.sytenia.HumanResources;
import com.sytenia.client.animation.block.ThermoelectricGeneratorAnimator;
import com.sytenia.common.gameplay.block.entity.power.impl.ThermoelectricGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public class ThermoelectricGeneratorRenderer extends AzBlockEntityRenderer<ThermoelectricGeneratorBlockEntity> {
    public static final String NAME = "thermoelectric_generator";

    /**
     * Fan bone name; if the model has no such bone, nothing spins.
     */
    private static final String FAN_BONE = "gFan";

    /**
     * One full turn takes 20 ticks at speed 1, so LOW, MED and MAX give 40, 20 and 10 ticks per
     * turn; DIRECTION -1 makes the turn negative.
     */
    private static final float TICKS_PER_TURN = 20.0F;
    private static final float LOW_SPEED = 0.5F;
    private static final float MED_SPEED = 1.0F;
    private static final float MAX_SPEED = 2.0F;
    private static final float DIRECTION = -1.0F;

    private static final ResourceLocation MODEL_LOCATION =
            HumanResources.blockGeoModelLocation(NAME);
    private static final ResourceLocation TEXTURE_OFF =
            HumanResources.blockTextureLocation(NAME);
    private static final ResourceLocation TEXTURE_LOW =
            HumanResources.blockTextureLocation(NAME + "_low");
    private static final ResourceLocation TEXTURE_MED =
            HumanResources.blockTextureLocation(NAME + "_med");
    private static final ResourceLocation TEXTURE_MAX =
            HumanResources.blockTextureLocation(NAME + "_max");

    public ThermoelectricGeneratorRenderer() {
        super(AzBlockEntityRendererConfig
                .<ThermoelectricGeneratorBlockEntity>builder(generator -> MODEL_LOCATION, ThermoelectricGeneratorRenderer::textureFor)
                .setAnimatorProvider(ThermoelectricGeneratorAnimator::new)
                .setPrerenderEntry(context -> {
                    AzBone fan = context.bakedModel().getBoneOrNull(FAN_BONE);
                    if (fan != null) {
                        fan.setRotY(spinAngleRadians(context.animatable(), context.partialTick()));
                    }

                    return context;
                })
                .addRenderLayer(new AzAutoGlowingLayer())
                .build()
        );
    }

    /**
     * Same mode-to-texture mapping as the other powered blocks; a state without the property
     * renders as off.
     */
    private static ResourceLocation textureFor(ThermoelectricGeneratorBlockEntity blockEntity) {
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
     * Returns zero, meaning a resting fan, when the property is missing, the mode is OFF or no
     * client level exists.
     */
    private static float spinAngleRadians(ThermoelectricGeneratorBlockEntity blockEntity, float partialTick) {
        var blockState = blockEntity.getBlockState();
        if (!blockState.hasProperty(PowerMode.PROPERTY)) {
            return 0.0F;
        }

        float speed = switch (blockState.getValue(PowerMode.PROPERTY)) {
            case OFF -> 0.0F;
            case LOW -> LOW_SPEED;
            case MED -> MED_SPEED;
            case MAX -> MAX_SPEED;
        };

        // OFF yields speed 0, which skips the level lookup entirely.
        if (speed <= 0.0F) {
            return 0.0F;
        }

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 0.0F;
        }

        long gameTime = level.getGameTime();
        // Game time is wrapped at 100000 so the float keeps enough precision for the partial tick;
        // the wrap is seamless because 100000 ticks is a whole number of turns at every speed
        // (2500, 5000 and 10000).
        float animTime = gameTime % 100000L + partialTick;
        // Example at MED: animTime 30 gives 30 * 1 / 20 = 1.5 turns, negated to -1.5.
        float turns = DIRECTION * animTime * speed / TICKS_PER_TURN;
        // Turns become radians and are wrapped to one revolution; Java's % keeps the sign, so -1.5
        // turns is -3π, which wraps to -π, and results stay in (-2π, 0].
        return (float) (turns * 2.0D * Math.PI % (2.0D * Math.PI));
    }
}
