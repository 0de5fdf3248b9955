// Stand-in for Minecraft 1.21.1's MobEffects: only what this project calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> HEAL = register("instant_health", new Instant(MobEffectCategory.BENEFICIAL, 0xF82423, true));
    /**
     * Jump boost, absorption and luck carry no attribute modifiers in this stub, while Minecraft's
     * versions add safe fall distance, max absorption and luck modifiers.
     */
    public static final Holder<MobEffect> JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFDFF84));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new Periodic(MobEffectCategory.BENEFICIAL, 0xCD5CAB, 50, Kind.REGENERATE));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 0x98DAC0));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 0xC2FF66));
    public static final Holder<MobEffect> HUNGER = register("hunger", new Periodic(MobEffectCategory.HARMFUL, 0x587653, 1, Kind.EXHAUST));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new Periodic(MobEffectCategory.HARMFUL, 0x87A363, 25, Kind.POISON));
    public static final Holder<MobEffect> WITHER = register("wither", new Periodic(MobEffectCategory.HARMFUL, 0x736156, 40, Kind.WITHER));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5));
    public static final Holder<MobEffect> SATURATION = register("saturation", new Instant(MobEffectCategory.BENEFICIAL, 0xF82423, true));
    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 0x59C106));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }

    public static void bootstrap() {}

    private enum Kind { REGENERATE, POISON, WITHER, EXHAUST }

    /** Effects that act every {@code interval >> amplifier} ticks. */
    private static final class Periodic extends MobEffect {
        private final int interval;
        private final Kind kind;

        Periodic(MobEffectCategory category, int color, int interval, Kind kind) {
            super(category, color);
            this.interval = interval;
            this.kind = kind;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int every = interval >> amplifier;
            return every <= 0 || duration % every == 0;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            switch (kind) {
                case REGENERATE -> { if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F); }
                case POISON -> { if (entity.getHealth() > 1.0F) entity.hurt(entity.damageSources().magic(), 1.0F); }
                case WITHER -> entity.hurt(entity.damageSources().wither(), 1.0F);
                case EXHAUST -> { if (entity instanceof Player player) player.causeFoodExhaustion(0.005F * (amplifier + 1)); }
            }
            return true;
        }
    }

    /** Instant health, instant damage and saturation. */
    private static final class Instant extends MobEffect {
        private final boolean positive;

        Instant(MobEffectCategory category, int color, boolean positive) {
            super(category, color);
            this.positive = positive;
        }

        @Override
        public boolean isInstantenous() { return true; }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration >= 1; }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            applyInstantenousEffect(null, null, entity, amplifier, 1.0);
            return true;
        }

        @Override
        public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirect, LivingEntity entity, int amplifier, double scale) {
            if (this == SATURATION.value()) {
                // This stub feeds the player on either logical side, while Minecraft skips this on
                // the client.
                if (entity instanceof Player player) player.getFoodData().eat(amplifier + 1, 1.0F);
                return;
            }
            int amount = (int) (scale * (4 << amplifier) + 0.5);
            // Healing is applied to every entity here, while Minecraft instead hurts entities
            // whose heal and harm are inverted, such as undead mobs.
            if (positive) entity.heal(amount);
            else entity.hurt(entity.damageSources().magic(), (float) (int) (scale * (6 << amplifier) + 0.5));
        }
    }
}
