/*
 * Drives the chem thrower's item animations on the main controller from prebuilt static commands:
 * idle and fire loops, an unload sequence of one remove and three purges, and an insert sequence,
 * with both sequences ending back in the idle loop. Each public method dispatches its command for
 * the given entity and item stack only when that entity's level is client side, so calls made on
 * the server side do nothing. The class is a singleton reached through INSTANCE. Unload and insert
 * are extra methods beyond the interface, so callers need the concrete type to reach them.
 */
package com.sytenia.common.gameplay.item.gun.animation.dispatcher.impl;

import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.sytenia.common.gameplay.item.gun.animation.dispatcher.GunAnimationDispatcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ChemThrowerAnimationDispatcher implements GunAnimationDispatcher {

    public static final ChemThrowerAnimationDispatcher INSTANCE = new ChemThrowerAnimationDispatcher();

    public static final String CONTROLLER_MAIN      = "main";
    public static final String ANIMATION_IDLE       = "idle.loop";
    public static final String ANIMATION_FIRE       = "fire";
    public static final String ANIMATION_REMOVE     = "reload.remove";
    private static final String ANIMATION_PURGE      = "reload.purge";
    public static final String ANIMATION_INSERT     = "reload.insert";

    /**
     * Built with idempotent(), like SHOOT, while the two reload sequences use replay(); both idle
     * and fire target the same main track.
     */
    private static final AzCommand<ItemStack> IDLE = AzCommand.<ItemStack>idempotent()
        .play(AzTarget.track(CONTROLLER_MAIN), ANIMATION_IDLE, AzPlayBehaviors.LOOP)
        .build();

    /**
     * Fire uses LOOP rather than PLAY_ONCE, so the fire animation keeps repeating while it stays
     * on the track.
     */
    private static final AzCommand<ItemStack> SHOOT = AzCommand.<ItemStack>idempotent()
        .play(AzTarget.track(CONTROLLER_MAIN), ANIMATION_FIRE, AzPlayBehaviors.LOOP)
        .build();

    /**
     * Unloading the chem thrower. We play:
     * <ol>
     *     <li>Remove once</li>
     *     <li>Purge three times</li>
     *     <li>Return to idle loop</li>
     * </ol>
     */
    private static final AzCommand<ItemStack> UNLOAD = AzCommand.<ItemStack>replay().playSequence(AzTarget.track(CONTROLLER_MAIN),
        sequence -> sequence
            .queue(ANIMATION_REMOVE, properties -> properties.withPlayBehavior(AzPlayBehaviors.PLAY_ONCE))
            .queue(ANIMATION_PURGE, properties -> properties.withPlayBehavior(AzPlayBehaviors.PLAY_ONCE))
            .queue(ANIMATION_PURGE, properties -> properties.withPlayBehavior(AzPlayBehaviors.PLAY_ONCE))
            .queue(ANIMATION_PURGE, properties -> properties.withPlayBehavior(AzPlayBehaviors.PLAY_ONCE))
            .queue(ANIMATION_IDLE, properties -> properties.withPlayBehavior(AzPlayBehaviors.LOOP))
        )
        .build();

    /**
     * Insert into chem thrower
     * We play:
     * <ol>
     *     <li>Insert once</li>
     *     <li>Return to idle</li>
     * </ol>
     */
    private static final AzCommand<ItemStack> INSERT = AzCommand.<ItemStack>replay().playSequence(AzTarget.track(CONTROLLER_MAIN),
        sequence -> sequence
            .queue(ANIMATION_INSERT, properties -> properties.withPlayBehavior(AzPlayBehaviors.PLAY_ONCE))
            .queue(ANIMATION_IDLE, properties -> properties.withPlayBehavior(AzPlayBehaviors.LOOP))
        )
        .build();


    /**
     * Private so INSTANCE is the only instance; all commands are static and the class holds no
     * per-instance state.
     */
    private ChemThrowerAnimationDispatcher() {}

    @Override
    public void idle(Entity entity, ItemStack itemStack) {
        // The level check makes this a no-op on the server; the same guard is used in every
        // dispatch method here.
        if (entity.level().isClientSide()) IDLE.dispatchForItem(entity, itemStack);
    }

    @Override
    public void shoot(Entity entity, ItemStack itemStack) {
        if (entity.level().isClientSide()) SHOOT.dispatchForItem(entity, itemStack);
    }

    /**
     * Not part of GunAnimationDispatcher, so the interface's reload default stays a no-op for this
     * class and reloading must call unload or insert directly.
     */
    public void unload(Entity entity, ItemStack itemStack) {
        if (entity.level().isClientSide()) UNLOAD.dispatchForItem(entity, itemStack);
    }

    public void insert(Entity entity, ItemStack itemStack) {
        if (entity.level().isClientSide()) INSERT.dispatchForItem(entity, itemStack);
    }
}
