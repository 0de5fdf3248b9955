/*
 * Supplies the English names for the chemical fluids, buckets, tanks, vaporizers, distributors and
 * vapors, plus the distributor screen and chem thrower texts, as one consumer that a Fabric
 * language data generator hands its TranslationBuilder. Entries come in two kinds: add with a
 * registered block or item takes the key from that object, and add with a string writes the given
 * key exactly as written. Fabric's builder rejects a key added twice, so each key appears once
 * here.
 */
package com.sytenia.fabric.data.lang.en_us.provider;

import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanVaporizer;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.datagen.v1.provider.FabricLanguageProvider;

public final class EnUsChemicalsProvider {

    /**
     * The .get() lookups sit inside the lambda, so they run when the generator calls accept, not
     * when this class loads; the registered objects must exist by then.
     */
    public static final Consumer<FabricLanguageProvider.TranslationBuilder> CONSUMER = builder -> {
        // xeno acids, as blocks, fluid types and buckets
        builder.add(HumanChemicals.XENO_ACID_BLOCK.get(), "Xeno Acid");
        builder.add(HumanChemicals.NETHER_XENO_ACID_BLOCK.get(), "Nether Xeno Acid");
        builder.add(HumanChemicals.IRRADIATED_XENO_ACID_BLOCK.get(), "Irradiated Xeno Acid");
        // Fluid types are added by written-out key rather than by object, so a misspelt key is not
        // caught when the data is built and the game shows the raw key instead.
        builder.add("fluid_type.avp_human.xeno_acid", "Xeno Acid");
        builder.add("fluid_type.avp_human.nether_xeno_acid", "Nether Xeno Acid");
        builder.add("fluid_type.avp_human.irradiated_xeno_acid", "Irradiated Xeno Acid");
        builder.add(HumanChemicals.XENO_ACID_BUCKET.get(), "Xeno Acid Bucket");
        builder.add(HumanChemicals.NETHER_XENO_ACID_BUCKET.get(), "Nether Xeno Acid Bucket");
        builder.add(HumanChemicals.IRRADIATED_XENO_ACID_BUCKET.get(), "Irradiated Xeno Acid Bucket");

        // tanks
        builder.add(HumanChemicals.ALUMINUM_TANK.get(), "Aluminum Tank");
        builder.add(HumanChemicals.CRYO_TANK.get(), "Cryo Tank");
        builder.add(HumanChemicals.INFERNIUM_TANK.get(), "Infernium Tank");
        builder.add(HumanChemicals.ACIDIUM_TANK.get(), "Acidium Tank");
        builder.add(HumanChemicals.NETHER_ACIDIUM_TANK.get(), "Nether Acidium Tank");
        builder.add(HumanChemicals.IRRADIUM_TANK.get(), "Irradium Tank");

        // vaporizers and distributors
        builder.add(HumanVaporizer.VAPORIZER.get(), "Vaporizer");
        builder.add(HumanVaporizer.WY_VAPORIZER.get(), "Weyland-Yutani Vaporizer");
        builder.add(HumanVaporizer.USCM_VAPORIZER.get(), "USCM Vaporizer");
        // The top block gets the same text as the base vaporizer, but it still needs its own entry
        // because each registered object has its own key.
        builder.add(HumanVaporizer.VAPORIZER_TOP.get(), "Vaporizer");
        builder.add(HumanDistributor.DISTRIBUTOR.get(), "Distributor");
        builder.add(HumanDistributor.WY_DISTRIBUTOR.get(), "Weyland-Yutani Distributor");
        builder.add(HumanDistributor.USCM_DISTRIBUTOR.get(), "USCM Distributor");

        // vapors
        builder.add("vapor.avp_human.cryo", "Cryomist");
        builder.add("vapor.avp_human.infernium", "Infernium");
        builder.add("vapor.avp_human.acidium", "Acidium");
        builder.add("vapor.avp_human.nether_acidium", "Nether Acidium");
        builder.add("vapor.avp_human.irradium", "Irradium");

        // distributor screen
        builder.add("gui.avp_human.distributor.mode.always", "ALWAYS");
        builder.add("gui.avp_human.distributor.mode.redstone", "REDSTONE");
        builder.add("gui.avp_human.distributor.mode.sensor", "SENSOR");
        builder.add("gui.avp_human.distributor.mode.always.title", "Always");
        builder.add("gui.avp_human.distributor.mode.redstone.title", "Redstone");
        builder.add("gui.avp_human.distributor.mode.sensor.title", "Sensor");
        builder.add("gui.avp_human.distributor.mode.always.desc", "Pours while it has vapor and power");
        builder.add("gui.avp_human.distributor.mode.redstone.desc", "Pours only while powered by redstone");
        // The 5 s is fixed text, not a placeholder, so no value from code fills it.
        builder.add("gui.avp_human.distributor.mode.sensor.desc",
                "Pours while a hostile is in its room, stops 5 s after it clears");
        builder.add("gui.avp_human.distributor.chamber", "Vapor Chamber");
        // The two %s are filled in order from the arguments of the translated text; 250 and 1000
        // render as 250 / 1000 vapor.
        builder.add("gui.avp_human.distributor.chamber.amount", "%s / %s vapor");
        builder.add("gui.avp_human.distributor.status.pouring", "Pouring");
        // An argument of 40 renders as Uses 40 FE/t while pouring.
        builder.add("gui.avp_human.distributor.power", "Uses %s FE/t while pouring");
        builder.add("gui.avp_human.distributor.remote.pour", "MUTHUR: ordered to pour");
        builder.add("gui.avp_human.distributor.remote.stop", "MUTHUR: ordered to stop");
        builder.add("gui.avp_human.distributor.sensor.hostile", "Sensor: hostile in the room");
        builder.add("gui.avp_human.distributor.sensor.clear", "Sensor: room clear");
        builder.add("gui.avp_human.distributor.tank_slot", "Vapor Tank");
        builder.add("gui.avp_human.distributor.tank_slot.desc", "Used up to fill an empty chamber");

        // the chem thrower's vapor reload
        builder.add("gui.avp_human.chem_thrower.ammo", "Load Vapor");
        builder.add("message.avp_human.chem_thrower.choose", "Empty - press reload to choose a vapor");
        builder.add("message.avp_human.chem_thrower.no_tank", "No vapor tank");
        builder.add("tooltip.avp_human.chem_thrower.unloaded", "Empty");
    };

    private EnUsChemicalsProvider() {
    }
}
