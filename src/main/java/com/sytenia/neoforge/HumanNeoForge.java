/*
 * Sets up the mod on NeoForge from the constructor, which the loader calls with the mod event bus.
 * The factory service, pipe and fluid access hooks and fluid factories are installed before
 * Human.initialize runs the shared bootstrap. Registration work (entity attributes, capabilities,
 * loot modifier codecs, data generation, Create compat) goes on the mod bus. Runtime hooks (server
 * tick, server start and stop, level unload, block attacks, player login) go on the NeoForge game
 * bus.
 */
package com.sytenia.neoforge;

import com.sytenia.Human;
import com.sytenia.common.data.worldgen.HumanVillageInjection;
import com.sytenia.common.gameplay.item.canister.CanisterPlacement;
import com.sytenia.common.gameplay.manual.ManualGrant;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.neoforge.compat.create.HumanCreate;
import com.sytenia.neoforge.data.loot.HumanGlobalLootModifierProvider;
import com.sytenia.neoforge.fluid.NeoForgeAcidFluid;
import com.sytenia.neoforge.fluid.NeoForgeCanisterFluidHandler;
import com.sytenia.neoforge.fluid.NeoForgeFluidConnections;
import com.sytenia.neoforge.fluid.NeoForgeLatexFluid;
import com.sytenia.neoforge.fluid.NeoForgePipeFluidAccess;
import com.sytenia.neoforge.fluid.NeoForgePipeItemAccess;
import com.sytenia.neoforge.fluid.NeoForgePortRefresh;
import com.sytenia.neoforge.loot.HumanLootModifierSerializers;
import com.sytenia.neoforge.loot.HumanNeoForgeLoot;
import com.sytenia.neoforge.power.NeoForgeBatteryEnergy;
import com.sytenia.neoforge.power.NeoForgeCableEnergy;
import com.sytenia.neoforge.power.NeoForgeExternalEnergy;
import com.sytenia.neoforge.power.NeoForgeItemEnergyBridge;
import com.sytenia.neoforge.quarry.NeoForgeQuarryProtection;
import com.sytenia.neoforge.service.NeoForgeHumanFactoryService;
import com.sytenia.neoforge.storage.NeoForgeContainerItemHandlers;
import com.sytenia.neoforge.storage.NeoForgeCrateItemHandler;
import com.sytenia.service.HumanServices;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge common entry: runs the shared bootstrap and hands the loader bridges to the mod bus.
 */
@Mod("avp_human")
public class HumanNeoForge {
    public HumanNeoForge(IEventBus modBus) {
        // Set before Human.initialize below, so the factory is in place when the shared bootstrap
        // runs.
        HumanServices.setFactory(new NeoForgeHumanFactoryService());
        NeoForgePipeItemAccess.install();
        NeoForgePipeFluidAccess.install();
        NeoForgeFluidConnections.install();
        // The NeoForge fluids (with their fluid types) replace the common ones before any is made.
        NeoForgeLatexFluid.installFactory();
        NeoForgeAcidFluid.installFactory();
        // Hands the two fluids' registrations to the mod bus.
        NeoForgeLatexFluid.register(modBus);
        NeoForgeAcidFluid.register(modBus);
        // Runs the shared bootstrap only after the loader hooks and fluid factories above are
        // installed.
        Human.initialize();
        // Each attribute set HumanEntityTypes supplies goes to the event's put method as an entity
        // type with its attributes.
        modBus.addListener(EntityAttributeCreationEvent.class, event -> HumanEntityTypes.registerAttributes(event::put));
        NeoForgeItemEnergyBridge.install();
        NeoForgeExternalEnergy.install();
        NeoForgePortRefresh.install();
        // Create compat (alternator, electric gearbox) only when Create is loaded.
        if (ModList.get().isLoaded("create")) {
            HumanCreate.register(modBus);
        }
        // Capabilities are bound when the mod bus fires this event: energy for batteries and
        // cables, a fluid handler for canisters, and item handlers for containers and crates.
        modBus.addListener(RegisterCapabilitiesEvent.class, event -> {
            NeoForgeBatteryEnergy.register(event);
            NeoForgeCableEnergy.register(event);
            NeoForgeCanisterFluidHandler.register(event);
            NeoForgeContainerItemHandlers.register(event);
            NeoForgeCrateItemHandler.register(event);
        });
        // Runs the shared server logic once per server tick, in the Post phase after the tick's
        // own work.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> Human.tickServer(event.getServer()));
        // The power system is reached statically, so its state is cleared as the server stops and
        // does not carry over to the next server started in the same process.
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> PowerSystem.clear());
        // The commissary joins the village house pools before the levels load; the ores and the geode join the biomes through biome-modifier data.
        NeoForge.EVENT_BUS.addListener(ServerAboutToStartEvent.class, event -> HumanVillageInjection.addCommissaries(event.getServer().registryAccess()));
        // Client levels are skipped; only a server level is passed to the power system to unload.
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, event -> {
            if (event.getLevel() instanceof ServerLevel level) PowerSystem.unload(level);
        });
        // Loot: blueprint pools in vanilla tables as they load, and the global loot modifiers' codecs and data.
        HumanNeoForgeLoot.register();
        // Hands the deferred register of loot modifier codecs to the mod bus.
        HumanLootModifierSerializers.register(modBus);
        // Adds the global loot modifier provider to data generation; it runs only when the run
        // includes server data.
        modBus.addListener(GatherDataEvent.class, event -> event.getGenerator().addProvider(event.includeServer(),
                new HumanGlobalLootModifierProvider(event.getGenerator().getPackOutput(), event.getLookupProvider())));
        NeoForgeQuarryProtection.install();
        // Attacking a block may place a canister instead; a successful placement cancels the attack.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.LeftClickBlock.class, event -> {
            // Only the START action of a left-click is checked, so one click makes at most one
            // placement attempt.
            if (event.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START && CanisterPlacement.tryPlace(
                    event.getEntity(), event.getLevel(), event.getHand(), event.getPos(), event.getFace())) event.setCanceled(true);
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            // Only server players are checked, so the grant runs on the server.
            if (event.getEntity() instanceof ServerPlayer player) ManualGrant.grantIfNeeded(player);
        });
    }
}
