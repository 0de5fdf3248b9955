package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.util.GeneValues;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales food exhaustion by the "metabolism" gene: 0 leaves it untouched, 0.5
 * halves it, 1.0 or more stops it.
 */
@Mixin(Player.class)
public abstract class MixinPlayer_GeneMetabolism {

    /**
     * argsOnly replaces the exhaustion argument before vanilla adds it to the food data.
     */
    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float avp_human$metabolism(float exhaustion) {
        double m = GeneValues.get((Player) (Object) this, Genes.METABOLISM);

        if (m == 0.0) return exhaustion;

        // For example, m = 0.25 turns 0.1 into 0.075. Values above 1 are clamped to 0, and a
        // negative m raises the exhaustion.
        return (float) (exhaustion * Math.max(0.0, 1.0 - m));
    }

}
