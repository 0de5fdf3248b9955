/*
 * Picks the targeting profile for a held stack. An empty stack yields null. Otherwise a
 * SMART_MODULE component whose id is registered takes priority, then a GunItem's configured
 * targetingProfile is used, and failing both the result is null. hasTracker only tests whether
 * resolve found a profile.
 */
package com.sytenia.common.gameplay.item.gun.targeting;

import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.registry.init.HumanDataComponents;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 解析手持物品所用的智能瞄准 profile。
 *
 * <p>优先级:智能模块数据组件 → 枪自身的声明 → {@code null}。
 */
public final class SmartTargeting {

    /**
     * 返回手持物品应使用的 profile,若无则 {@code null}。
     */
    @Nullable
    public static GunTargetingProfile resolve(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        // 智能模块数据组件优先
        ResourceLocation moduleId = stack.get(HumanDataComponents.SMART_MODULE.get());
        // An unregistered module id does not end the search: it falls through to the gun's own
        // declaration. For example, an unknown module on a gun with a configured profile still
        // returns that gun profile.
        if (moduleId != null) {
            GunTargetingProfile module = GunTargetingProfiles.get(moduleId);
            if (module != null) {
                return module;
            }
        }
        // 否则取枪配置中声明的 profile
        if (stack.getItem() instanceof GunItem gunItem) {
            // The gun's own declaration can itself be null, in which case the result is null.
            return gunItem.getGunConfig().targetingProfile();
        }
        return null;
    }

    /**
     * 便捷判断:手持物品是否有智能瞄准 profile。
     */
    public static boolean hasTracker(ItemStack stack) {
        return resolve(stack) != null;
    }

    private SmartTargeting() {
        throw new UnsupportedOperationException();
    }
}
