package com.sytenia.common.gameplay.acid;

import com.sytenia.common.gameplay.freeze.FrozenSolid;
import com.sytenia.common.registry.init.HumanMobEffects;
import com.sytenia.common.util.GeneImmunity;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Effects of acid on entities inside it. Every {@code HIT_INTERVAL_TICKS} ticks an
 * entity takes {@code DAMAGE}, unless its type is tagged {@code avp_alien:acid_immune},
 * it is gene-immune, or it wears boots tagged {@code avp_alien:acid_immune}. Other worn
 * boots take 3–5 durability loss <em>instead</em> of the damage. Nether acid also
 * ignites the entity.
 *
 * <p>Damage uses the {@code avp_alien:acid} damage type, falling back to magic damage
 * when that type is not registered.
 *
 * <p>IRRADIATED acid instead freezes entities as powder snow does (unless they are
 * cold-immune) and applies the {@link HumanMobEffects radiation} effect every hit interval.
 */
public final class AcidEffects {
    private AcidEffects() {
    }

    /** Damage application interval, ~0.5 s. */
    public static final int HIT_INTERVAL_TICKS = 10;
    /** Damage per hit, half a heart. */
    public static final float DAMAGE = 1.0F;
    /** Fire applied by nether acid, 5 s. */
    public static final int IGNITE_TICKS = 100;
    /** Radiation effect duration per hit, 10 s. */
    public static final int RADIATION_TICKS = 200;

    /** The alien acid damage type. */
    private static final ResourceKey<DamageType> ALIEN_ACID = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("avp_alien", "acid"));
    /** Footwear tag that shrugs acid entirely (wearer not hurt, boots not worn down). */
    private static final TagKey<Item> ACID_IMMUNE_ITEMS = TagKey.create(
            Registries.ITEM, ResourceLocation.fromNamespaceAndPath("avp_alien", "acid_immune"));
    /** Entity tag that is immune to acid. */
    private static final TagKey<EntityType<?>> ACID_IMMUNE_ENTITIES = TagKey.create(
            Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "acid_immune"));

    /**
     * Runs every tick for an entity in acid. The order of checks decides which immunity applies to
     * which grade.
     */
    public static void tick(AcidKind kind, ServerLevel level, Entity entity) {
        if (!entity.isAlive()) return;
        // Creative and spectator players are unaffected.
        if (entity instanceof Player player && (player.isCreative() || player.isSpectator())) return;

        // IRRADIATED returns before the entity tag, gene and boot checks, so none of those protect
        // against freezing or radiation. Freezing is applied every tick, not only on the interval.
        if (kind == AcidKind.IRRADIATED) {
            boolean coldImmune = entity instanceof LivingEntity living && FrozenSolid.isImmune(living);
            if (!coldImmune) entity.setIsInPowderSnow(true);
            // Radiation is refreshed every hit interval.
            if (entity instanceof LivingEntity living && entity.tickCount % HIT_INTERVAL_TICKS == 0) {
                living.addEffect(new MobEffectInstance(HumanMobEffects.getRadiationHolder(), RADIATION_TICKS));
            }
            return;
        }

        if (entity.getType().is(ACID_IMMUNE_ENTITIES)) return;
        if (GeneImmunity.acidImmune(entity)) return;

        // Non-living entities have no boots and fall through to direct damage.
        ItemStack boots = entity instanceof LivingEntity living
                ? living.getItemBySlot(EquipmentSlot.FEET) : null;
        // Immune boots block the damage, the boot wear and the nether ignition.
        if (boots != null && boots.is(ACID_IMMUNE_ITEMS)) return;

        // Everything below only happens on the hit interval.
        if (entity.tickCount % HIT_INTERVAL_TICKS != 0) return;

        // An empty feet slot counts as bare feet. Worn boots absorb the hit completely, including
        // the fire from nether acid.
        if (boots != null && !boots.isEmpty()) {
            // nextInt(3) is 0 to 2, so wear is 3, 4 or 5.
            int wear = 3 + level.getRandom().nextInt(3);
            boots.hurtAndBreak(wear, level, null, item -> { });
        } else {
            // Nether acid also sets the entity on fire.
            if (kind == AcidKind.NETHER) entity.igniteForTicks(IGNITE_TICKS);
            // 1.0 damage every 10 ticks comes to 2 damage per second.
            entity.hurt(damageSource(level), DAMAGE);
        }
    }

    /**
     * The alien acid damage source, or a magic one if that damage type is not registered.
     */
    private static DamageSource damageSource(ServerLevel level) {
        Registry<DamageType> types = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        Optional<Holder.Reference<DamageType>> acid = types.getHolder(ALIEN_ACID);
        // Looked up on every hit; uses magic damage whenever the avp_alien acid type is not in the
        // registry.
        return acid.map(DamageSource::new).orElseGet(() -> level.damageSources().magic());
    }
}
