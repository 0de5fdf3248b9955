/*
 * Contract for triggering a gun item's idle, shoot and reload animations for an entity and its
 * stack; reload does nothing unless overridden, and DEFAULT exposes
 * DefaultGunAnimationDispatcher's instance.
 */
package com.sytenia.common.gameplay.item.gun.animation.dispatcher;

import com.sytenia.common.gameplay.item.gun.animation.dispatcher.impl.DefaultGunAnimationDispatcher;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public interface GunAnimationDispatcher {

    GunAnimationDispatcher DEFAULT = DefaultGunAnimationDispatcher.INSTANCE;

    void idle(Entity entity, ItemStack itemStack);

    void shoot(Entity entity, ItemStack itemStack);

    default void reload(Entity entity, ItemStack itemStack) {}
}
