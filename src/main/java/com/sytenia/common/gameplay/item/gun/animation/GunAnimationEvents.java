package com.sytenia.common.gameplay.item.gun.animation;

import com.sytenia.common.gameplay.item.gun.animation.dispatcher.GunAnimationDispatcher;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Animation events of a gun, carried to the client on the stack itself: the event's kind and a
 * counter that changes with every event, so the same kind twice in a row is still seen as new.
 * Kinds: {@link #IDLE}, {@link #SHOOT}, {@link #RELOAD}, and the chem thrower's {@link #UNLOAD}
 * and {@link #INSERT}.
 */
public final class GunAnimationEvents {

    public static final int IDLE = 0;
    public static final int SHOOT = 1;
    public static final int RELOAD = 2;
    public static final int UNLOAD = 6;
    public static final int INSERT = 7;

    private GunAnimationEvents() {}

    /** Records an event on the server; the counter never reads 0 after an event. */
    public static void trigger(ItemStack gun, int type) {
        int id = gun.getOrDefault(HumanDataComponents.GUN_ANIMATION_ID.get(), 0) + 1;
        gun.set(HumanDataComponents.GUN_ANIMATION_ID.get(), id == 0 ? 1 : id);
        gun.set(HumanDataComponents.GUN_ANIMATION_TYPE.get(), type);
    }

    /** Plays the plain kinds (idle, shoot, reload) of the stack's last event through a dispatcher. */
    public static void dispatch(Entity holder, ItemStack gun, GunAnimationDispatcher dispatcher) {
        switch (gun.getOrDefault(HumanDataComponents.GUN_ANIMATION_TYPE.get(), IDLE)) {
            case SHOOT -> dispatcher.shoot(holder, gun);
            case RELOAD -> dispatcher.reload(holder, gun);
            case IDLE -> dispatcher.idle(holder, gun);
            default -> {
            }
        }
    }
}
