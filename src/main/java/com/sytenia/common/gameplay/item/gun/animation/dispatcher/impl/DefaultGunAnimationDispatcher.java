/*
 * Plays a gun's idle, shot and reload animations on the client by running prebuilt commands on the
 * model's "main" track; GunAnimationEvents.dispatch chooses which method to call from the last
 * event stored on the stack. Each method first checks that the level is client-side.
 */
package com.sytenia.common.gameplay.item.gun.animation.dispatcher.impl;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.sytenia.common.gameplay.item.gun.animation.dispatcher.GunAnimationDispatcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * The animations every gun model has on its "main" track: the idle loop, a shot and a reload.
 */
public class DefaultGunAnimationDispatcher implements GunAnimationDispatcher {

    /**
     * The constructor is private, so callers share this one instance.
     */
    public static final DefaultGunAnimationDispatcher INSTANCE = new DefaultGunAnimationDispatcher();

    public static final String CONTROLLER_MAIN = "main";
    public static final String ANIMATION_IDLE = "idle.loop";
    public static final String ANIMATION_FIRE = "fire";
    public static final String ANIMATION_RELOAD = "reload";

    /**
     * Unlike SHOOT and RELOAD, this command is idempotent, so repeated idle dispatches do not
     * restart the loop.
     */
    private static final AzCommand<ItemStack> IDLE = AzCommand.<ItemStack>idempotent()
        .play(AzTarget.track(CONTROLLER_MAIN), ANIMATION_IDLE, AzPlayBehaviors.LOOP)
        .build();

    /** Replayed, so every shot restarts the clip. */
    private static final AzCommand<ItemStack> SHOOT = AzCommand.<ItemStack>replay()
        .play(AzTarget.track(CONTROLLER_MAIN), ANIMATION_FIRE, AzPlayBehaviors.PLAY_ONCE)
        .build();

    private static final AzCommand<ItemStack> RELOAD = AzCommand.<ItemStack>replay()
        .play(AzTarget.track(CONTROLLER_MAIN), ANIMATION_RELOAD, AzPlayBehaviors.PLAY_ONCE)
        .build();

    private DefaultGunAnimationDispatcher() {}

    @Override
    public void idle(Entity entity, ItemStack itemStack) {
        // A call on the server does nothing. Server code only records events with
        // GunAnimationEvents.trigger, and the client plays them.
        if (entity.level().isClientSide()) IDLE.dispatchForItem(entity, itemStack);
    }

    @Override
    public void shoot(Entity entity, ItemStack itemStack) {
        if (entity.level().isClientSide()) SHOOT.dispatchForItem(entity, itemStack);
    }

    @Override
    public void reload(Entity entity, ItemStack itemStack) {
        if (entity.level().isClientSide()) RELOAD.dispatchForItem(entity, itemStack);
    }
}
