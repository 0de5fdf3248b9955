/*
 * Immutable smart-targeting parameters for one gun, made through a fluent Builder. The builder's
 * fields start at default values, each with... call overwrites some of them, and build() copies
 * the result into the record. Building clamps the highlight strength into 0..1 and puts the
 * SmartHudSounds default in place of any sound left null. A profile made by build() therefore
 * always carries four non-null sound ids.
 */
package com.sytenia.common.gameplay.item.gun.targeting;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 一把枪的智能瞄准参数。
 *
 * <p>由 {@link SmartTargeting#resolve} 产出：物品带有 {@code HumanDataComponents.SMART_MODULE} 智能模块
 * 且其 id 已注册时取模块的 profile；否则退化为枪配置里声明的 {@code targetingProfile}；两者皆无则为 {@code null}。
 */
public record GunTargetingProfile(
    int frameWidth,
    int frameHeight,
    int lockDwellTicks,
    double range,
    float lockedSpreadMultiplier,
    float armourPenetration,
    boolean showWeaponHeat,
    int highlightColor,
    float highlightStrength,
    ResourceLocation bootSound,
    ResourceLocation acquireSound,
    ResourceLocation lockSound,
    ResourceLocation lockLostSound
) {
    /**
     * Each call returns a new builder at the default values below, so changes to one builder never
     * leak into another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields keep the defaults below unless a with... method overwrites them. The sound fields
     * start null and are only resolved in build().
     */
    public static class Builder {
        private int frameWidth = 220;
        private int frameHeight = 180;
        private int lockDwellTicks = 10;
        private double range = 48.0;
        private float lockedSpreadMultiplier = 0.45f;
        private float armourPenetration = 0.2f;
        private boolean showWeaponHeat = true;
        private int highlightColor = 0xFFB347;
        private float highlightStrength = 0.55f;
        @Nullable
        private ResourceLocation bootSound;
        @Nullable
        private ResourceLocation acquireSound;
        @Nullable
        private ResourceLocation lockSound;
        @Nullable
        private ResourceLocation lockLostSound;

        private Builder() {
        }

        /**
         * Width and height are always set together, and neither value is range-checked.
         */
        public Builder withFrameSize(int frameWidth, int frameHeight) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            return this;
        }

        /**
         * Stored as given; no lower bound is enforced here.
         */
        public Builder withLockDwellTicks(int lockDwellTicks) {
            this.lockDwellTicks = lockDwellTicks;
            return this;
        }

        public Builder withRange(double range) {
            this.range = range;
            return this;
        }

        public Builder withLockedSpreadMultiplier(float lockedSpreadMultiplier) {
            this.lockedSpreadMultiplier = lockedSpreadMultiplier;
            return this;
        }

        public Builder withArmourPenetration(float armourPenetration) {
            this.armourPenetration = armourPenetration;
            return this;
        }

        public Builder withShowWeaponHeat(boolean showWeaponHeat) {
            this.showWeaponHeat = showWeaponHeat;
            return this;
        }

        /**
         * Strength is stored as passed and only clamped in build(): 1.4 becomes 1.0, -0.2 becomes
         * 0.0, and 0.55 is kept.
         */
        public Builder withHighlight(int highlightColor, float highlightStrength) {
            this.highlightColor = highlightColor;
            this.highlightStrength = highlightStrength;
            return this;
        }

        /**
         * Any argument may be null. build() replaces each null with its SmartHudSounds
         * counterpart, so passing null for three of them overrides only the fourth.
         */
        public Builder withSounds(ResourceLocation bootSound, ResourceLocation acquireSound, ResourceLocation lockSound, ResourceLocation lockLostSound) {
            this.bootSound = bootSound;
            this.acquireSound = acquireSound;
            this.lockSound = lockSound;
            this.lockLostSound = lockLostSound;
            return this;
        }

        /**
         * Every setter may be called in any order or not at all, because the clamp and the sound
         * fallbacks are applied only here.
         */
        public GunTargetingProfile build() {
            return new GunTargetingProfile(
                this.frameWidth,
                this.frameHeight,
                this.lockDwellTicks,
                this.range,
                this.lockedSpreadMultiplier,
                this.armourPenetration,
                this.showWeaponHeat,
                this.highlightColor,
                Math.max(0.0f, Math.min(1.0f, this.highlightStrength)),
                this.bootSound == null ? SmartHudSounds.BOOT : this.bootSound,
                this.acquireSound == null ? SmartHudSounds.ACQUIRE : this.acquireSound,
                this.lockSound == null ? SmartHudSounds.LOCK : this.lockSound,
                this.lockLostSound == null ? SmartHudSounds.LOCK_LOST : this.lockLostSound
            );
        }
    }
}
