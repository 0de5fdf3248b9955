package com.sytenia.mixin;

import com.sytenia.common.gameplay.cosmetic.CosmeticBunks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets an entity sleep on a cosmetic bunk as on a bed: the bunk counts as an
 * existing bed, supplies the sleeping orientation and lying height, and decides
 * where the sleeper stands up. The checks live in {@link CosmeticBunks}.
 */
@Mixin(LivingEntity.class)
public abstract class MixinLivingEntity_CosmeticBunk {

    /** Stand-up position computed when waking starts; applied when it ends. */
    @Unique
    private Vec3 avp_human$bunkStandUp;

    /** A bunk counts as an existing bed. */
    @Inject(method = "checkBedExists", at = @At("HEAD"), cancellable = true)
    private void avp_human$bunkExists(CallbackInfoReturnable<Boolean> callbackInfo) {
        LivingEntity self = (LivingEntity) (Object) this;
        Optional<BlockPos> pos = self.getSleepingPos();
        // This only ever forces true; a non-bunk position or no sleeping position falls through to
        // vanilla's own bed check.
        if (pos.isPresent() && CosmeticBunks.isBunkBed(self.level(), pos.get())) {
            callbackInfo.setReturnValue(true);
        }
    }

    /** Uses the bunk's orientation when it provides one. */
    @Inject(method = "getBedOrientation", at = @At("HEAD"), cancellable = true)
    private void avp_human$bunkOrientation(CallbackInfoReturnable<Direction> callbackInfo) {
        LivingEntity self = (LivingEntity) (Object) this;
        Optional<BlockPos> pos = self.getSleepingPos();
        if (pos.isPresent()) {
            Direction direction = CosmeticBunks.orientation(self.level(), pos.get());
            // A null orientation means the bunk supplies none, and vanilla's bed orientation is
            // used instead.
            if (direction != null) {
                callbackInfo.setReturnValue(direction);
            }
        }
    }

    /** Moves the sleeper to the bunk's lying height. */
    @Inject(method = "setPosToBed", at = @At("TAIL"))
    private void avp_human$bunkHeight(BlockPos pos, CallbackInfo callbackInfo) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (CosmeticBunks.isBunkBed(self.level(), pos)) {
            // Applied at TAIL so it replaces the height vanilla just set; X and Z stay where
            // vanilla placed them.
            self.setPos(self.getX(), CosmeticBunks.lyingHeight(self.level(), pos), self.getZ());
        }
    }

    /** Computes the stand-up position while the sleeping position is still known. */
    @Inject(method = "stopSleeping", at = @At("HEAD"))
    private void avp_human$bunkWakeStart(CallbackInfo callbackInfo) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Captured at HEAD because the stand-up spot needs the sleeping position; with no sleeping
        // position the field is null and the TAIL step does nothing.
        avp_human$bunkStandUp = self.getSleepingPos()
                .map(pos -> CosmeticBunks.standUp(self.level(), pos, self))
                .orElse(null);
    }

    /**
     * Applies the position captured in {@link #avp_human$bunkWakeStart} after
     * vanilla has placed the entity.
     */
    @Inject(method = "stopSleeping", at = @At("TAIL"))
    private void avp_human$bunkWakeEnd(CallbackInfo callbackInfo) {
        if (avp_human$bunkStandUp != null) {
            LivingEntity self = (LivingEntity) (Object) this;
            self.setPos(avp_human$bunkStandUp);
            // Cleared after use so the field only holds a value between the HEAD and TAIL of one
            // stopSleeping call.
            avp_human$bunkStandUp = null;
        }
    }
}
