package com.sytenia.mixin;

import com.sytenia.common.gameplay.freeze.FrozenSolid;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mobs marked frozen by FrozenSolid go silent, stop their AI, and may be leashed until they thaw.
 */
@Mixin(Mob.class)
public abstract class MixinMob_FrozenSolid {

    // keep frozen mobs silent by pushing their next ambient sound back every tick
    @Inject(method = "baseTick", at = @At("HEAD"))
    private void avp_human$frozenSilent(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        if (FrozenSolid.isFrozen(self)) {
            // The counter is reset below zero every tick, so vanilla's roll never beats it. For
            // example, an interval of 80 gives -80, and a roll of 0 to 999 is never less than
            // that.
            self.ambientSoundTime = -self.getAmbientSoundInterval();
        }
    }

    // frozen mobs skip their server AI entirely
    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void avp_human$frozenSolid(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        if (FrozenSolid.isFrozen(self)) {
            // a creeper that is swelling would otherwise detonate while frozen
            if (self instanceof Creeper c && !c.isIgnited()) {
                c.setSwellDir(-1);
            }
            // Cancelling skips goals, navigation and targeting for as long as the mob stays
            // frozen.
            ci.cancel();
            return;
        }
        // once thawed, drop a leash that was only allowed because the mob was frozen
        if (self.getTags().contains("avp_human.frozen_leash")) {
            self.removeTag("avp_human.frozen_leash");
            // The lead is kept if the mob can be leashed normally. It is dropped only when the
            // freeze was the sole reason it was allowed.
            if (self.isLeashed() && !self.canBeLeashed()) {
                self.dropLeash(true, true);
            }
        }
    }

    // Frozen mobs stay leashable even when they normally could not be.
    public boolean canHaveALeashAttachedToIt() {
        Mob self = (Mob) (Object) this;
        // An already leashed mob is refused, so a frozen mob cannot take a second lead.
        return (self.canBeLeashed() || FrozenSolid.isFrozen(self)) && !self.isLeashed();
    }
}
