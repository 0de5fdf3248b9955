package com.sytenia.mixin.client;

import com.blib.api.client.render.v1.AzRendererConfig;
import com.sytenia.client.render.cryo.CryoIcon;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the body texture for the flat icon texture + a
 * {@link RenderType#entityCutoutNoCull} render type for any entity that
 * {@link CryoIcon#isIcon} reports as an icon. Hooked on the renderer config so
 * every use of the config sees the swap.
 */
@Mixin(value = AzRendererConfig.class, remap = false)
public abstract class MixinAzRendererConfig_CryoIcon {

    /**
     * Injected at RETURN so the original texture has already been computed and can be passed to
     * flatFor.
     */
    @Inject(
            method = "textureLocation(Lnet/minecraft/world/entity/Entity;Ljava/lang/Object;)Lnet/minecraft/resources/ResourceLocation;",
            at = @At("RETURN"),
            cancellable = true)
    private void avp_human$iconTexture(Entity entity, Object user,
                                        CallbackInfoReturnable<ResourceLocation> cir) {
        if (avp_human$isIcon(entity, user)) {
            cir.setReturnValue(CryoIcon.flatFor(cir.getReturnValue()));
        }
    }

    /**
     * HEAD plus a set return value skips the original render type lookup for icons. Non-icons are
     * untouched.
     */
    @Inject(
            method = "getRenderType(Lnet/minecraft/world/entity/Entity;Ljava/lang/Object;)Lnet/minecraft/client/renderer/RenderType;",
            at = @At("HEAD"),
            cancellable = true)
    private void avp_human$iconRenderType(Entity entity, Object user,
                                           CallbackInfoReturnable<RenderType> cir) {
        if (avp_human$isIcon(entity, user)) {
            // Build the render type from the (already swapped) icon texture.
            ResourceLocation tex = ((AzRendererConfig) (Object) this).textureLocation(entity, user);
            cir.setReturnValue(RenderType.entityCutoutNoCull(tex));
        }
    }

    /**
     * The entity argument takes precedence. The user is only used when it is an Entity, and if
     * both are absent the result is not an icon.
     */
    private static boolean avp_human$isIcon(Entity entity, Object user) {
        Entity e = entity != null ? entity : (user instanceof Entity u ? u : null);
        return e != null && CryoIcon.isIcon(e);
    }
}
