package com.sytenia.mixin.client;

import com.sytenia.client.render.cord.CaptureCordRopeRenderer;
import com.sytenia.common.gameplay.item.CaptureCordTether;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the capture-cord rope from a tethered mob to its holder, at the head
 * of {@code EntityRenderer.render}. Untethered mobs and mobs whose holder is
 * not loaded on the client are skipped.
 */
@Mixin(EntityRenderer.class)
public abstract class MixinEntityRenderer_CaptureCordRope {

    /**
     * Injected at HEAD without cancelling, so the mob's own render still runs after the rope is
     * drawn.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void avp_human$drawCaptureCord(Entity entity,
                                            float entityYaw,
                                            float partialTick,
                                            PoseStack poseStack,
                                            MultiBufferSource bufferSource,
                                            int packedLight,
                                            CallbackInfo ci) {
        // Only Mob instances can be tethered here; any other entity is ignored.
        if (!(entity instanceof Mob mob)) return;

        // -1 means the mob has no holder.
        int holderId = CaptureCordTether.holderId(mob);
        if (holderId == -1) return;
        // Null when the holder is not loaded on this client, in which case no rope is drawn.
        Entity holderEntity = mob.level().getEntity(holderId);
        if (holderEntity == null) return;

        // The pose stack is the one entering render, untouched by this hook.
        CaptureCordRopeRenderer.render(mob, partialTick, poseStack, bufferSource, holderEntity);
    }
}
