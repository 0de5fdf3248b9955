package com.sytenia.client.render.block;

import com.blib.api.client.render.v1.entity.AzEntityRenderer;
import com.sytenia.client.render.OversizedRender;
import com.sytenia.client.render.cryo.CryoDisplay;
import com.sytenia.client.render.cryo.CryoIcon;
import com.sytenia.client.render.cryo.CryoPose;
import com.sytenia.client.render.cryo.FrostTextureScale;
import com.sytenia.client.render.cryo.VillagerHatMeta;
import com.sytenia.common.gameplay.block.cryo.CryotankBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

/**
 * Renders the body stored in a cryotank, drawn from the master block of the
 * tank. Entity size never reshapes the tank: the body is only uniformly shrunk
 * if it does not fit inside the glass. Per-item scale still applies.
 */
public class CryotankRenderer implements BlockEntityRenderer<CryotankBlockEntity>, OversizedRender<CryotankBlockEntity> {

    /**
     * The entity built from a specimen tag, paired with that tag. The tag is compared by reference
     * every frame; equals() runs only when the reference changes.
     */
    private record Cached(CompoundTag source, Entity entity) {}

    /**
     * One entity per tank. Weak keys so a removed block entity's entry
     * (and the entity it pins) can be collected.
     */
    private final Map<CryotankBlockEntity, Cached> cache = new WeakHashMap<>();

    /** World everything is cached for. */
    private static Object cachedFor;
    /**
     * Inset kept clear on each side of the tank, so each fit dimension loses twice this value.
     */
    private static final float GLASS_MARGIN = 0.12F;

    public CryotankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(@NotNull CryotankBlockEntity be, float partialTicks, @NotNull PoseStack poseStack,
                       @NotNull MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        if (!be.isMaster() || !be.hasSpecimen() || be.getLevel() == null) {
            return;
        }
        net.minecraft.world.level.Level current = be.getLevel();
        // Identity check on the level. A new world drops every cached body and the cryo helper
        // caches, so no entity built for an old level is drawn again.
        if (cachedFor != current) {
            cachedFor = current;
            cache.clear();
            CryoPose.clear();
            FrostTextureScale.clear();
            VillagerHatMeta.clear();
            CryoIcon.clear();
        }
        CompoundTag now = be.getSpecimen();
        Cached cached = cache.get(be);

        // New reference, identical contents -> adopt.
        if (cached != null && cached.source() != now && now != null
                && now.equals(cached.source())) {
            cached = new Cached(now, cached.entity());
            cache.put(be, cached);
        }

        // In-place refresh: same entity type, changed contents. load() keeps
        // the instance and its position.
        if (cached != null && cached.source() != now && now != null) {
            EntityType<?> shown = cached.entity().getType();
            // An unknown type id gives null, which never equals the shown type, so the tag falls
            // through to a rebuild below.
            EntityType<?> incoming = EntityType.by(now).orElse(null);
            if (incoming == shown) {
                Entity body = cached.entity();
                // Position is read before load() and written back after it. Pitch is forced to 0.
                double x = body.getX(), y = body.getY(), z = body.getZ();
                body.load(now);
                float yaw = body.getYRot();
                body.moveTo(x, y, z, yaw, 0.0F);
                // Previous-tick rotations are set too, so the body does not interpolate from its
                // old facing.
                if (body instanceof LivingEntity living) {
                    living.setYBodyRot(yaw);
                    living.yBodyRotO = yaw;
                    living.setYHeadRot(yaw);
                    living.yHeadRotO = yaw;
                }
                cached = new Cached(now, body);
                cache.put(be, cached);
            }
        }

        // Reached with no entry, or when the type changed or is unknown. If creation fails,
        // nothing is drawn and the old entry stays, so creation is retried next frame.
        if (cached == null || cached.source() != now) {
            Entity made = EntityType.create(now, be.getLevel()).orElse(null);
            if (made == null) {
                return;
            }
            // Entities are cached per tank, so this runs once per body, never per frame.
            CryoDisplay.mark(made);
            // Example: sizeY 3, specimenHeight 2 and scale 1 put the feet 0.5 above the base.
            BlockPos pos = be.getBlockPos();
            // Centred in the tank, raised by half the free height.
            made.moveTo(pos.getX() + be.sizeX() / 2.0,
                    pos.getY() + (be.sizeY() - be.specimenHeight() * be.getScale()) / 2.0,
                    pos.getZ() + be.sizeZ() / 2.0, made.getYRot(), 0);
            if (made instanceof LivingEntity living) {
                living.setYBodyRot(living.getYRot());
                living.yBodyRotO = living.getYRot();
                living.setYHeadRot(living.getYRot());
                living.yHeadRotO = living.getYRot();
            }
            made.setXRot(0);
            cached = new Cached(now, made);
            cache.put(be, cached);
        }
        Entity entity = cached.entity();

        float scale = be.getScale();
        poseStack.pushPose();

        float renderYaw = entity instanceof LivingEntity living ? living.yBodyRot : entity.getYRot();
        float entityScale = entity instanceof LivingEntity living ? living.getScale() : 1.0F;
        float wScale = 1.0F;
        float hScale = 1.0F;
        if (Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity) instanceof AzEntityRenderer<?> az) {
            @SuppressWarnings("unchecked")
            AzEntityRenderer<Entity> typed = (AzEntityRenderer<Entity>) az;
            wScale = typed.config().scaleWidth(entity);
            hScale = typed.config().scaleHeight(entity);
        }
        // Radians of 180 minus the body yaw. This rotates the centre offset into the orientation
        // the body is drawn in.
        float dead = (float) Math.toRadians(180.0F - renderYaw);

        // One uniform factor so the body fits inside the glass, measured from
        // its bounds in entity space.
        float[] box = CryoDisplay.bounds(entity);
        float fit = scale;
        if (box != null) {
            float horiz = Math.max(box[3] - box[0], box[5] - box[2])
                    * wScale * entityScale * scale;
            float vert = (box[4] - box[1])
                    * hScale * entityScale * scale;
            float fitX = Math.min(be.sizeX(), be.sizeZ()) - 2.0F * GLASS_MARGIN;
            float fitY = be.sizeY() - 2.0F * GLASS_MARGIN;
            // Example: a 1x3x1 tank gives fitX 0.76 and fitY 2.76, so a body 1.2 wide and 2 tall
            // shrinks by 0.76 / 1.2 ≈ 0.63. The 0.001 floor avoids dividing by zero for flat
            // bounds.
            float shrink = Math.min(1.0F, Math.min(fitX / Math.max(horiz, 0.001F),
                    fitY / Math.max(vert, 0.001F)));
            // No inflation: a body that already fits keeps its size; only
            // oversized bodies are uniformly shrunk.
            fit = scale * shrink;
        }
        // Centre of the body, falling back to the centre of its bounds; it is
        // moved to the centre of the tank.
        Vector3f offset = CryoDisplay.centre(entity);
        if (offset == null && box != null) {
            offset = new Vector3f((box[0] + box[3]) / 2.0F, (box[1] + box[4]) / 2.0F,
                    (box[2] + box[5]) / 2.0F);
        }
        if (offset != null) {
            // The offset is rotated and scaled like the model, then applied after scale(fit) so
            // fit shrinks it too. This lands the body's centre on the tank's centre.
            Vector3f off = new Vector3f(offset)
                    .rotateY(dead)
                    .mul(wScale, hScale, wScale)
                    .mul(entityScale);
            poseStack.translate(be.sizeX() / 2.0, be.sizeY() / 2.0, be.sizeZ() / 2.0);
            poseStack.scale(fit, fit, fit);
            poseStack.translate(-off.x, -off.y, -off.z);
        } else {
            // With no centre and no bounds, the feet are placed as when the entity was made, and
            // there is no shrink-to-fit.
            poseStack.translate(be.sizeX() / 2.0,
                    (be.sizeY() - be.specimenHeight() * scale) / 2.0, be.sizeZ() / 2.0);
            poseStack.scale(scale, scale, scale);
        }

        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // Shadow is off only for this draw; finally restores it even if rendering throws.
        dispatcher.setRenderShadow(false);
        try {
            dispatcher.render(entity, 0, 0, 0, 0, 0, poseStack, bufferSource, packedLight);
        } finally {
            dispatcher.setRenderShadow(true);
        }

        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen(@NotNull CryotankBlockEntity be) {
        // Bodies can reach past the block, so a master tank with a specimen is not culled
        // off-screen.
        return be.isMaster() && be.hasSpecimen();
    }

    @Override
    public AABB renderBox(@NotNull CryotankBlockEntity be) {
        if (!be.isMaster()) {
            return new AABB(be.getBlockPos());
        }
        // Generous bounds so large bodies are not culled while still in view.
        return new AABB(be.getBlockPos())
                .inflate(16, 4, 16).expandTowards(0, 48, 0);
    }
}
