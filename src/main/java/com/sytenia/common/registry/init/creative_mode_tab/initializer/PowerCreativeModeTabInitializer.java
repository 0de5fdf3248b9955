/*
 * Fills a creative-mode tab with generators, cables, storage, upgrades, machines, tanks and
 * crafting components by handing each registered entry to the tab output in a fixed sequence. The
 * single consumer keeps no state, and each time it is invoked it walks the same list from top to
 * bottom. The order of the accept calls is therefore the order in which entries are offered, so a
 * new entry goes wherever it should sit among its neighbours. Most entries are registry holders
 * passed through CreativeModeTabUtil.accept. The specimen net and the skin kits are instead given
 * to the output directly, as a resolved item or a built stack.
 */
package com.sytenia.common.registry.init.creative_mode_tab.initializer;

import com.sytenia.HumanResources;
import com.sytenia.common.gameplay.item.SkinKitItem;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanQuarry;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.block.CoreBlocks;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.function.Consumer;

import net.minecraft.world.item.CreativeModeTab;

public class PowerCreativeModeTabInitializer {
    /**
     * Called with the output of the tab being built; every call below adds to that one output, and
     * nothing carries over between invocations.
     */
    public static final Consumer<CreativeModeTab.Output> OUTPUT_CONSUMER = output -> {
        CreativeModeTabUtil.accept(output, HumanBlocks.SOLAR_PANEL);
        CreativeModeTabUtil.accept(output, HumanBlocks.AEROKINETIC_GENERATOR);
        CreativeModeTabUtil.accept(output, HumanBlocks.HYDROELECTRIC_GENERATOR);
        CreativeModeTabUtil.accept(output, HumanBlocks.THERMOELECTRIC_GENERATOR);
        CreativeModeTabUtil.accept(output, HumanBlocks.INFINITE_POWER_GENERATOR);
        CreativeModeTabUtil.accept(output, HumanBlocks.CABLE);
        CreativeModeTabUtil.accept(output, HumanBlocks.CRYOCONDUIT);
        CreativeModeTabUtil.accept(output, HumanBlocks.CRYOTANK);
        CreativeModeTabUtil.accept(output, HumanAquarium.AQUARIUM_TANK);
        // Unlike its neighbours, this entry is resolved with get() and given straight to the
        // output rather than through CreativeModeTabUtil. It still takes its place right after the
        // aquarium tank in the sequence.
        output.accept(HumanAquarium.SPECIMEN_NET.get());
        CreativeModeTabUtil.accept(output, HumanBlocks.CRYOTUBE_CONTROLLER);
        CreativeModeTabUtil.accept(output, HumanBlocks.STEEL_CRYOTUBE_CONTROLLER);
        CreativeModeTabUtil.accept(output, HumanBlocks.BATTERY);
        CreativeModeTabUtil.accept(output, HumanBlocks.CHARGING_HUB);
        // The creative battery is taken from HumanCreativeBlocks but listed beside the regular
        // battery and charging hub; the creative fluid tank below is placed among the fluid tanks
        // in the same way.
        CreativeModeTabUtil.accept(output, HumanCreativeBlocks.CREATIVE_BATTERY);
        CreativeModeTabUtil.accept(output, HumanItems.WIRING_TOOL);
        CreativeModeTabUtil.accept(output, HumanItems.CAPACITY_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.TRANSFER_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.EMERGENCY_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.REDSTONE_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.ALARM_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.ARMORED_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.SPEED_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.EFFICIENCY_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.RANGE_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.WIDE_CONE_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.COOLING_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.DEFENSE_UPGRADE);

        // Adds one skin kit stack per id, four in all, in array order: uscm first, then
        // weyland_yutani, gold and xeno. Adding a kit variant means adding its id to this array.
        for (String id : new String[]{"uscm", "weyland_yutani", "gold", "xeno"}) {
            // Each stack comes from SkinKitItem.of, built from the same skin kit item and the id
            // turned into a location by HumanResources.location. The result goes to the output
            // directly instead of through CreativeModeTabUtil.
            output.accept(SkinKitItem.of(HumanItems.SKIN_KIT.get(), HumanResources.location(id)));
        }

        CreativeModeTabUtil.accept(output, HumanItems.MOTION_SENSOR);
        CreativeModeTabUtil.accept(output, HumanItems.EM_SENSOR);
        CreativeModeTabUtil.accept(output, HumanItems.CAMERA_SENSOR);
        CreativeModeTabUtil.accept(output, HumanItems.NETWORK_CARD);
        CreativeModeTabUtil.accept(output, HumanItems.CASELESS_AMMO_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanItems.ROCKET_AMMO_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanBlocks.MACHINE_BLOCK);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_FURNACE);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_SMOKER);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_BLAST_FURNACE);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_GRINDER);
        CreativeModeTabUtil.accept(output, HumanBlocks.FUSE_PANEL);
        CreativeModeTabUtil.accept(output, HumanBlocks.FLUID_PIPE);
        CreativeModeTabUtil.accept(output, HumanBlocks.ITEM_PIPE);
        // The hub upgrade is listed among the pipes, between the item pipe and the electric press,
        // rather than with the upgrade group near the top.
        CreativeModeTabUtil.accept(output, HumanItems.HUB_UPGRADE);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_PRESS);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_HYDRATOR);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRIC_FREEZER);
        CreativeModeTabUtil.accept(output, HumanBlocks.ELECTRONICS_WORKSTATION);
        CreativeModeTabUtil.accept(output, HumanFabrication.DRIVE_BAY);
        CreativeModeTabUtil.accept(output, HumanFabrication.FABRICATOR);
        CreativeModeTabUtil.accept(output, HumanCosmetics.COSMETIC_CRAFTER);
        CreativeModeTabUtil.accept(output, HumanVaporizer.VAPORIZER);
        CreativeModeTabUtil.accept(output, HumanDistributor.DISTRIBUTOR);
        CreativeModeTabUtil.accept(output, HumanUraniumProcessor.URANIUM_PROCESSOR);
        CreativeModeTabUtil.accept(output, HumanQuarry.QUARRY_TERMINAL);
        CreativeModeTabUtil.accept(output, HumanQuarry.QUARRY_FRAME);
        CreativeModeTabUtil.accept(output, HumanBlocks.STEEL_FLUID_TANK);
        CreativeModeTabUtil.accept(output, HumanBlocks.FERROALUMINUM_FLUID_TANK);
        CreativeModeTabUtil.accept(output, HumanBlocks.ALUMINUM_FLUID_TANK);
        CreativeModeTabUtil.accept(output, HumanBlocks.TITANIUM_FLUID_TANK);
        CreativeModeTabUtil.accept(output, HumanCreativeBlocks.CREATIVE_FLUID_TANK);
        // The latex tap is the only entry taken from CoreBlocks; it ends the block entries before
        // the crafting components.
        CreativeModeTabUtil.accept(output, CoreBlocks.LATEX_TAP);
        // Crafting components close the list, from the copper coil through the thermal plate.
        CreativeModeTabUtil.accept(output, HumanItems.COPPER_COIL);
        CreativeModeTabUtil.accept(output, HumanItems.ELECTRIC_MOTOR);
        CreativeModeTabUtil.accept(output, HumanItems.TURBINE);
        CreativeModeTabUtil.accept(output, HumanItems.FAN);
        CreativeModeTabUtil.accept(output, HumanItems.PHOTOVOLTAIC_ARRAY);
        CreativeModeTabUtil.accept(output, HumanItems.HEAT_SINK);
        CreativeModeTabUtil.accept(output, HumanItems.THERMAL_PLATE);
    };
}
