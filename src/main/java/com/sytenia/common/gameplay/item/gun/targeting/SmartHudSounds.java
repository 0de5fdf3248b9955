/*
 * Fixed ids of the four smart-HUD sound events, all built with HumanResources.location.
 * GunTargetingProfile.Builder falls back to these when a sound is left null.
 */
package com.sytenia.common.gameplay.item.gun.targeting;

import com.sytenia.HumanResources;

import net.minecraft.resources.ResourceLocation;

/**
 * 智能瞄准 HUD 音效事件的 id，作为 {@link GunTargetingProfile} 未指定音效时的默认值。
 */
public final class SmartHudSounds {
    /** 启动音。 */
    public static final ResourceLocation BOOT = HumanResources.location("item.smart_hud.boot");
    /** 发现目标音。 */
    public static final ResourceLocation ACQUIRE = HumanResources.location("item.smart_hud.acquire");
    /** 锁定音。 */
    public static final ResourceLocation LOCK = HumanResources.location("item.smart_hud.lock");
    /** 锁定丢失音。 */
    public static final ResourceLocation LOCK_LOST = HumanResources.location("item.smart_hud.lock_lost");

    /**
     * Only constants live here, so creating an instance throws.
     */
    private SmartHudSounds() {
        throw new UnsupportedOperationException();
    }
}
