package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.registry.init.HumanGeneSync;
import com.sytenia.common.util.GeneValues;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Full stealth makes an entity silent: its walking step sounds are cancelled and it dampens
 * vibrations. Step sounds are decided on both sides; the client reads the synced gene flags.
 */
@Mixin(Entity.class)
public abstract class MixinEntity_GeneStealth {

    /** Stealth at or above this value counts as full. */
    @Unique
    private static final double AVP_HUMAN$SILENT = 0.999999D;

    @Inject(method = "walkingStepSound", at = @At("HEAD"), cancellable = true)
    private void avp_human$silentSteps(BlockPos pos, BlockState state, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Client reads the synced gene flags, the server the gene value itself; both feed the same
        // threshold.
        double stealth = self.level().isClientSide
                ? HumanGeneSync.stealth(HumanGeneSync.flags(self))
                : GeneValues.get(self, Genes.STEALTH);
        // Example: 0.9999995 counts as full stealth, 0.99 still makes step sounds.
        if (stealth >= AVP_HUMAN$SILENT) {
            ci.cancel();
        }
    }

    @Inject(method = "dampensVibrations", at = @At("RETURN"), cancellable = true)
    private void avp_human$silentVibrations(CallbackInfoReturnable<Boolean> cir) {
        // Only turns a vanilla false into true, never the reverse.
        if (!cir.getReturnValueZ() && GeneValues.get((Entity) (Object) this, Genes.STEALTH) >= AVP_HUMAN$SILENT) {
            cir.setReturnValue(true);
        }
    }
}
