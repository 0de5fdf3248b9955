/*
 * Builds gene bonus data for entity types during data generation. generate() pairs each entity
 * type with a list of gene and tier pairs. The private add turns each pair into a
 * GeneBonusDataEntry made from the gene's id, its Genes.operation and the tier's speciesValue for
 * that gene, then passes the result to the inherited add under the type's registry path. Every
 * type handled that way, plus an explicit list of exempt types, is recorded in touchedEntries. A
 * final scan of the entity type registry then logs a warning for each recorded-nowhere type
 * outside MISC, so it has to run after every add and exemption.
 */
package com.sytenia.fabric.data.gene_bonus_data;

import com.blib.api.common.entity.v1.EntityTypePredicate;
import com.sytenia.Human;
import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.GeneBonusData;
import com.sytenia.common.gameplay.gene.GeneBonusDataEntry;
import com.sytenia.common.gameplay.gene.GeneTier;
import com.sytenia.common.gameplay.gene.Genes;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.just.core.functional.tuple.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * The parent GeneBonusDataProvider is built from the Fabric output and supplies the add(String,
 * GeneBonusData) overload that the private add below delegates to; this subclass contributes only
 * the concrete table.
 */
public class GeneBonusDataSubProvider extends GeneBonusDataProvider {

    /**
     * Holds every entity type that was given bonus data or deliberately exempted. It is read only
     * by the registry scan at the end of generate, through contains, so duplicates would not
     * change the result and only membership matters. It is never cleared, so it keeps whatever
     * earlier calls on this object added.
     */
    private final List<EntityType<?>> touchedEntries = new ArrayList<>();

    /**
     * Only forwards the output to the parent; no entries exist until generate is called.
     */
    public GeneBonusDataSubProvider(FabricDataOutput output) {
        super(output);
    }


    /**
     * Declares the whole table in one pass. The tiers used are WEAKNESS, WEAK, AVERAGE, STRONG and
     * PRIME. A tier is not applied here; it is handed to GeneTier.speciesValue together with the
     * gene, so the stored number depends on both. Entries keep the order their pairs are written
     * in, because the stream map followed by toList preserves encounter order.
     */
    @Override
    protected void generate() {
        // Trace: gene(Genes.ARMOR, GeneTier.PRIME) becomes a Tuple2 with v1 ARMOR and v2 PRIME.
        // The private add then builds a GeneBonusDataEntry from ARMOR.id(), Genes.operation(ARMOR)
        // and PRIME.speciesValue(ARMOR). The whole five-pair list becomes one GeneBonusData stored
        // under the path armadillo.
        add(EntityType.ARMADILLO, List.of(
                gene(Genes.ARMOR, GeneTier.PRIME),
                gene(Genes.ARMOR_TOUGHNESS, GeneTier.STRONG),
                gene(Genes.STURDINESS, GeneTier.AVERAGE),
                gene(Genes.MINING_SPEED, GeneTier.STRONG),
                gene(Genes.BRUSHABLE, GeneTier.PRIME)
        ));
        // The same gene can carry different tiers for different types; LUCK is STRONG here but
        // AVERAGE for CAT. Each entry is computed from its own pair only, so nothing carries over
        // from one type to the next.
        add(EntityType.AXOLOTL, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.AVERAGE),
                gene(Genes.AIR_CAPACITY, GeneTier.STRONG),
                gene(Genes.LUCK, GeneTier.STRONG),
                gene(Genes.REGENERATION, GeneTier.PRIME),
                gene(Genes.COLD_BLOODED, GeneTier.STRONG)
        ));
        add(EntityType.BAT, List.of(
                gene(Genes.LIGHTWEIGHT, GeneTier.AVERAGE),
                gene(Genes.NIGHT_VISION, GeneTier.STRONG)
        ));
        add(EntityType.BEE, List.of(
                gene(Genes.LIGHTWEIGHT, GeneTier.STRONG),
                gene(Genes.TOXIN_RESISTANCE, GeneTier.STRONG),
                gene(Genes.POISON, GeneTier.STRONG),
                gene(Genes.POISONOUS_BARBS, GeneTier.STRONG),
                gene(Genes.HONEY, GeneTier.PRIME)
        ));
        // WEAK and WEAKNESS pairs go through the same conversion as the stronger tiers. Whatever
        // value speciesValue returns for them is decided in GeneTier, not in this table.
        add(EntityType.CAMEL, List.of(
                gene(Genes.STEP_HEIGHT, GeneTier.PRIME),
                gene(Genes.METABOLISM, GeneTier.PRIME),
                gene(Genes.FIRE_RESISTANCE, GeneTier.WEAK),
                gene(Genes.COLD_RESISTANCE, GeneTier.WEAKNESS)
        ));
        add(EntityType.CAT, List.of(
                gene(Genes.FALL_RESISTANCE, GeneTier.PRIME),
                gene(Genes.SNEAK_SPEED, GeneTier.PRIME),
                gene(Genes.STEALTH, GeneTier.STRONG),
                gene(Genes.NIGHT_VISION, GeneTier.PRIME),
                gene(Genes.ATTACK_SPEED, GeneTier.AVERAGE),
                gene(Genes.LUCK, GeneTier.AVERAGE)
        ));
        add(EntityType.CAVE_SPIDER, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.WEAKNESS),
                gene(Genes.TOXIN_RESISTANCE, GeneTier.STRONG),
                gene(Genes.POISON, GeneTier.PRIME)
        ));
        add(EntityType.CHICKEN, List.of(
                gene(Genes.FALL_RESISTANCE, GeneTier.STRONG),
                gene(Genes.LIGHTWEIGHT, GeneTier.PRIME),
                gene(Genes.ACCELERATED_GROWTH, GeneTier.PRIME),
                gene(Genes.RAPID_GESTATION, GeneTier.AVERAGE),
                gene(Genes.FERTILITY, GeneTier.PRIME),
                gene(Genes.EGG_LAYING, GeneTier.PRIME)
        ));
        // Some types carry identical lists, such as this one and the one keyed by SALMON. Each
        // still gets its own entry under its own registry id, so changing one does not change the
        // other.
        add(EntityType.COD, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.AVERAGE),
                gene(Genes.COLD_BLOODED, GeneTier.AVERAGE)
        ));
        // Types from HumanEntityTypes are fetched with get() inside generate, so the lookup
        // happens when generation runs. Their keys are reduced to the path like every other type,
        // so the namespace does not appear in the entry name.
        add(HumanEntityTypes.COLONIST.get(), List.of(
                gene(Genes.LUCK, GeneTier.AVERAGE),
                gene(Genes.INTELLIGENCE, GeneTier.PRIME)
        ));
        add(EntityType.COW, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.WEAK),
                gene(Genes.KNOCKBACK_RESISTANCE, GeneTier.WEAK),
                gene(Genes.BONUS_EMBRYO_COUNT, GeneTier.WEAK),
                gene(Genes.INTELLIGENCE, GeneTier.WEAKNESS),
                gene(Genes.MILKABLE, GeneTier.PRIME),
                gene(Genes.MILK, GeneTier.PRIME)
        ));
        add(EntityType.CREEPER, List.of(
                gene(Genes.STURDINESS, GeneTier.WEAKNESS),
                gene(Genes.ACID_VOLATILITY, GeneTier.STRONG)
        ));
        add(EntityType.DOLPHIN, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.PRIME),
                gene(Genes.AIR_CAPACITY, GeneTier.STRONG)
        ));
        add(EntityType.DONKEY, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.AVERAGE),
                gene(Genes.STEP_HEIGHT, GeneTier.AVERAGE)
        ));
        add(EntityType.ELDER_GUARDIAN, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.STRONG),
                gene(Genes.SWIM_SPEED, GeneTier.STRONG),
                gene(Genes.AIR_CAPACITY, GeneTier.STRONG),
                gene(Genes.THORNS, GeneTier.PRIME)
        ));
        add(EntityType.ENDERMAN, List.of(
                gene(Genes.NIGHT_VISION, GeneTier.AVERAGE),
                gene(Genes.WARP, GeneTier.PRIME)
        ));
        // A one-pair list still produces a full GeneBonusData, here with a single entry. An empty
        // list would give one with no entries, since the stream then maps zero elements.
        add(EntityType.ENDERMITE, List.of(gene(Genes.WARP, GeneTier.STRONG)));
        add(EntityType.EVOKER, List.of(gene(Genes.INTELLIGENCE, GeneTier.STRONG)));
        add(EntityType.FOX, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.AVERAGE),
                gene(Genes.JUMP_HEIGHT, GeneTier.WEAK),
                gene(Genes.SNEAK_SPEED, GeneTier.STRONG),
                gene(Genes.STEALTH, GeneTier.AVERAGE),
                gene(Genes.KEEN_SENSES, GeneTier.STRONG),
                gene(Genes.NIGHT_VISION, GeneTier.AVERAGE),
                gene(Genes.ATTACK_SPEED, GeneTier.PRIME),
                gene(Genes.FORAGER, GeneTier.PRIME),
                gene(Genes.INTELLIGENCE, GeneTier.AVERAGE)
        ));
        add(EntityType.FROG, List.of(
                gene(Genes.JUMP_HEIGHT, GeneTier.STRONG),
                gene(Genes.FALL_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.AIR_CAPACITY, GeneTier.AVERAGE),
                gene(Genes.STEALTH, GeneTier.AVERAGE),
                gene(Genes.COLD_BLOODED, GeneTier.PRIME),
                gene(Genes.BONUS_PARASITE_COUNT, GeneTier.STRONG),
                gene(Genes.ACCELERATED_GROWTH, GeneTier.AVERAGE),
                gene(Genes.FERTILITY, GeneTier.STRONG)
        ));
        add(EntityType.GHAST, List.of(gene(Genes.LIGHTWEIGHT, GeneTier.STRONG)));
        add(EntityType.GLOW_SQUID, List.of(
                gene(Genes.AIR_CAPACITY, GeneTier.WEAK),
                gene(Genes.INK, GeneTier.PRIME)
        ));
        add(EntityType.GOAT, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAK),
                gene(Genes.STEP_HEIGHT, GeneTier.STRONG),
                gene(Genes.JUMP_HEIGHT, GeneTier.STRONG),
                gene(Genes.FALL_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.KNOCKBACK, GeneTier.PRIME),
                gene(Genes.COLD_RESISTANCE, GeneTier.STRONG),
                gene(Genes.ARMOR_PENETRATION, GeneTier.WEAK),
                gene(Genes.MILKABLE, GeneTier.PRIME),
                gene(Genes.MILK, GeneTier.PRIME)
        ));
        add(EntityType.GUARDIAN, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.STRONG),
                gene(Genes.AIR_CAPACITY, GeneTier.AVERAGE),
                gene(Genes.THORNS, GeneTier.STRONG),
                gene(Genes.COLD_BLOODED, GeneTier.AVERAGE)
        ));
        add(EntityType.HOGLIN, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.STRONG),
                gene(Genes.KNOCKBACK_RESISTANCE, GeneTier.STRONG),
                gene(Genes.KNOCKBACK, GeneTier.STRONG),
                gene(Genes.FIRE_RESISTANCE, GeneTier.STRONG),
                gene(Genes.ARMOR_PENETRATION, GeneTier.AVERAGE)
        ));
        add(EntityType.HORSE, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.AVERAGE),
                gene(Genes.MOVE_SPEED, GeneTier.PRIME),
                gene(Genes.STEP_HEIGHT, GeneTier.STRONG),
                gene(Genes.JUMP_HEIGHT, GeneTier.AVERAGE)
        ));
        add(EntityType.ILLUSIONER, List.of(gene(Genes.INTELLIGENCE, GeneTier.STRONG)));
        add(EntityType.LLAMA, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.WEAK),
                gene(Genes.STEP_HEIGHT, GeneTier.WEAK),
                gene(Genes.KEEN_SENSES, GeneTier.WEAK),
                gene(Genes.METABOLISM, GeneTier.AVERAGE),
                gene(Genes.COLD_RESISTANCE, GeneTier.WEAK)
        ));
        add(EntityType.MAGMA_CUBE, List.of(
                gene(Genes.FIRE_RESISTANCE, GeneTier.STRONG),
                gene(Genes.SLIME, GeneTier.PRIME)
        ));
        add(HumanEntityTypes.MARINE.get(), List.of(gene(Genes.INTELLIGENCE, GeneTier.PRIME)));
        add(HumanEntityTypes.MARINE_DOG.get(), List.of(
                gene(Genes.KEEN_SENSES, GeneTier.PRIME),
                gene(Genes.MOVE_SPEED, GeneTier.AVERAGE)
        ));
        // Nothing in this class compares lists across types. A type that lacks a pair another type
        // has, such as MILK, which COW and GOAT get but this type does not, simply gets no entry
        // for that gene.
        add(EntityType.MOOSHROOM, List.of(
                gene(Genes.RADIATION_RESISTANCE, GeneTier.STRONG),
                gene(Genes.MILKABLE, GeneTier.PRIME),
                gene(Genes.BOWL_FEEDING, GeneTier.PRIME),
                gene(Genes.STEW, GeneTier.PRIME)
        ));
        add(EntityType.MULE, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.WEAK),
                gene(Genes.STEP_HEIGHT, GeneTier.AVERAGE)
        ));
        add(EntityType.OCELOT, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.STRONG),
                gene(Genes.FALL_RESISTANCE, GeneTier.STRONG),
                gene(Genes.SNEAK_SPEED, GeneTier.STRONG),
                gene(Genes.STEALTH, GeneTier.PRIME),
                gene(Genes.ATTACK_SPEED, GeneTier.STRONG)
        ));
        add(EntityType.PANDA, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAKNESS),
                gene(Genes.MOVE_SPEED, GeneTier.WEAKNESS),
                gene(Genes.KEEN_SENSES, GeneTier.WEAKNESS),
                gene(Genes.METABOLISM, GeneTier.STRONG)
        ));
        add(EntityType.PARROT, List.of(
                gene(Genes.FALL_RESISTANCE, GeneTier.WEAK),
                gene(Genes.LIGHTWEIGHT, GeneTier.STRONG),
                gene(Genes.LUCK, GeneTier.STRONG),
                gene(Genes.FORAGER, GeneTier.AVERAGE)
        ));
        add(EntityType.PIG, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.WEAKNESS),
                gene(Genes.FORAGER, GeneTier.STRONG),
                gene(Genes.METABOLISM, GeneTier.WEAKNESS),
                gene(Genes.BONUS_EMBRYO_COUNT, GeneTier.PRIME),
                gene(Genes.RAPID_GESTATION, GeneTier.STRONG),
                gene(Genes.INTELLIGENCE, GeneTier.WEAKNESS)
        ));
        add(EntityType.PIGLIN, List.of(
                gene(Genes.KEEN_SENSES, GeneTier.AVERAGE),
                gene(Genes.FIRE_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.INTELLIGENCE, GeneTier.STRONG)
        ));
        add(EntityType.PIGLIN_BRUTE, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.STRONG),
                gene(Genes.FIRE_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.INTELLIGENCE, GeneTier.STRONG)
        ));
        add(EntityType.PILLAGER, List.of(gene(Genes.INTELLIGENCE, GeneTier.STRONG)));
        // PLAYER is added like any mob. Without this call it would reach the registry scan
        // unrecorded and be reported unless its category is MISC.
        add(EntityType.PLAYER, List.of(gene(Genes.INTELLIGENCE, GeneTier.PRIME)));
        add(EntityType.POLAR_BEAR, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.AVERAGE),
                gene(Genes.ATTACK_DAMAGE, GeneTier.AVERAGE),
                gene(Genes.KNOCKBACK_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.KNOCKBACK, GeneTier.WEAK),
                gene(Genes.COLD_RESISTANCE, GeneTier.PRIME)
        ));
        add(EntityType.PUFFERFISH, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAKNESS),
                gene(Genes.POISON, GeneTier.STRONG),
                gene(Genes.POISONOUS_BARBS, GeneTier.PRIME),
                gene(Genes.THORNS, GeneTier.STRONG)
        ));
        add(EntityType.RABBIT, List.of(
                gene(Genes.ARMOR, GeneTier.WEAKNESS),
                gene(Genes.MOVE_SPEED, GeneTier.AVERAGE),
                gene(Genes.JUMP_HEIGHT, GeneTier.PRIME),
                gene(Genes.MINING_SPEED, GeneTier.AVERAGE),
                gene(Genes.LUCK, GeneTier.PRIME),
                gene(Genes.BONUS_EMBRYO_COUNT, GeneTier.STRONG),
                gene(Genes.ACCELERATED_GROWTH, GeneTier.STRONG),
                gene(Genes.RAPID_GESTATION, GeneTier.PRIME)
        ));
        add(EntityType.RAVAGER, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.STRONG),
                gene(Genes.ATTACK_DAMAGE, GeneTier.STRONG),
                gene(Genes.KNOCKBACK_RESISTANCE, GeneTier.PRIME),
                gene(Genes.KNOCKBACK, GeneTier.STRONG),
                gene(Genes.STURDINESS, GeneTier.PRIME),
                gene(Genes.ARMOR_PENETRATION, GeneTier.STRONG)
        ));
        add(EntityType.SALMON, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.AVERAGE),
                gene(Genes.COLD_BLOODED, GeneTier.AVERAGE)
        ));
        add(EntityType.SHEEP, List.of(
                gene(Genes.COLD_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.BONUS_EMBRYO_COUNT, GeneTier.AVERAGE),
                gene(Genes.RAPID_GESTATION, GeneTier.WEAK),
                gene(Genes.SHEARABLE, GeneTier.PRIME)
        ));
        add(EntityType.SHULKER, List.of(
                gene(Genes.ARMOR, GeneTier.WEAK),
                gene(Genes.ARMOR_TOUGHNESS, GeneTier.WEAK),
                gene(Genes.WARP, GeneTier.STRONG)
        ));
        add(EntityType.SILVERFISH, List.of(gene(Genes.MINING_SPEED, GeneTier.STRONG)));
        add(EntityType.SLIME, List.of(
                gene(Genes.REGENERATION, GeneTier.STRONG),
                gene(Genes.SLIME, GeneTier.PRIME)
        ));
        add(EntityType.SNIFFER, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAKNESS),
                gene(Genes.MOVE_SPEED, GeneTier.WEAKNESS),
                gene(Genes.ATTACK_SPEED, GeneTier.WEAKNESS),
                gene(Genes.MINING_SPEED, GeneTier.PRIME),
                gene(Genes.METABOLISM, GeneTier.AVERAGE),
                gene(Genes.BONUS_PARASITE_COUNT, GeneTier.PRIME)
        ));
        add(EntityType.SPIDER, List.of(
                gene(Genes.SNEAK_SPEED, GeneTier.AVERAGE),
                gene(Genes.STEALTH, GeneTier.AVERAGE),
                gene(Genes.NIGHT_VISION, GeneTier.WEAK),
                gene(Genes.ATTACK_SPEED, GeneTier.STRONG),
                gene(Genes.TOXIN_RESISTANCE, GeneTier.PRIME)
        ));
        add(EntityType.SQUID, List.of(
                gene(Genes.SWIM_SPEED, GeneTier.WEAK),
                gene(Genes.AIR_CAPACITY, GeneTier.AVERAGE),
                gene(Genes.INK, GeneTier.PRIME)
        ));
        add(EntityType.STRIDER, List.of(
                gene(Genes.FIRE_RESISTANCE, GeneTier.PRIME),
                gene(Genes.COLD_RESISTANCE, GeneTier.WEAKNESS)
        ));
        add(HumanEntityTypes.TACTICAL_MARINE.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.KEEN_SENSES, GeneTier.AVERAGE)
        ));
        // Repeats the LLAMA list pair for pair. The warning scan checks each registry type on its
        // own, so leaving either one out would get that one reported even though the other is
        // covered.
        add(EntityType.TRADER_LLAMA, List.of(
                gene(Genes.MOVE_SPEED, GeneTier.WEAK),
                gene(Genes.STEP_HEIGHT, GeneTier.WEAK),
                gene(Genes.KEEN_SENSES, GeneTier.WEAK),
                gene(Genes.METABOLISM, GeneTier.AVERAGE),
                gene(Genes.COLD_RESISTANCE, GeneTier.WEAK)
        ));
        add(EntityType.TROPICAL_FISH, List.of(gene(Genes.SWIM_SPEED, GeneTier.AVERAGE)));
        // Each pair yields exactly one entry, so this list produces as many entries as it has
        // pairs, in the order written.
        add(EntityType.TURTLE, List.of(
                gene(Genes.ARMOR, GeneTier.STRONG),
                gene(Genes.ARMOR_TOUGHNESS, GeneTier.STRONG),
                gene(Genes.MOVE_SPEED, GeneTier.WEAKNESS),
                gene(Genes.SWIM_SPEED, GeneTier.STRONG),
                gene(Genes.JUMP_HEIGHT, GeneTier.WEAKNESS),
                gene(Genes.AIR_CAPACITY, GeneTier.PRIME),
                gene(Genes.STURDINESS, GeneTier.AVERAGE),
                gene(Genes.REGENERATION, GeneTier.AVERAGE),
                gene(Genes.COLD_BLOODED, GeneTier.STRONG),
                gene(Genes.BONUS_PARASITE_COUNT, GeneTier.STRONG),
                gene(Genes.ACCELERATED_GROWTH, GeneTier.WEAKNESS),
                gene(Genes.FERTILITY, GeneTier.STRONG),
                gene(Genes.EGG_LAYING, GeneTier.PRIME)
        ));
        // A type passed to add is skipped by the final warning whatever its category; category is
        // only checked for types that were never recorded.
        add(EntityType.VILLAGER, List.of(gene(Genes.INTELLIGENCE, GeneTier.PRIME)));
        add(EntityType.VINDICATOR, List.of(
                gene(Genes.ATTACK_DAMAGE, GeneTier.STRONG),
                gene(Genes.INTELLIGENCE, GeneTier.STRONG)
        ));
        add(EntityType.WANDERING_TRADER, List.of(gene(Genes.INTELLIGENCE, GeneTier.PRIME)));
        add(EntityType.WARDEN, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.STRONG),
                gene(Genes.ATTACK_DAMAGE, GeneTier.STRONG),
                gene(Genes.KNOCKBACK_RESISTANCE, GeneTier.PRIME),
                gene(Genes.KEEN_SENSES, GeneTier.PRIME),
                gene(Genes.NIGHT_VISION, GeneTier.WEAKNESS),
                gene(Genes.STURDINESS, GeneTier.STRONG),
                gene(Genes.ARMOR_PENETRATION, GeneTier.PRIME)
        ));
        add(EntityType.WITCH, List.of(gene(Genes.TOXIN_RESISTANCE, GeneTier.STRONG)));
        add(EntityType.WOLF, List.of(
                gene(Genes.MAX_HEALTH, GeneTier.WEAKNESS),
                gene(Genes.ATTACK_DAMAGE, GeneTier.AVERAGE),
                gene(Genes.KEEN_SENSES, GeneTier.PRIME),
                gene(Genes.ATTACK_SPEED, GeneTier.AVERAGE),
                gene(Genes.COLD_RESISTANCE, GeneTier.AVERAGE),
                gene(Genes.BONUS_EMBRYO_COUNT, GeneTier.AVERAGE),
                gene(Genes.INTELLIGENCE, GeneTier.AVERAGE)
        ));
        // The position of a pair inside a list is free: INTELLIGENCE comes first here and later in
        // other lists. That position is kept in the output entries.
        add(HumanEntityTypes.WY_APE_TROOPER.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.MAX_HEALTH, GeneTier.WEAK)
        ));
        add(HumanEntityTypes.WY_COMMANDO.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAK)
        ));
        add(HumanEntityTypes.WY_ELITE.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.ATTACK_DAMAGE, GeneTier.WEAK)
        ));
        add(HumanEntityTypes.WY_SPEC_OPS_COMMANDO.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.STEALTH, GeneTier.AVERAGE)
        ));
        // This is the last bonus entry. A new type must be added before the registry scan below,
        // or the scan runs before the type is recorded and warns about it.
        add(HumanEntityTypes.WY_SPEC_OPS_ELITE.get(), List.of(
                gene(Genes.INTELLIGENCE, GeneTier.PRIME),
                gene(Genes.STEALTH, GeneTier.AVERAGE)
        ));
        // Entity types intentionally left without gene bonuses
        this.touchedEntries.add(EntityType.ZOMBIE);
        this.touchedEntries.add(EntityType.HUSK);
        this.touchedEntries.add(EntityType.DROWNED);
        this.touchedEntries.add(EntityType.ZOMBIE_VILLAGER);
        this.touchedEntries.add(EntityType.SKELETON);
        this.touchedEntries.add(EntityType.STRAY);
        this.touchedEntries.add(EntityType.BOGGED);
        this.touchedEntries.add(EntityType.WITHER_SKELETON);
        this.touchedEntries.add(EntityType.PHANTOM);
        this.touchedEntries.add(EntityType.ZOMBIFIED_PIGLIN);
        this.touchedEntries.add(EntityType.ZOGLIN);
        this.touchedEntries.add(EntityType.SKELETON_HORSE);
        this.touchedEntries.add(EntityType.ZOMBIE_HORSE);
        this.touchedEntries.add(EntityType.IRON_GOLEM);
        this.touchedEntries.add(EntityType.SNOW_GOLEM);
        this.touchedEntries.add(EntityType.ALLAY);
        this.touchedEntries.add(EntityType.VEX);
        this.touchedEntries.add(EntityType.BLAZE);
        this.touchedEntries.add(EntityType.BREEZE);
        this.touchedEntries.add(EntityType.ENDER_DRAGON);
        this.touchedEntries.add(EntityType.WITHER);
        this.touchedEntries.add(EntityType.GIANT);
        // These direct additions skip the private add, so no GeneBonusData is produced for them.
        // They only make the scan below treat the types as covered, which works only because they
        // are listed before the scan streams the registry. Any registry type outside MISC that is
        // in neither this list nor an add call gets one warning with its full registry id.
        this.touchedEntries.add(EntityType.TADPOLE);

        // Warn about every non-misc entity type that got no gene bonuses
        BuiltInRegistries.ENTITY_TYPE.stream()
                .filter(Predicate.not(this.touchedEntries::contains))
                .filter(entityType -> entityType.getCategory() != MobCategory.MISC)
                .forEach(entityType -> Human.LOGGER.warn("No gene bonuses provided for {}", BuiltInRegistries.ENTITY_TYPE.getKey(entityType)));
    }

    /**
     * Packs a gene and a tier into a Tuple2 so each list reads as pairs. v1 holds the gene and v2
     * the tier, which is the order the private add reads them in.
     */
    private static Tuple2<Gene, GeneTier> gene(Gene gene, GeneTier tier) {
        return new Tuple2<>(gene, tier);
    }

    /**
     * Records the type first and unconditionally, so it counts as covered for the final scan even
     * when its list is empty. It then builds and registers that type's data through the inherited
     * overload.
     */
    private void add(EntityType<?> entityType, List<Tuple2<Gene, GeneTier>> genes) {
        this.touchedEntries.add(entityType);
        // The key is only the path of the registry id, for example armadillo for
        // minecraft:armadillo. EntityTypePredicate.Single wraps this one type. In each entry the
        // operation is looked up from the gene alone, while the value comes from the tier's
        // speciesValue evaluated for that gene.
        add(BuiltInRegistries.ENTITY_TYPE.getKey(entityType).getPath(), new GeneBonusData(
                new EntityTypePredicate.Single(entityType),
                genes.stream().map(entry -> new GeneBonusDataEntry(entry.v1().id(), Genes.operation(entry.v1()), entry.v2().speciesValue(entry.v1()))).toList()
        ));
    }

}
