package com.sytenia.mixin.client;

import com.blib.api.client.posteffect.v1.BLibPostEffectFramework;
import com.sytenia.client.render.TintedMultiBufferSource;
import com.sytenia.client.targeting.SmartTargetingClient;
import com.sytenia.common.gameplay.item.gun.targeting.GunTargetingProfile;
import com.sytenia.common.gameplay.item.gun.targeting.SmartTargeting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Tints the locked Smart-Targeting target.
 *
 * <p>When the local player's main-hand gun resolves to a targeting profile and
 * the current target is locked, the target's buffer source is wrapped in a
 * {@link TintedMultiBufferSource} using the profile's highlight color and
 * strength, with a fixed overlay (a separate one while the target is hurt).
 * Skipped during the post-effect classification pass.
 */
@Mixin(EntityRenderDispatcher.class)
public class MixinEntityRenderDispatcher_SmartHighlight {

    /** Overlay for the locked target. */
    private static final int MARK_OVERLAY =
            OverlayTexture.pack(4, OverlayTexture.v(false));

    /** Overlay for the locked target while it is hurt. */
    private static final int HURT_OVERLAY =
            OverlayTexture.pack(0, 3);

    /**
     * With argsOnly at HEAD, the buffer argument is replaced, so the whole render of this entity
     * draws through the returned source.
     */
    @ModifyVariable(
            method = "render",
            at = @At("HEAD"),
            argsOnly = true
    )
    private MultiBufferSource avp_human$tintLockedTarget(MultiBufferSource buffer, Entity entity) {
        // The classification pass always gets the unwrapped buffer.
        if (BLibPostEffectFramework.isClassificationPassActive()) {
            return buffer;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // No local player means there is no held gun to resolve a profile from, so nothing is
        // tinted.
        if (player == null) return buffer;
        if (!(entity instanceof LivingEntity tagged)) return buffer;
        // Identity comparison, so only the exact current target is tinted and every other entity
        // keeps its buffer.
        if (entity != SmartTargetingClient.target()) return buffer;

        GunTargetingProfile profile = SmartTargeting.resolve(player.getMainHandItem());
        // Null means the main-hand item has no targeting profile.
        if (profile == null) return buffer;
        // Only tint once the lock is latched.
        if (!SmartTargetingClient.isLocked()) return buffer;

        return new TintedMultiBufferSource(
                buffer,
                profile.highlightColor(),
                profile.highlightStrength(),
                overlayFor(tagged)
        );
    }

    /**
     * hurtTime above zero selects the hurt overlay; at zero the mark overlay is used.
     */
    private static int overlayFor(LivingEntity entity) {
        return entity.hurtTime > 0 ? HURT_OVERLAY : MARK_OVERLAY;
    }
}
