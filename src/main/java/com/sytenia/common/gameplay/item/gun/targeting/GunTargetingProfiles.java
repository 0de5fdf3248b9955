/*
 * Static registry that maps ids to targeting profiles. register stores a profile and returns its
 * id, which lets a constant such as SMART_MODULE be declared and registered in one expression. get
 * looks a profile up by id. Entries are added while the class initialises its static fields.
 */
package com.sytenia.common.gameplay.item.gun.targeting;

import com.sytenia.HumanResources;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 智能瞄准 profile 注册表，按 id 索引。
 */
public final class GunTargetingProfiles {
    private static final Map<ResourceLocation, GunTargetingProfile> PROFILES = new HashMap<>();

    /**
     * 智能模块 profile，比构建器默认值弱：准星框更小、锁定驻留更久、射程更近、
     * 锁定散布倍率更高、穿甲更低，且不显示武器热量。
     */
    public static final ResourceLocation SMART_MODULE = register(
        HumanResources.location("smart_module"),
        GunTargetingProfile.builder()
            .withFrameSize(150, 120)
            .withLockDwellTicks(18)
            .withRange(32.0D)
            .withLockedSpreadMultiplier(0.7f)
            .withArmourPenetration(0.08f)
            .withShowWeaponHeat(false)
            .build()
    );

    /**
     * 注册一份 profile，返回其 id。
     */
    public static ResourceLocation register(ResourceLocation id, GunTargetingProfile profile) {
        // Registering an id that already exists replaces the earlier profile without any signal.
        PROFILES.put(id, profile);
        return id;
    }

    /**
     * 解析 id 对应的 profile，id 为 {@code null} 或未注册时为 {@code null}。
     */
    @Nullable
    public static GunTargetingProfile get(@Nullable ResourceLocation id) {
        return id == null ? null : PROFILES.get(id);
    }

    private GunTargetingProfiles() {
        // The class holds only static members, so even reflective instantiation is refused.
        throw new UnsupportedOperationException();
    }
}
