package com.sytenia.client.animation.item;

import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.gun.animation.dispatcher.GunAnimationDispatcher;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Client animator for the M42A3 sniper rifle: the single "main" track over its animation file, driven by the
 * default gun dispatcher (idle loop, shot, reload).
 */
public class M42A3SniperRifleAnimator extends GunItemAnimator {

    private static final ResourceLocation ANIMATION = HumanResources.itemAnimationLocation("m42a3_sniper_rifle");

    @Override
    public void registerTracks(AzAnimationTrackContainer<ItemStack> trackContainer) {
        trackContainer.add(AzAnimationTrack.<ItemStack>builder(this, "main").setTransitionLength(1).build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(ItemStack animatable) {
        return ANIMATION;
    }

    @Override
    public void setCustomAnimations(ItemStack animatable, float partialTick) {
        super.setCustomAnimations(animatable, partialTick);
        runGunAnimationEvents(animatable, GunAnimationDispatcher.DEFAULT);
    }
}
