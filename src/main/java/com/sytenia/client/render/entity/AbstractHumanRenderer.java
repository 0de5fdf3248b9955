package com.sytenia.client.render.entity;

import com.blib.api.client.render.v1.AzRendererConfig;
import com.blib.api.client.render.v1.entity.AzEntityRenderer;
import com.blib.api.client.render.v1.entity.AzEntityRendererConfig;
import com.blib.api.client.render.v1.entity.pipeline.AzEntityRendererPipeline;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Base renderer of the humanoid family: a BLib entity renderer whose model is drawn through the
 * shared {@link HumanEntityModelRenderer} (wall-scramble facing and swim tilt). Subclasses add their
 * animator and layers to the builder that {@link #createConfig} starts.
 */
public abstract class AbstractHumanRenderer<T extends AbstractHuman> extends AzEntityRenderer<T> {

    /** The builder is one that {@link #createConfig} started. */
    protected AbstractHumanRenderer(final AzRendererConfig.Builder<UUID, T, ?> config, final EntityRendererProvider.Context context) {
        super(((AzEntityRendererConfig.Builder<T>) config).build(), context);
    }

    /**
     * A config builder for the model and texture, already set to draw with the human model renderer.
     * It is raw, so that a subclass can chain its own animator and layers for its entity type onto
     * it before handing it to the constructor.
     */
    @SuppressWarnings("rawtypes")
    public static <T extends AbstractHuman> AzEntityRendererConfig.Builder createConfig(
            final Function<T, ResourceLocation> model, final Function<T, ResourceLocation> texture) {
        return AzEntityRendererConfig.<T>builder(model, texture)
                .setModelRenderer((pipeline, layerRenderer) ->
                        new HumanEntityModelRenderer<>((AzEntityRendererPipeline<T>) pipeline, layerRenderer));
    }
}
