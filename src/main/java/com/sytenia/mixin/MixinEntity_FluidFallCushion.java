package com.sytenia.mixin;

import com.sytenia.common.gameplay.fluid.FluidFallCushion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@link FluidFallCushion} into landing: {@code checkFallDamage}'s HEAD asks the cushion
 * for a bounce when the entity lands, and after the block's {@code updateEntityAfterFallOn}
 * inside {@code move} that bounce is applied as upward velocity, so the block's own landing
 * handling doesn't overwrite it.
 */
@Mixin(Entity.class)
public abstract class MixinEntity_FluidFallCushion {

    /** Upward velocity to apply after the current landing; 0 when there is none. */
    @Unique
    private double avp_human$pendingBounce;

    @Inject(method = "checkFallDamage", at = @At("HEAD"))
    private void avp_human$cushionLanding(double y, boolean onGround, BlockState state, BlockPos pos, CallbackInfo ci) {
        // Recomputed on every check, so a bounce left over from an earlier landing is cleared
        // while airborne.
        this.avp_human$pendingBounce = onGround ? FluidFallCushion.onLanding((Entity) (Object) this) : 0.0;
    }

    /**
     * After updateEntityAfterFallOn, since a block can reset vertical velocity there and would
     * otherwise overwrite the bounce.
     */
    @Inject(
            method = "move",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/Block;updateEntityAfterFallOn(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;)V",
                    shift = At.Shift.AFTER
            )
    )
    private void avp_human$applyBounce(MoverType type, Vec3 movePos, CallbackInfo ci) {
        // Zero or negative means no bounce, and vertical velocity is left alone.
        if (this.avp_human$pendingBounce <= 0.0) {
            return;
        }
        Entity self = (Entity) (Object) this;
        Vec3 delta = self.getDeltaMovement();
        self.setDeltaMovement(delta.x, this.avp_human$pendingBounce, delta.z);
        // Cleared so each landing bounces at most once.
        this.avp_human$pendingBounce = 0.0;
    }
}
