/*
 * Client-only mod entry point that NeoForge constructs with the mod event bus. It first runs the
 * shared client setup and installs the fluid client info. It then attaches game-bus listeners for
 * per-tick logic, the GUI overlay and world rendering, and mod-bus listeners that register key
 * mappings and the vapor particle provider. The Create screens and gear renderers are registered
 * only when the "create" mod is present.
 */
package com.sytenia.neoforge.client;

import com.sytenia.client.HumanClient;
import com.sytenia.client.particle.VaporParticle;
import com.sytenia.common.registry.init.HumanParticles;
import com.sytenia.neoforge.client.compat.create.HumanCreateClient;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "avp_human", dist = Dist.CLIENT)
public class HumanNeoForgeClient {
    public HumanNeoForgeClient(IEventBus modBus) {
        // Runs before any listener is attached, so it comes before every tick and render callback
        // registered below.
        HumanClient.initialize();

        NeoForgeFluidClientInfo.install();

        // The sentry camera and smart targeting run each client tick; their HUDs draw each frame.
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) ->
                HumanClient.clientTick(Minecraft.getInstance()));
        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) ->
                HumanClient.renderHud(event.getGuiGraphics(), event.getPartialTick()));
        // The quarry preview and the cable webs draw after the level; the crawl and reload keys; the vapor puffs.
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            // This event fires once for each render stage every frame, so the filter limits world
            // drawing to one pass, after the level has been drawn.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // Draws into the client's shared buffer source rather than a buffer owned by the
                // event.
                HumanClient.renderLevel(event.getPoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(),
                        event.getCamera());
            }
        });
        // Key mapping registration is a mod-bus event, so it goes on modBus rather than the game
        // bus.
        modBus.addListener((RegisterKeyMappingsEvent event) -> {
            event.register(HumanClient.CRAWL);
            event.register(HumanClient.RELOAD);
        });
        // Binds the vapor particle type to a provider that is built from that type's sprite set.
        modBus.addListener((RegisterParticleProvidersEvent event) ->
                event.registerSpriteSet(HumanParticles.VAPOR.get(),
                        VaporParticle.Provider::new));

        // The compat registration depends on Create's classes, so it is skipped entirely when
        // Create is absent.
        if (ModList.get().isLoaded("create")) {
            HumanCreateClient.register(modBus);
        }
    }
}
