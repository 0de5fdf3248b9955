package com.sytenia.neoforge;

import com.sytenia.Human;
import com.sytenia.neoforge.fluid.NeoForgePortRefresh;
import com.sytenia.common.gameplay.level.patrol.HumanPatrols;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.gameplay.worldgen.biome.NukedAshPlacement;
import com.sytenia.neoforge.data.loot.HumanGlobalLootModifierProvider;
import com.sytenia.neoforge.loot.HumanLootModifierSerializers;
import com.sytenia.neoforge.loot.HumanNeoForgeLoot;
import com.sytenia.neoforge.power.NeoForgeExternalEnergy;
import com.sytenia.neoforge.power.NeoForgeItemEnergyBridge;
import com.sytenia.neoforge.service.NeoForgeHumanFactoryService;
import com.sytenia.service.HumanServices;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge common entry: runs the shared bootstrap and hands the loader bridges to the mod bus.
 */
@Mod("avp_human")
public class HumanNeoForge {
    public HumanNeoForge(IEventBus modBus) {
        HumanServices.setFactory(new NeoForgeHumanFactoryService());
        Human.initialize();
        modBus.addListener(EntityAttributeCreationEvent.class, event -> HumanEntityTypes.registerAttributes(event::put));
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> HumanPatrols.tick(event.getServer()));
        NeoForgeItemEnergyBridge.install();
        NeoForgeExternalEnergy.install();
        NeoForgePortRefresh.install();
        NukedAshPlacement nukedAsh = new NukedAshPlacement();
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> event.getServer().getAllLevels().forEach(nukedAsh::tick));
        // Loot: blueprint pools in vanilla tables as they load, and the global loot modifiers' codecs and data.
        HumanNeoForgeLoot.register();
        HumanLootModifierSerializers.register(modBus);
        modBus.addListener(GatherDataEvent.class, event -> event.getGenerator().addProvider(event.includeServer(),
                new HumanGlobalLootModifierProvider(event.getGenerator().getPackOutput(), event.getLookupProvider())));
    }
}
