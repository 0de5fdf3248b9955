package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.PlayerIntelligence;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Raises the experience a player gains according to its intelligence.
 */
@Mixin(Player.class)
public abstract class MixinPlayer_IntelligenceExperience {

    /**
     * The gain is rewritten before vanilla adds it, so the player receives the raised amount.
     */
    @ModifyVariable(method = "giveExperiencePoints", at = @At("HEAD"), argsOnly = true)
    private int avp_human$intelligenceExperience(int points) {
        return PlayerIntelligence.scaleGain((Player) (Object) this, points);
    }
}
