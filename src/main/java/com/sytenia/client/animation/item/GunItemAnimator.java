package com.sytenia.client.animation.item;

import com.blib.api.client.animation.v1.animator.AzItemAnimator;
import com.sytenia.common.gameplay.item.gun.animation.GunAnimationEvents;
import com.sytenia.common.gameplay.item.gun.animation.dispatcher.GunAnimationDispatcher;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Base animator of the gun items: plays the animation events the server records on the stack
 * ({@link GunAnimationEvents}) through the gun's dispatcher, once per new event.
 */
public abstract class GunItemAnimator extends AzItemAnimator {

    /** A value no event id takes, so the stack's current event is played on the first frame. */
    private int lastEventId = Integer.MIN_VALUE;

    /**
     * Plays the stack's last event (idle, shoot, reload) when its id has changed since the last
     * frame; an unchanged id plays nothing, so a running clip is not restarted.
     */
    protected void runGunAnimationEvents(ItemStack stack, GunAnimationDispatcher dispatcher) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        int id = stack.getOrDefault(HumanDataComponents.GUN_ANIMATION_ID.get(), 0);
        if (id == lastEventId) return;
        lastEventId = id;
        GunAnimationEvents.dispatch(player, stack, dispatcher);
    }
}
