package com.sytenia.client.render.layer.human;

import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.AzRendererPipelineContext;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import com.sytenia.common.gameplay.entity.living.human.AbstractHuman;

import java.util.UUID;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * One look feature of a human (skin, eyes, hair, beard, outfit): the whole model drawn again with the
 * feature's texture from the human's feature manager, tinted with the feature's colour. A null texture
 * skips the pass.
 */
abstract class HumanFeatureLayer<T extends AbstractHuman> implements AzRenderLayer<UUID, T> {

    /** No tint: the texture's own colours. */
    static final int NO_TINT = 0xFFFFFF;

    /** The feature's texture, or null when the human has none. */
    protected abstract ResourceLocation texture(T human);

    /** The feature's colour as 0xRRGGBB. */
    protected int tint(T human) {
        return NO_TINT;
    }

    @Override
    public void preRender(AzRendererPipelineContext<UUID, T> context) {}

    @Override
    public void renderForBone(AzRendererPipelineContext<UUID, T> context, AzBone bone) {}

    @Override
    public void render(AzRendererPipelineContext<UUID, T> context) {
        T human = context.animatable();
        ResourceLocation texture = texture(human);
        if (texture == null) return;
        RenderType renderType = RenderType.entityTranslucent(texture);
        context.setRenderType(renderType);
        context.setVertexConsumer(context.multiBufferSource().getBuffer(renderType));
        int oldColor = context.renderColor();
        // The base model's light and hurt overlay are kept, so the features flash with it.
        context.setRenderColor(0xFF000000 | (tint(human) & 0xFFFFFF));
        context.rendererPipeline().reRender(context);
        context.setRenderColor(oldColor);
    }
}
