// Stand-in for BLib's AzRendererConfig: only what this project calls.
package com.blib.api.client.render.v1;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.model.v1.AzBone;
import com.blib.api.client.render.v1.layer.AzRenderLayer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * What a BLib renderer draws and how: model and texture per animatable, the animator, layers,
 * a hook run before the model is drawn, a bone filter (true hides the bone), per-bone render
 * types, and the model renderer to use.
 */
public class AzRendererConfig<K, T> {
    protected final Function<T, ResourceLocation> modelLocation;
    protected final Function<T, ResourceLocation> textureLocation;
    protected final Supplier<? extends AzAnimator<?, T>> animatorProvider;
    protected final List<AzRenderLayer<K, T>> renderLayers;
    protected final UnaryOperator<AzRendererPipelineContext<K, T>> preRenderEntry;
    protected final BiPredicate<AzBone, T> boneVisibilityFilter;
    protected final BiFunction<T, AzBone, RenderType> boneRenderTypeOverride;
    protected final BiFunction<AzRendererPipeline<K, T>, AzLayerRenderer<K, T>, AzModelRenderer<K, T>> modelRendererFactory;
    protected final float scaleWidth;
    protected final float scaleHeight;
    protected final boolean translucencySorting;

    protected AzRendererConfig(Builder<K, T, ?> builder) {
        this.modelLocation = builder.modelLocation;
        this.textureLocation = builder.textureLocation;
        this.animatorProvider = builder.animatorProvider;
        this.renderLayers = List.copyOf(builder.renderLayers);
        this.preRenderEntry = builder.preRenderEntry;
        this.boneVisibilityFilter = builder.boneVisibilityFilter;
        this.boneRenderTypeOverride = builder.boneRenderTypeOverride;
        this.modelRendererFactory = builder.modelRendererFactory;
        this.scaleWidth = builder.scaleWidth;
        this.scaleHeight = builder.scaleHeight;
        this.translucencySorting = builder.translucencySorting;
    }

    public ResourceLocation modelLocation(Entity entity, T animatable) { return modelLocation.apply(animatable); }

    public ResourceLocation textureLocation(Entity entity, T animatable) { return textureLocation.apply(animatable); }

    public RenderType getRenderType(Entity entity, T animatable) { return RenderType.entityCutoutNoCull(textureLocation(entity, animatable)); }

    /** A fresh animator, or null when the renderer has none. */
    public AzAnimator<?, T> createAnimator() { return animatorProvider == null ? null : animatorProvider.get(); }

    public boolean hasAnimator() { return animatorProvider != null; }

    public List<AzRenderLayer<K, T>> renderLayers() { return renderLayers; }

    public UnaryOperator<AzRendererPipelineContext<K, T>> preRenderEntry() { return preRenderEntry; }

    /** Whether the bone is hidden for this animatable. */
    public boolean isBoneHidden(AzBone bone, T animatable) { return boneVisibilityFilter != null && boneVisibilityFilter.test(bone, animatable); }

    /** The render type a bone overrides the model's with, or null. */
    public RenderType boneRenderType(T animatable, AzBone bone) { return boneRenderTypeOverride == null ? null : boneRenderTypeOverride.apply(animatable, bone); }

    public BiFunction<AzRendererPipeline<K, T>, AzLayerRenderer<K, T>, AzModelRenderer<K, T>> modelRendererFactory() { return modelRendererFactory; }

    public float scaleWidth(T animatable) { return scaleWidth; }

    public float scaleHeight(T animatable) { return scaleHeight; }

    /** The common builder of the configs; S is the concrete builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<K, T, S extends Builder<K, T, S>> {
        protected final Function<T, ResourceLocation> modelLocation;
        protected final Function<T, ResourceLocation> textureLocation;
        protected Supplier<? extends AzAnimator<?, T>> animatorProvider;
        protected final List<AzRenderLayer<K, T>> renderLayers = new ArrayList<>();
        protected UnaryOperator<AzRendererPipelineContext<K, T>> preRenderEntry = c -> c;
        protected BiPredicate<AzBone, T> boneVisibilityFilter;
        protected BiFunction<T, AzBone, RenderType> boneRenderTypeOverride;
        protected BiFunction<AzRendererPipeline<K, T>, AzLayerRenderer<K, T>, AzModelRenderer<K, T>> modelRendererFactory;
        protected float scaleWidth = 1.0F;
        protected float scaleHeight = 1.0F;
        protected boolean translucencySorting;

        protected Builder(Function<T, ResourceLocation> modelLocation, Function<T, ResourceLocation> textureLocation) {
            this.modelLocation = modelLocation;
            this.textureLocation = textureLocation;
        }

        protected S self() { return (S) this; }

        public S setAnimatorProvider(Supplier<? extends AzAnimator<?, T>> provider) {
            this.animatorProvider = provider;
            return self();
        }

        public S addRenderLayer(AzRenderLayer<K, T> layer) {
            renderLayers.add(layer);
            return self();
        }

        public S setPrerenderEntry(UnaryOperator<AzRendererPipelineContext<K, T>> entry) {
            this.preRenderEntry = entry;
            return self();
        }

        public S setBoneVisibilityFilter(BiPredicate<AzBone, T> filter) {
            this.boneVisibilityFilter = filter;
            return self();
        }

        public S setBoneRenderTypeOverrideProvider(BiFunction<T, AzBone, RenderType> provider) {
            this.boneRenderTypeOverride = provider;
            return self();
        }

        public S setBoneRenderTypeOverrideProvider(Function<AzBone, RenderType> provider) {
            this.boneRenderTypeOverride = (animatable, bone) -> provider.apply(bone);
            return self();
        }

        public S setModelRenderer(BiFunction<AzRendererPipeline<K, T>, AzLayerRenderer<K, T>, AzModelRenderer<K, T>> factory) {
            this.modelRendererFactory = factory;
            return self();
        }

        public S setScale(float scale) { return setScale(scale, scale); }

        public S setScale(float width, float height) {
            this.scaleWidth = width;
            this.scaleHeight = height;
            return self();
        }

        public S setTranslucencySorting(boolean sorting) {
            this.translucencySorting = sorting;
            return self();
        }
    }
}
