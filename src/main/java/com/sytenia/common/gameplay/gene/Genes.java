/*
 * Builds the fixed list of genes as static constants, each made by register, which hands a
 * clamping transformer to a gene factory, gets the gene back from GeneRegistry, and records its
 * Spec and name in two lookup maps. The private helpers set per-kind defaults: attribute genes
 * bind a game attribute, simple genes carry only a value, and advanced, defect and harvest genes
 * are switches clamped to 0..1. The public queries read SPECS and fall back to defaults for genes
 * that have no spec. The maps are filled during static initialization, in declaration order, on
 * first use of the class.
 */
package com.sytenia.common.gameplay.gene;

import com.alien.common.gameplay.entity.living.alien.ovomorph.Ovomorph;
import com.sytenia.HumanResources;
import com.sytenia.common.model.GeneCarrier;
import com.sytenia.common.registry.init.HumanGeneAnalyzer;
import com.sytenia.common.registry.init.HumanGeneReader;
import com.sytenia.common.registry.init.HumanGeneRecombinator;
import com.sytenia.common.registry.init.HumanGeneSeparator;
import com.sytenia.common.registry.init.HumanGeneSplicer;
import com.sytenia.common.registry.init.HumanGeneStorage;
import com.sytenia.common.registry.init.HumanGeneSync;
import com.sytenia.common.registry.init.HumanGeneTubes;
import com.sytenia.common.registry.init.HumanGeneticist;
import com.sytenia.common.registry.init.HumanHarvest;
import com.sytenia.compatibility.avp_alien.AVPAlien;
import com.just.core.functional.function.Function2;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class Genes {
    /**
     * A LinkedHashMap is used, so iterating specs() follows the declaration order of the constants
     * below; putSpec can later overwrite entries.
     */
    private static final Map<Gene, Spec> SPECS = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Keys are the bare names passed to register, such as "armor", not namespaced ids; a repeated
     * name would replace the earlier gene.
     */
    private static final Map<String, Gene> BY_NAME = new HashMap<>();

    /**
     * For simple and attribute genes the cap is also the clamp bound, so ACID_RESISTANCE values
     * are held within -1 to 1.
     */
    public static final Gene ACID_RESISTANCE = simple("acid_resistance", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene ACID_VOLATILITY = simple("acid_volatility", GeneOperationType.MULTIPLICATIVE, 1, Who.MOBS);
    public static final Gene ACIDIC_BLOOD = simple("acidic_blood", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene ARMOR = attribute("armor", Attributes.ARMOR, GeneOperationType.ADDITIVE, 12, Who.ALL);
    public static final Gene ARMOR_TOUGHNESS = attribute("armor_toughness", Attributes.ARMOR_TOUGHNESS, GeneOperationType.ADDITIVE, 8, Who.ALL);
    public static final Gene ATTACK_DAMAGE = attribute("attack_damage", Attributes.ATTACK_DAMAGE, GeneOperationType.ADDITIVE, 8, Who.ALL);
    public static final Gene BONUS_EMBRYO_COUNT = simple("bonus_embryo_count", GeneOperationType.ADDITIVE, 2, Who.MOBS);
    /**
     * Unlike the symmetric stat genes, this one clamps to 0..2, and it is built as Gene.Effect so
     * that handleBonusParasiteCount runs for it.
     */
    public static final Gene BONUS_PARASITE_COUNT = register(
        "bonus_parasite_count", new Spec(GeneOperationType.ADDITIVE, 2, Who.MOBS), clampTransformer(2d, 0d), transformer -> new Gene.Effect(HumanResources.location("bonus_parasite_count"), Genes::handleBonusParasiteCount, transformer)
    );
    public static final Gene COLD_RESISTANCE = simple("cold_resistance", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene FIRE_RESISTANCE = simple("fire_resistance", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    /**
     * The clamp range depends on the operation rather than the cap. An additive value of 150
     * becomes 100 and -500 becomes -300, while a multiplicative 5 becomes 3; cap() still reports
     * 3.
     */
    public static final Gene GENETIC_INTEGRITY = register(
        "genetic_integrity",
        new Spec(GeneOperationType.ADDITIVE, 3, Who.ALL),
        (value, operation) -> switch (operation) {
            case ADDITIVE -> Math.clamp(value, -300d, 100d);
            case MULTIPLICATIVE -> Math.clamp(value, -3d, 3d);
        },
        transformer -> new Gene.Simple(HumanResources.location("genetic_integrity"), transformer)
    );
    public static final Gene INTELLIGENCE = simple("intelligence", GeneOperationType.ADDITIVE, 100, Who.ALL);
    public static final Gene KNOCKBACK_RESISTANCE = attribute("knockback_resistance", Attributes.KNOCKBACK_RESISTANCE, GeneOperationType.ADDITIVE, 0.8, Who.ALL);
    public static final Gene MAX_HEALTH = attribute("max_health", Attributes.MAX_HEALTH, GeneOperationType.ADDITIVE, 20, Who.ALL);
    public static final Gene MOVE_SPEED = attribute("move_speed", Attributes.MOVEMENT_SPEED, GeneOperationType.MULTIPLICATIVE, 0.4, Who.ALL);
    public static final Gene POISON = simple("poison", GeneOperationType.MULTIPLICATIVE, 0.6, Who.MOBS);
    public static final Gene POISONOUS_BARBS = simple("poisonous_barbs", GeneOperationType.MULTIPLICATIVE, 0.6, Who.ALL);
    public static final Gene THORNS = simple("thorns", GeneOperationType.ADDITIVE, 4, Who.ALL);
    public static final Gene WARP = simple("warp", GeneOperationType.ADDITIVE, 1, Who.ALL);
    public static final Gene SWIM_SPEED = attribute("swim_speed", Attributes.WATER_MOVEMENT_EFFICIENCY, GeneOperationType.ADDITIVE, 1, Who.ALL);
    public static final Gene STEP_HEIGHT = attribute("step_height", Attributes.STEP_HEIGHT, GeneOperationType.ADDITIVE, 1, Who.ALL);
    public static final Gene JUMP_HEIGHT = attribute("jump_height", Attributes.JUMP_STRENGTH, GeneOperationType.ADDITIVE, 0.3, Who.ALL);
    public static final Gene FALL_RESISTANCE = attribute("fall_resistance", Attributes.SAFE_FALL_DISTANCE, GeneOperationType.ADDITIVE, 8, Who.ALL);
    /**
     * Passes a scale of -1 to Gene.Attribute, where every other attribute gene gets the default of
     * 1.
     */
    public static final Gene LIGHTWEIGHT = attribute("lightweight", Attributes.GRAVITY, GeneOperationType.MULTIPLICATIVE, 0.5, Who.ALL, -1d);
    public static final Gene AIR_CAPACITY = attribute("air_capacity", Attributes.OXYGEN_BONUS, GeneOperationType.ADDITIVE, 4, Who.ALL);
    public static final Gene SNEAK_SPEED = attribute("sneak_speed", Attributes.SNEAKING_SPEED, GeneOperationType.ADDITIVE, 0.5, Who.PLAYERS);
    public static final Gene KNOCKBACK = attribute("knockback", Attributes.ATTACK_KNOCKBACK, GeneOperationType.ADDITIVE, 2, Who.ALL);
    public static final Gene STURDINESS = attribute("sturdiness", Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, GeneOperationType.ADDITIVE, 0.8, Who.ALL);
    public static final Gene KEEN_SENSES = attribute("keen_senses", Attributes.FOLLOW_RANGE, GeneOperationType.MULTIPLICATIVE, 0.5, Who.MOBS);
    public static final Gene MINING_SPEED = attribute("mining_speed", Attributes.BLOCK_BREAK_SPEED, GeneOperationType.MULTIPLICATIVE, 0.5, Who.PLAYERS);
    public static final Gene LUCK = attribute("luck", Attributes.LUCK, GeneOperationType.ADDITIVE, 2, Who.PLAYERS);
    public static final Gene ATTACK_SPEED = attribute("attack_speed", Attributes.ATTACK_SPEED, GeneOperationType.MULTIPLICATIVE, 0.4, Who.PLAYERS);
    public static final Gene ARMOR_PENETRATION = simple("armor_penetration", GeneOperationType.MULTIPLICATIVE, 0.6, Who.ALL);
    public static final Gene STEALTH = simple("stealth", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene FORAGER = simple("forager", GeneOperationType.MULTIPLICATIVE, 0.5, Who.PLAYERS);
    public static final Gene REGENERATION = simple("regeneration", GeneOperationType.ADDITIVE, 0.5, Who.ALL);
    public static final Gene METABOLISM = simple("metabolism", GeneOperationType.MULTIPLICATIVE, 0.5, Who.PLAYERS);
    public static final Gene RADIATION_RESISTANCE = simple("radiation_resistance", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene TOXIN_RESISTANCE = simple("toxin_resistance", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene CORROSIVE_DAMAGE = simple("corrosive_damage", GeneOperationType.MULTIPLICATIVE, 1, Who.MOBS);
    public static final Gene COLD_BLOODED = simple("cold_blooded", GeneOperationType.MULTIPLICATIVE, 1, Who.ALL);
    public static final Gene ACCELERATED_GROWTH = simple("accelerated_growth", GeneOperationType.MULTIPLICATIVE, 1, Who.MOBS);
    public static final Gene RAPID_GESTATION = simple("rapid_gestation", GeneOperationType.MULTIPLICATIVE, 0.5, Who.MOBS);
    public static final Gene FERTILITY = simple("fertility", GeneOperationType.MULTIPLICATIVE, 1, Who.MOBS);
    public static final Gene NIGHT_VISION = simple("night_vision", GeneOperationType.MULTIPLICATIVE, 1, Who.PLAYERS);
    /**
     * Advanced genes are additive switches with cap 1, clamped to 0..1 and tagged ADVANCED.
     */
    public static final Gene BERSERKER = advanced("berserker", Who.ALL);
    public static final Gene HEMOPHAGE = advanced("hemophage", Who.ALL);
    public static final Gene AMBUSHER = advanced("ambusher", Who.ALL);
    public static final Gene REACH = advanced("reach", Who.PLAYERS);
    public static final Gene LEAPER = advanced("leaper", Who.ALL);
    public static final Gene MOONWALKER = advanced("moonwalker", Who.ALL);
    public static final Gene AMPHIBIOUS = advanced("amphibious", Who.ALL);
    public static final Gene PHASE_STEP = advanced("phase_step", Who.ALL);
    public static final Gene CLIMBING = advanced("climbing", Who.PLAYERS);
    public static final Gene PHOTOSYNTHESIS = advanced("photosynthesis", Who.PLAYERS);
    public static final Gene ECHOLOCATION = advanced("echolocation", Who.PLAYERS);
    public static final Gene VOLATILE_ACID = advanced("volatile_acid", Who.ALL);
    /**
     * Defects apply to every kind of entity and use the same 0..1 switch form under the DEFECT
     * category.
     */
    public static final Gene PHOTOPHOBIA = defect("photophobia");
    public static final Gene BRITTLE_ARMOR = defect("brittle_armor");
    public static final Gene HAEMOPHILIA = defect("haemophilia");
    public static final Gene STERILE = defect("sterile");
    public static final Gene SHORT_LIVED = defect("short_lived");
    /**
     * Harvest genes follow the defect pattern but are tagged HARVEST.
     */
    public static final Gene MILKABLE = harvest("milkable");
    public static final Gene BOWL_FEEDING = harvest("bowl_feeding");
    public static final Gene SHEARABLE = harvest("shearable");
    public static final Gene BRUSHABLE = harvest("brushable");
    public static final Gene EGG_LAYING = harvest("egg_laying");
    public static final Gene MILK = harvest("milk");
    public static final Gene STEW = harvest("stew");
    public static final Gene SLIME = harvest("slime");
    public static final Gene HONEY = harvest("honey");
    public static final Gene INK = harvest("ink");

    public static void initialize() {
        // Touches each registry class so its static initialization runs.
        HumanHarvest.initialize();
        HumanGeneSync.initialize();
        HumanGeneReader.initialize();
        HumanGeneTubes.initialize();
        HumanGeneticist.initialize();
        HumanGeneStorage.initialize();
        HumanGeneAnalyzer.initialize();
        HumanGeneSeparator.initialize();
        HumanGeneRecombinator.initialize();
        HumanGeneSplicer.initialize();
    }

    /**
     * A gene with no recorded spec is reported as STAT.
     */
    public static Category category(Gene gene) {
        var spec = SPECS.get(gene);
        return spec == null ? Category.STAT : spec.category;
    }

    /**
     * Read-only view over the live map, so later putSpec calls show through it.
     */
    public static Map<Gene, Spec> specs() {
        return Collections.unmodifiableMap(SPECS);
    }

    /**
     * Returns null for a gene with no spec, unlike the sibling queries, which substitute defaults.
     */
    public static Spec spec(Gene gene) {
        return SPECS.get(gene);
    }

    /**
     * ADDITIVE is the fallback for genes without a spec.
     */
    public static GeneOperationType operation(Gene gene) {
        var spec = SPECS.get(gene);
        return spec == null ? GeneOperationType.ADDITIVE : spec.operation;
    }

    /**
     * Double.MAX_VALUE is the fallback, so a gene with no spec has no cap here.
     */
    public static double cap(Gene gene) {
        var spec = SPECS.get(gene);
        return spec == null ? Double.MAX_VALUE : spec.cap;
    }

    /**
     * Replacing a spec changes what category, operation and cap return. The transformer captured
     * at registration keeps its original clamp bounds.
     */
    public static void putSpec(Gene gene, Spec spec) {
        SPECS.put(gene, spec);
    }

    /**
     * Returns null for unknown names; genes given a spec through putSpec are not added to this
     * index.
     */
    public static Gene byName(String name) {
        return BY_NAME.get(name);
    }

    private static Gene attribute(String name, Holder<Attribute> attribute, GeneOperationType operation, double cap, Who who) {
        // Uses a scale of 1, which is the plain attribute case.
        return attribute(name, attribute, operation, cap, who, 1);
    }

    private static Gene attribute(String name, Holder<Attribute> attribute, GeneOperationType operation, double cap, Who who, double scale) {
        // The clamp is symmetric around zero. For ARMOR with cap 12, a value of 20 becomes 12 and
        // -15 becomes -12. The gene id comes from the name through HumanResources.location.
        return register(name, new Spec(operation, cap, who), clampTransformer(cap, -cap), transformer -> new Gene.Attribute(HumanResources.location(name), attribute, transformer, scale));
    }

    /**
     * Same symmetric clamp as attribute genes, but the resulting Gene.Simple is tied to no
     * attribute.
     */
    private static Gene simple(String name, GeneOperationType operation, double cap, Who who) {
        return register(name, new Spec(operation, cap, who), clampTransformer(cap, -cap), transformer -> new Gene.Simple(HumanResources.location(name), transformer));
    }

    /**
     * Additive with cap 1 and a 0..1 clamp, so the gene acts as a present-or-absent flag.
     */
    private static Gene advanced(String name, Who who) {
        return register(name, new Spec(GeneOperationType.ADDITIVE, 1, who, Category.ADVANCED), clampTransformer(1d, 0d), transformer -> new Gene.Simple(HumanResources.location(name), transformer));
    }

    private static Gene harvest(String name) {
        return register(name, new Spec(GeneOperationType.ADDITIVE, 1, Who.ALL, Category.HARVEST), clampTransformer(1d, 0d), transformer -> new Gene.Simple(HumanResources.location(name), transformer));
    }

    private static Gene defect(String name) {
        return register(name, new Spec(GeneOperationType.ADDITIVE, 1, Who.ALL, Category.DEFECT), clampTransformer(1d, 0d), transformer -> new Gene.Simple(HumanResources.location(name), transformer));
    }

    /**
     * Takes max before min but passes them to Math.clamp in min, max order. Math.clamp throws if
     * min exceeds max, so every call site passes max ≥ min; the transformer ignores the operation.
     */
    private static Function2<Double, GeneOperationType, Double> clampTransformer(double max, double min) {
        return (value, operation) -> Math.clamp(value, min, max);
    }

    /**
     * The factory receives the transformer so the built gene holds it. The object returned by
     * GeneRegistry is then the key for SPECS and the value for BY_NAME, which is why both puts
     * come after registration.
     */
    private static Gene register(String name, Spec spec, Function2<Double, GeneOperationType, Double> transformer, Function<Function2<Double, GeneOperationType, Double>, Gene> factory) {
        var gene = GeneRegistry.register(() -> factory.apply(transformer));
        SPECS.put(gene, spec);
        BY_NAME.put(name, gene);
        return gene;
    }

    /**
     * Effect handler for BONUS_PARASITE_COUNT. It grows an Ovomorph and sets how many parasites it
     * may spawn from the gene's active value.
     */
    private static void handleBonusParasiteCount(LivingEntity entity) {
        // Does nothing when the AVP alien mod is absent or the entity is not an Ovomorph.
        if (!AVPAlien.MOD.isLoaded()) return;
        if (entity instanceof Ovomorph ovomorph) {
            var scale = ovomorph.getAttribute(Attributes.SCALE);
            // Entities without a scale attribute are left unchanged.
            if (scale == null) return;
            // Relies on every Ovomorph implementing GeneCarrier; otherwise the cast throws
            // ClassCastException.
            var containers = ((GeneCarrier) ovomorph).getOrCreateGeneManager().getGeneContainer();
            double count = containers.getActiveGeneMap().getValue(Genes.BONUS_PARASITE_COUNT);
            // Reusing the gene's id as the modifier id means each call replaces the previous scale
            // bonus instead of stacking. The bonus is half the count, so a count of 2 adds 1.0 to
            // scale.
            var modifier = new AttributeModifier(
                Genes.BONUS_PARASITE_COUNT.id(), count / 2, AttributeModifier.Operation.ADD_VALUE
            );
            // With the count clamped to 0..2, the spawn limit ranges from 1 to 3. Fractions
            // truncate, so 1.5 gives (int) 2.5 = 2.
            ovomorph.maxSpawnCount.set((byte) (int) (1 + count));
            scale.addOrReplacePermanentModifier(modifier);
        }
    }

    /**
     * Which entities a gene is meant for; in this class it is only stored in Spec.
     */
    public enum Who {
        ALL, MOBS, PLAYERS
    }

    public enum Category {
        /**
         * None of the factories here produces LOOT.
         */
        STAT, ADVANCED, DEFECT, LOOT, HARVEST
    }

    /**
     * Per-gene metadata behind the query methods; cap is reported by cap() and is separate from
     * any clamp held by the gene's transformer.
     */
    public record Spec(GeneOperationType operation, double cap, Who who, Category category) {
        /**
         * Shorthand for stat genes that defaults the category to STAT.
         */
        public Spec(GeneOperationType operation, double cap, Who who) {
            this(operation, cap, who, Category.STAT);
        }
    }
}
