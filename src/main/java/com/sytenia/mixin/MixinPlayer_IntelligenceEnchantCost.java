/*
 * Replaces the level count passed to Player.onEnchantmentPerformed with
 * PlayerIntelligence.cutEnchantCost for this player. It runs at the method head, so vanilla
 * deducts the adjusted amount.
 */
package com.sytenia.mixin;

import com.sytenia.common.gameplay.gene.PlayerIntelligence;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Player.class)
public abstract class MixinPlayer_IntelligenceEnchantCost {

    @ModifyVariable(method = "onEnchantmentPerformed", at = @At("HEAD"), argsOnly = true)
    private int avp_human$intelligenceEnchantCost(int levels, ItemStack item) {
        return PlayerIntelligence.cutEnchantCost((Player) (Object) this, levels);
    }
}
