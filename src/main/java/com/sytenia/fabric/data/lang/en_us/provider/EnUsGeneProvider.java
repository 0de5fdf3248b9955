/*
 * Supplies the English text for genes and for the gene items, blocks, screens, effect and game
 * rule when language data is generated. A single consumer, CONSUMER, is handed a Fabric
 * translation builder and adds all of its entries in one pass. Gene entries go through addGene,
 * which writes two keys per gene, a display name and a description, both taken from the Gene
 * object itself. The remaining entries use fixed key strings written out in full. The consumer
 * keeps no state, so every builder passed to it receives the same set of entries.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.gameplay.gene.Gene;
import com.sytenia.common.gameplay.gene.Genes;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

/**
 * Has no instance members; everything it offers is reached through the static CONSUMER field.
 */
public class EnUsGeneProvider {
    /**
     * The lambda adds its entries in source order each time it is run with a builder. It reads and
     * writes nothing outside that builder, so running it against several builders gives each one
     * identical entries.
     */
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = translationBuilder -> {
        // Each gene line adds two entries through addGene, so the seventy-two genes listed here
        // produce 144 keys. Fabric's translation builder throws when a key is added twice, so two
        // genes that yield the same key would stop data generation. Figures in the text, such as
        // 100% is immune or up to +50% damage, are plain strings, and nothing here ties them to
        // the values the gene code actually applies.
        addGene(translationBuilder, Genes.ACID_RESISTANCE, "Acid Resistance", "Takes less damage from acid. 100% is immune.");
        addGene(translationBuilder, Genes.ACID_VOLATILITY, "Acid Volatility", "Makes acid blood explosive. High enough breeds boilers.");
        addGene(translationBuilder, Genes.ACIDIC_BLOOD, "Acidic Blood", "Chance to splash acid on attackers when wounded.");
        addGene(translationBuilder, Genes.ARMOR, "Armor", "Adds armour points.");
        addGene(translationBuilder, Genes.ARMOR_TOUGHNESS, "Armor Toughness", "Adds armour toughness against strong hits.");
        addGene(translationBuilder, Genes.ATTACK_DAMAGE, "Attack Damage", "Adds melee damage.");
        addGene(translationBuilder, Genes.BONUS_EMBRYO_COUNT, "Bonus Embryo Count", "Chance of extra babies when bred.");
        addGene(translationBuilder, Genes.BONUS_PARASITE_COUNT, "Bonus Parasite Count", "Eggs hold extra parasites.");
        addGene(translationBuilder, Genes.COLD_RESISTANCE, "Cold Resistance", "Takes less damage from cold and freezing. 100% is immune.");
        addGene(translationBuilder, Genes.FIRE_RESISTANCE, "Fire Resistance", "Takes less damage from fire and lava. 100% is immune.");
        addGene(translationBuilder, Genes.GENETIC_INTEGRITY, "Genetic Integrity", "Health of the bloodline. Low integrity breeds defects.");
        addGene(translationBuilder, Genes.INTELLIGENCE, "Intelligence", "Mental capacity. On a player: up to 50% more XP from orbs and 30% off enchanting and anvil costs. On a mob: drops up to 50% more XP.");
        addGene(translationBuilder, Genes.KNOCKBACK_RESISTANCE, "Knockback Resistance", "Pushed back less by hits.");
        addGene(translationBuilder, Genes.MAX_HEALTH, "Max Health", "Adds health.");
        addGene(translationBuilder, Genes.MOVE_SPEED, "Move Speed", "Moves faster.");
        addGene(translationBuilder, Genes.POISON, "Poison", "Chance to poison targets on hit.");
        addGene(translationBuilder, Genes.POISONOUS_BARBS, "Poisonous Barbs", "Chance to poison melee attackers.");
        addGene(translationBuilder, Genes.THORNS, "Thorns", "Returns damage to melee attackers.");
        addGene(translationBuilder, Genes.WARP, "Warp", "Teleports away when hurt.");
        addGene(translationBuilder, Genes.SWIM_SPEED, "Swim Speed", "Moves faster in water.");
        addGene(translationBuilder, Genes.STEP_HEIGHT, "Step Height", "Walks up blocks without jumping. No effect on xenomorphs.");
        addGene(translationBuilder, Genes.JUMP_HEIGHT, "Jump Height", "Jumps higher.");
        addGene(translationBuilder, Genes.FALL_RESISTANCE, "Fall Resistance", "Falls further before taking damage.");
        addGene(translationBuilder, Genes.LIGHTWEIGHT, "Lightweight", "Lower gravity: floatier jumps and slower falls.");
        addGene(translationBuilder, Genes.AIR_CAPACITY, "Air Capacity", "Holds breath longer underwater.");
        addGene(translationBuilder, Genes.SNEAK_SPEED, "Sneak Speed", "Moves faster while sneaking.");
        addGene(translationBuilder, Genes.KNOCKBACK, "Knockback", "Hits push targets harder.");
        addGene(translationBuilder, Genes.STURDINESS, "Sturdiness", "Pushed back less by explosions.");
        addGene(translationBuilder, Genes.KEEN_SENSES, "Keen Senses", "Notices targets from further away.");
        addGene(translationBuilder, Genes.MINING_SPEED, "Mining Speed", "Breaks blocks faster.");
        addGene(translationBuilder, Genes.LUCK, "Luck", "Better fishing and luck-weighted loot.");
        addGene(translationBuilder, Genes.ATTACK_SPEED, "Attack Speed", "Recovers full-strength swings faster.");
        addGene(translationBuilder, Genes.ARMOR_PENETRATION, "Armor Penetration", "Attacks ignore part of the target's armour.");
        addGene(translationBuilder, Genes.STEALTH, "Stealth", "Mobs notice the carrier later. 100% is silent footsteps.");
        addGene(translationBuilder, Genes.FORAGER, "Forager", "Extra loot from kills.");
        addGene(translationBuilder, Genes.REGENERATION, "Regeneration", "Heals over time.");
        addGene(translationBuilder, Genes.METABOLISM, "Metabolism", "Hunger drains slower.");
        addGene(translationBuilder, Genes.RADIATION_RESISTANCE, "Radiation Resistance", "Takes less radiation damage. 100% is immune.");
        addGene(translationBuilder, Genes.TOXIN_RESISTANCE, "Toxin Resistance", "Less harmed by poison and wither. 100% is immune.");
        addGene(translationBuilder, Genes.CORROSIVE_DAMAGE, "Corrosive Damage", "Acid hits harder.");
        addGene(translationBuilder, Genes.COLD_BLOODED, "Cold-Blooded", "Reads cooler on predator thermal vision.");
        addGene(translationBuilder, Genes.ACCELERATED_GROWTH, "Accelerated Growth", "Grows up and molts faster.");
        addGene(translationBuilder, Genes.RAPID_GESTATION, "Rapid Gestation", "Shorter embryo time and breeding cooldown.");
        addGene(translationBuilder, Genes.FERTILITY, "Fertility", "Queens lay eggs faster.");
        addGene(translationBuilder, Genes.NIGHT_VISION, "Night Vision", "Sees in the dark.");
        addGene(translationBuilder, Genes.BERSERKER, "Berserker", "Hits harder the more hurt it is: up to +50% damage.");
        addGene(translationBuilder, Genes.HEMOPHAGE, "Hemophage", "Heals a fifth of the damage it deals.");
        addGene(translationBuilder, Genes.AMBUSHER, "Ambusher", "Mobs do not notice it until it is close.");
        addGene(translationBuilder, Genes.REACH, "Reach", "Reaches blocks and mobs 1.5 blocks further.");
        addGene(translationBuilder, Genes.LEAPER, "Leaper", "Jumps higher and takes no fall damage.");
        addGene(translationBuilder, Genes.MOONWALKER, "Moonwalker", "Half gravity: floaty jumps, slow falls, no fall damage.");
        addGene(translationBuilder, Genes.AMPHIBIOUS, "Amphibious", "Breathes underwater and mines there at full speed.");
        addGene(translationBuilder, Genes.PHASE_STEP, "Phase Step", "Blinks away from a hit instead of warping at random.");
        addGene(translationBuilder, Genes.CLIMBING, "Climbing", "Climbs walls like a spider.");
        addGene(translationBuilder, Genes.PHOTOSYNTHESIS, "Photosynthesis", "Open sunlight restores hunger. Does not heal.");
        addGene(translationBuilder, Genes.ECHOLOCATION, "Echolocation", "Senses nearby creatures through walls.");
        addGene(translationBuilder, Genes.VOLATILE_ACID, "Volatile Acid", "Bursts in an acid splash when it dies.");
        addGene(translationBuilder, Genes.PHOTOPHOBIA, "Photophobia", "Weakened and slowed in bright light.");
        addGene(translationBuilder, Genes.BRITTLE_ARMOR, "Brittle Armor", "A quarter less armour.");
        addGene(translationBuilder, Genes.HAEMOPHILIA, "Haemophilia", "Harmful effects last half again as long.");
        addGene(translationBuilder, Genes.STERILE, "Sterile", "Cannot breed. Queens lay at half speed.");
        addGene(translationBuilder, Genes.SHORT_LIVED, "Short-Lived", "All healing is halved.");
        addGene(translationBuilder, Genes.MILKABLE, "Milkable", "Use a bucket on it to collect its substance.");
        addGene(translationBuilder, Genes.BOWL_FEEDING, "Bowl-feeding", "Use a bowl on it for mushroom stew.");
        addGene(translationBuilder, Genes.SHEARABLE, "Shearable", "Shear it for its wool, hide or fur.");
        addGene(translationBuilder, Genes.BRUSHABLE, "Brushable", "Brush it for what grows on it, like an armadillo's scutes.");
        addGene(translationBuilder, Genes.EGG_LAYING, "Egg-laying", "Lays eggs on its own.");
        addGene(translationBuilder, Genes.MILK, "Milk", "A bucket draws milk.");
        addGene(translationBuilder, Genes.STEW, "Stew", "A bowl draws mushroom stew.");
        addGene(translationBuilder, Genes.SLIME, "Slime", "A bucket draws slime. It places a slime block.");
        addGene(translationBuilder, Genes.HONEY, "Honey", "A bucket draws honey.");
        addGene(translationBuilder, Genes.INK, "Ink", "A bucket draws ink.");

        // The two bucket entries form a pair: a base name and a pattern whose %s is filled with a
        // substance name when shown, so an argument of Honey renders as Bucket of Honey.
        translationBuilder.add("item.avp_human.substance_bucket", "Substance Bucket");
        translationBuilder.add("item.avp_human.substance_bucket.of", "Bucket of %s");
        // gui keys hold on-screen labels and messages rather than item or block names, so they are
        // looked up by the screen code and not by the registry.
        translationBuilder.add("gui.avp_human.harvest_wheel", "COLLECT");
        translationBuilder.add("gui.avp_human.gene_reader", "Gene Reader");
        translationBuilder.add("item.avp_human.empty_gene_tube", "Empty Gene Tube");
        translationBuilder.add("item.avp_human.gene_tube", "Gene Tube");
        translationBuilder.add("item.avp_human.genetic_research", "Genetic Research");
        translationBuilder.add("block.avp_human.geneticist_station", "Geneticist Station");
        translationBuilder.add("block.avp_human.gene_storage", "Gene Storage");
        // Each machine here has a base block plus W-Y and USCM variants, so each machine type
        // needs three name keys; a new variant needs its own matching line, or it shows its raw
        // key.
        translationBuilder.add("block.avp_human.wy_gene_storage", "W-Y Gene Storage");
        translationBuilder.add("block.avp_human.uscm_gene_storage", "USCM Gene Storage");
        // These are status messages shown when a machine refuses an action, kept separate from the
        // block names so they can change on their own.
        translationBuilder.add("gui.avp_human.gene_storage.full", "Gene Storage is full");
        translationBuilder.add("gui.avp_human.gene_storage.no_power", "Gene Storage has no power");
        translationBuilder.add("block.avp_human.gene_analyzer", "Gene Analyzer");
        translationBuilder.add("block.avp_human.wy_gene_analyzer", "W-Y Gene Analyzer");
        translationBuilder.add("block.avp_human.uscm_gene_analyzer", "USCM Gene Analyzer");
        translationBuilder.add("gui.avp_human.gene_analyzer.no_power", "Gene Analyzer has no power");
        translationBuilder.add("gui.avp_human.gene_analyzer.tray_full", "The tray already holds a sample");
        translationBuilder.add("block.avp_human.gene_separator", "Gene Separator");
        translationBuilder.add("block.avp_human.wy_gene_separator", "W-Y Gene Separator");
        translationBuilder.add("block.avp_human.uscm_gene_separator", "USCM Gene Separator");
        translationBuilder.add("block.avp_human.gene_recombinator", "Gene Recombinator");
        translationBuilder.add("block.avp_human.wy_gene_recombinator", "W-Y Gene Recombinator");
        translationBuilder.add("block.avp_human.uscm_gene_recombinator", "USCM Gene Recombinator");
        translationBuilder.add("gui.avp_human.gene_recombinator.no_room", "No empty holder for that tube");
        translationBuilder.add("block.avp_human.gene_splicer", "Gene Splicer");
        translationBuilder.add("block.avp_human.wy_gene_splicer", "W-Y Gene Splicer");
        translationBuilder.add("block.avp_human.uscm_gene_splicer", "USCM Gene Splicer");
        translationBuilder.add("gui.avp_human.gene_splicer.no_room", "No empty holder, or that gene is already in");

        // The effect key follows the effect.namespace.name pattern and names the status effect in
        // the effect display.
        translationBuilder.add("effect.avp_human.gene_infusion", "Gene Infusion");
        // Game-rule keys use gamerule. followed by the exact rule name with no mod namespace, and
        // the matching .description key holds the longer explanation, so both must be renamed
        // together with the rule.
        translationBuilder.add("gamerule.humanPlayerGeneInjection", "Player Gene Injection");
        translationBuilder.add("gamerule.humanPlayerGeneInjection.description", "Players can inject themselves with a syringe: every gene in it for 3 days, one infusion at a time.");
        translationBuilder.add("item.avp_human.cleanser", "Cleanser");
        // In these strings %s takes an argument and %% prints a single percent sign, so an
        // argument of 10 shows as +10% integrity.
        translationBuilder.add("item.avp_human.cleanser.tooltip.bonus", "+%s%% integrity for one syringe");
        translationBuilder.add("item.avp_human.cleanser.tooltip.use", "Use it with a syringe in a Geneticist Station");
        translationBuilder.add("item.avp_human.syringe.cleansed", "Cleansed: +%s%% integrity");
        translationBuilder.add("container.avp_human.geneticist_station", "Geneticist Station");
        // The station labels take their %s at display time; for example, the left entry with 30
        // reads 30 SEC LEFT, and INJECT %s with a gene name reads INJECT followed by that name.
        translationBuilder.add("gui.avp_human.geneticist_station.cleanse", "CLEANSE %s");
        translationBuilder.add("gui.avp_human.geneticist_station.inject", "INJECT %s");
        translationBuilder.add("gui.avp_human.geneticist_station.net", "NET %s");
        translationBuilder.add("gui.avp_human.geneticist_station.pure_shot", "PURE SHOT");
        translationBuilder.add("gui.avp_human.geneticist_station.already", "ALREADY");
        translationBuilder.add("gui.avp_human.geneticist_station.cleansed", "CLEANSED");
        translationBuilder.add("gui.avp_human.geneticist_station.one_only", "ONE ONLY");
        translationBuilder.add("gui.avp_human.geneticist_station.used_once", "USED ONCE");
        translationBuilder.add("gui.avp_human.geneticist_station.left", "%s SEC LEFT");
        translationBuilder.add("gui.avp_human.geneticist_station.done", "DONE");
        translationBuilder.add("gui.avp_human.geneticist_station.add_cleanser", "ADD CLEANSER");
        translationBuilder.add("gui.avp_human.geneticist_station.add_syringe", "ADD SYRINGE");
        translationBuilder.add("gui.avp_human.geneticist_station.output_full", "TAKE OUTPUT");
        translationBuilder.add("gui.avp_human.geneticist_station.empty", "ADD BOTH");
        // The hint entries describe what each input slot accepts, matching the add_syringe and
        // add_cleanser prompts above.
        translationBuilder.add("gui.avp_human.geneticist_station.hint.syringe", "A syringe - filled or empty");
        translationBuilder.add("gui.avp_human.geneticist_station.hint.cleanser", "A cleanser");
        translationBuilder.add("item.avp_human.geneticist_goggles", "Geneticist Goggles");
        translationBuilder.add("item.avp_human.geneticist_lab_coat", "Lab Coat");
        translationBuilder.add("item.avp_human.geneticist_coat_tails", "Lab Coat Tails");
        translationBuilder.add("entity.avp_human.colonist.geneticist", "Geneticist");
        // These five keys use a gene.avp prefix unlike the avp_human keys above, so they are
        // looked up under that exact text and must be kept as written.
        translationBuilder.add("gene.avp.loot.desc", "Drops extra of this item when it dies.");
        translationBuilder.add("gene.avp.product.shear.desc", "Shearing it gives this item.");
        translationBuilder.add("gene.avp.product.brush.desc", "Brushing it gives this item.");
        translationBuilder.add("gene.avp.product.bowl.desc", "Feeding it a bowl gives this stew.");
        translationBuilder.add("gene.avp.product.milk.desc", "A bucket draws this from it.");
    };

    /**
     * Both keys come from the Gene object, so the strings never need to be spelled out here and
     * stay in line with however Gene builds them. The name and the description must differ,
     * because Fabric's builder throws on a repeated key.
     */
    private static void addGene(FabricLanguageProvider.TranslationBuilder translationBuilder,
                                Gene gene,
                                String name,
                                String description) {
        translationBuilder.add(gene.getTranslationKey(), name);
        translationBuilder.add(gene.getDescriptionKey(), description);
    }
}
