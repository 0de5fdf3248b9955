/*
 * Supplies English texts for blueprint chips, faction licenses, drive bays, fabricators and the
 * blueprint table, as one consumer run against a Fabric TranslationBuilder. Registered items and
 * blocks are named through their own keys. Tooltips, the container title and screen labels are
 * added under written-out keys that must match, letter for letter, the keys the screens and
 * tooltips ask for. If one doesn't match, the game shows the raw key.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.registry.init.HumanFabrication;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsFabricationProvider {

    /**
     * The .get() calls run only when the generator invokes this lambda, so the fabrication
     * registry must be filled by then.
     */
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = builder -> {
        // the blueprint chip and the two faction licenses
        builder.add(HumanFabrication.BLUEPRINT_CHIP.get(), "Blueprint Chip");
        builder.add(HumanFabrication.USCM_FACTION_LICENSE.get(), "USCM Faction License");
        builder.add(HumanFabrication.WY_FACTION_LICENSE.get(), "Weyland-Yutani Faction License");
        // Takes one argument; for example, Fabricator renders as Prints: Fabricator, and the
        // missing line uses the same slot.
        builder.add("tooltip.avp_human.blueprint_chip.prints", "Prints: %s");
        builder.add("tooltip.avp_human.blueprint_chip.blank", "Blank");
        builder.add("tooltip.avp_human.blueprint_chip.missing", "Prints %s - not installed");
        builder.add("tooltip.avp_human.faction_license.uscm", "Unlocks every USCM fabricator print");
        builder.add("tooltip.avp_human.faction_license.wy", "Unlocks every Weyland-Yutani fabricator print");

        // the blueprint table
        builder.add("container.avp_human.blueprint_table", "Blueprint Table");

        // the drive bays
        builder.add(HumanFabrication.DRIVE_BAY.get(), "Drive Bay");
        builder.add(HumanFabrication.WY_DRIVE_BAY.get(), "Weyland-Yutani Drive Bay");
        builder.add(HumanFabrication.USCM_DRIVE_BAY.get(), "USCM Drive Bay");
        // The two %s are filled in order; 2 and 5 render as 2 SSDs, 5 blueprints inside.
        builder.add("tooltip.avp_human.drive_bay.contents", "%s SSDs, %s blueprints inside");
        builder.add("gui.avp_human.drive_bay.capacity", "%s / %s");
        builder.add("gui.avp_human.drive_bay.greyed", "Greyed out - install another SSD to use this slot");

        // the fabricators
        builder.add(HumanFabrication.FABRICATOR.get(), "Fabricator");
        builder.add(HumanFabrication.WY_FABRICATOR.get(), "Weyland-Yutani Fabricator");
        builder.add(HumanFabrication.USCM_FABRICATOR.get(), "USCM Fabricator");
        builder.add("tooltip.avp_human.fabricator.contents", "%s items stored, %s blueprints inside");

        // the fabricator screen
        builder.add("gui.avp_human.fabricator.subtitle", "FABRICATION TERMINAL");
        builder.add("gui.avp_human.fabricator.brand.bare", "INDUSTRIAL");
        builder.add("gui.avp_human.fabricator.brand.wy", "WEYLAND-YUTANI");
        builder.add("gui.avp_human.fabricator.brand.uscm", "USCM ENGINEERING");
        builder.add("gui.avp_human.fabricator.search", "Search, or @mod");
        builder.add("gui.avp_human.fabricator.tab.print", "PRINT");
        builder.add("gui.avp_human.fabricator.tab.blueprints", "BLUEPRINTS");
        builder.add("gui.avp_human.fabricator.tab.storage", "STORAGE");
        builder.add("gui.avp_human.fabricator.tab.system", "SYSTEM");
        builder.add("gui.avp_human.fabricator.catalogue", "CATALOGUE");
        builder.add("gui.avp_human.fabricator.filter.all", "ALL");
        builder.add("gui.avp_human.fabricator.filter.local", "LOCAL");
        builder.add("gui.avp_human.fabricator.filter.network", "NET");
        builder.add("gui.avp_human.fabricator.empty",
                "NO BLUEPRINTS. ADD CHIPS OR A LICENSE ON BLUEPRINTS, OR CABLE A DRIVE BAY.");
        builder.add("gui.avp_human.fabricator.no_match", "NOTHING MATCHES.");
        builder.add("gui.avp_human.fabricator.catalogue_count", "%s PRINTS");
        builder.add("gui.avp_human.fabricator.materials", "MATERIALS");
        builder.add("gui.avp_human.fabricator.pick", "SELECT A PRINT.");
        builder.add("gui.avp_human.fabricator.calculating", "CALCULATING...");
        builder.add("gui.avp_human.fabricator.need", "NEED");
        builder.add("gui.avp_human.fabricator.have", "HAVE");
        // An argument of 3 renders as 3 SHORT, and left works the same way.
        builder.add("gui.avp_human.fabricator.short", "%s SHORT");
        builder.add("gui.avp_human.fabricator.all_here", "ALL MATERIALS HERE");
        builder.add("gui.avp_human.fabricator.print", "PRINT");
        builder.add("gui.avp_human.fabricator.qty", "QTY");
        builder.add("gui.avp_human.fabricator.stop", "STOP");
        builder.add("gui.avp_human.fabricator.left", "%s LEFT");
        builder.add("gui.avp_human.fabricator.idle_line", "READY");
        builder.add("gui.avp_human.fabricator.blueprints_title", "LOCAL BLUEPRINTS");
        builder.add("gui.avp_human.fabricator.blueprints_help", "CHIPS AND LICENSES HERE ARE THIS FABRICATOR'S OWN.");
        builder.add("gui.avp_human.fabricator.blueprints_shared",
                "DRIVE BAYS ON THE SAME CABLE SHARE THEIRS WITH EVERY FABRICATOR.");
        builder.add("gui.avp_human.fabricator.storage", "STORAGE");
        builder.add("gui.avp_human.fabricator.internal", "INTERNAL");
        builder.add("gui.avp_human.fabricator.connected", "CONNECTED");
        builder.add("gui.avp_human.fabricator.slots", "%s SLOTS");
        builder.add("gui.avp_human.fabricator.internal_hint", "SHIFT-CLICK ITEMS IN. PRINTS USE THESE FIRST.");
        builder.add("gui.avp_human.fabricator.types", "%s TYPES");
        builder.add("gui.avp_human.fabricator.connected_hint",
                "CONNECTED CRATES AND CHESTS. VIEW ONLY: TAKE THEM OUT AT THE CRATE.");
        builder.add("gui.avp_human.fabricator.storage_empty", "PLACE CRATES OR CHESTS AGAINST IT, OR PIPE THEM IN.");
        builder.add("gui.avp_human.fabricator.inventory", "INVENTORY");
        builder.add("gui.avp_human.fabricator.upgrades_title", "UPGRADES");
        builder.add("gui.avp_human.fabricator.power_note", "%s FE/t WHILE PRINTING.");
        builder.add("gui.avp_human.fabricator.speed_note", "SPEED CARDS PRINT FASTER.");
        builder.add("gui.avp_human.fabricator.control", "CONTROL");
        builder.add("gui.avp_human.fabricator.priority", "PRIORITY");
        // The keys end in critical, default and deferrable, while the texts read CRITICAL, NORMAL
        // and LOW, so for two of them the shown word differs from the key's last word.
        builder.add("gui.avp_human.fabricator.priority.critical", "CRITICAL");
        builder.add("gui.avp_human.fabricator.priority.default", "NORMAL");
        builder.add("gui.avp_human.fabricator.priority.deferrable", "LOW");
        builder.add("gui.avp_human.fabricator.redstone", "REDSTONE");
        builder.add("gui.avp_human.fabricator.redstone.ignore", "IGNORE");
        // The high and low keys show RUNS and STOPS, naming what the fabricator does rather than
        // the signal level in the key.
        builder.add("gui.avp_human.fabricator.redstone.high", "RUNS");
        builder.add("gui.avp_human.fabricator.redstone.low", "STOPS");
        builder.add("gui.avp_human.fabricator.redstone_card", "NEEDS A REDSTONE CARD.");
        // Each status is its own full key under status.; for example, status.no_power shows NO
        // POWER.
        builder.add("gui.avp_human.fabricator.status.idle", "IDLE");
        builder.add("gui.avp_human.fabricator.status.printing", "PRINTING");
        builder.add("gui.avp_human.fabricator.status.no_power", "NO POWER");
        builder.add("gui.avp_human.fabricator.status.output_full", "OUTPUT FULL");
        builder.add("gui.avp_human.fabricator.status.missing", "MISSING MATERIALS");
        builder.add("gui.avp_human.fabricator.status.no_blueprint", "BLUEPRINT UNAVAILABLE");
        builder.add("gui.avp_human.fabricator.status.redstone", "HELD BY REDSTONE");

        // the blueprint table
        builder.add("gui.avp_human.blueprint_table.confirm", "CONFIRM");
        builder.add("gui.avp_human.blueprint_table.status.ok", "ITEM WILL BE BROKEN DOWN.");
        builder.add("gui.avp_human.blueprint_table.status.copy", "CHIP WILL BE COPIED.");
        builder.add("gui.avp_human.blueprint_table.status.empty", "ADD AN ITEM OR A CHIP.");
        // no_silicon and not_enough_silicon are separate keys with the same text; removing either
        // makes any text that asks for it show its raw key.
        builder.add("gui.avp_human.blueprint_table.status.no_silicon", "NOT ENOUGH SILICON.");
        builder.add("gui.avp_human.blueprint_table.status.not_enough_silicon", "NOT ENOUGH SILICON.");
        builder.add("gui.avp_human.blueprint_table.status.blank_chip", "BLANK CHIP. NOTHING TO COPY.");
        builder.add("gui.avp_human.blueprint_table.status.unscannable", "INVALID ITEM.");
        builder.add("gui.avp_human.blueprint_table.status.faction", "INVALID ITEM. NEEDS A LICENSE.");
        builder.add("gui.avp_human.blueprint_table.status.has_contents", "EMPTY THIS ITEM FIRST.");
        builder.add("gui.avp_human.blueprint_table.status.no_recipe", "INVALID ITEM. NO RECIPE.");
        builder.add("gui.avp_human.blueprint_table.status.output_full", "TAKE THE CHIPS OUT FIRST.");
        // The hints use normal case, unlike the capitalised status lines above them.
        builder.add("gui.avp_human.blueprint_table.hint.item", "Item to break down, or a blueprint chip to copy");
        builder.add("gui.avp_human.blueprint_table.hint.silicon", "Silicon only");
    };

    /**
     * The private constructor keeps the class from being instantiated; CONSUMER is its only use.
     */
    private EnUsFabricationProvider() {
    }
}
