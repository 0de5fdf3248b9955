// Stand-in for Minecraft 1.21.1's EntityRenderDispatcher: only what this project calls.
package net.minecraft.client.renderer.entity;

import com.blib.internal.client.BLibClientRegistrations;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Camera;
import net.minecraft.client.Options;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Finds the renderer of an entity (made on first use from the registered providers) and has it draw
 * the entity at a place relative to the camera. Drawing or lighting an entity whose type has no
 * renderer fails; the game's own types have theirs (standing in for vanilla's, they draw nothing).
 */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Supplier<EntityRendererProvider.Context> contextFactory;
    private final Options options;
    public Camera camera;
    public Entity crosshairPickEntity;
    private Level level;
    private boolean shouldRenderShadow = true;

    public EntityRenderDispatcher(Supplier<EntityRendererProvider.Context> contextFactory, Options options) {
        this.contextFactory = contextFactory;
        this.options = options;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        EntityRenderer<?> made = renderers.get(type);
        if (made == null) {
            EntityRendererProvider<?> provider = EntityRenderers.providers().get(type);
            if (provider == null) {
                for (BLibClientRegistrations.EntityRenderer entry : BLibClientRegistrations.entityRenderers()) {
                    if (entry.type().get() == type && entry.provider() instanceof EntityRendererProvider<?> p) provider = p;
                }
            }
            // Minecraft registers a real renderer for each vanilla type; here any
            // minecraft-namespace type without a registration gets a NoopRenderer that draws
            // nothing.
            if (provider == null && EntityType.getKey(type).getNamespace().equals("minecraft")) provider = NoopRenderer::new;
            if (provider == null) return null;
            made = provider.create(contextFactory.get());
            renderers.put(type, made);
        }
        return (EntityRenderer<? super T>) made;
    }

    public void prepare(Level level, Camera camera, Entity crosshairPickEntity) {
        this.level = level;
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
    }

    private org.joml.Quaternionf cameraOrientation = new org.joml.Quaternionf();

    public void overrideCameraOrientation(org.joml.Quaternionf orientation) { this.cameraOrientation = orientation; }

    public void setRenderShadow(boolean renderShadow) { this.shouldRenderShadow = renderShadow; }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Minecraft's render also draws fire, shadows and hitboxes and reports failures as crash
        // reports; here only the offset translation and the renderer's own call happen.
        EntityRenderer<? super E> renderer = rendererOf(entity);
        Vec3 offset = renderer.getRenderOffset(entity, partialTicks);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(entity, rotationYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.popPose();
    }

    public <T extends Entity> int getPackedLightCoords(T entity, float partialTicks) {
        return rendererOf(entity).getPackedLightCoords(entity, partialTicks);
    }

    private <T extends Entity> EntityRenderer<? super T> rendererOf(T entity) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer == null) throw new NullPointerException("No entity renderer registered for " + EntityType.getKey(entity.getType()));
        return renderer;
    }

    public Options options() { return options; }
}
