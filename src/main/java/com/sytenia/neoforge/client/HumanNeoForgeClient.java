package com.sytenia.neoforge.client;

import com.sytenia.client.HumanClient;
import com.sytenia.neoforge.client.compat.create.HumanCreateClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

@Mod(value = "avp_human", dist = Dist.CLIENT)
public class HumanNeoForgeClient {
    public HumanNeoForgeClient(IEventBus modBus) {
        HumanClient.initialize();

        NeoForgeFluidClientInfo.install();

        // The sentry camera and smart targeting run each client tick; their HUDs draw each frame.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.ClientTickEvent.Post event) ->
                HumanClient.clientTick(net.minecraft.client.Minecraft.getInstance()));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.RenderGuiEvent.Post event) ->
                HumanClient.renderHud(event.getGuiGraphics(), event.getPartialTick()));
        // The quarry preview and the cable webs draw after the level; the crawl and reload keys; the vapor puffs.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener((net.neoforged.neoforge.client.event.RenderLevelStageEvent event) -> {
            if (event.getStage() == net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                HumanClient.renderLevel(event.getPoseStack(), net.minecraft.client.Minecraft.getInstance().renderBuffers().bufferSource(),
                        event.getCamera());
            }
        });
        modBus.addListener((net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent event) -> {
            event.register(HumanClient.CRAWL);
            event.register(HumanClient.RELOAD);
        });
        modBus.addListener((net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent event) ->
                event.registerSpriteSet(com.sytenia.common.registry.init.HumanParticles.VAPOR.get(),
                        com.sytenia.client.particle.VaporParticle.Provider::new));

        // The Create compat classes are only touched when Create is loaded, so the client runs
        // without it.
        if (ModList.get().isLoaded("create")) {
            HumanCreateClient.register(modBus);
        }
    }
}
