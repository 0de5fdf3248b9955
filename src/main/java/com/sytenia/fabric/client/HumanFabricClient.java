/*
 * Sets up the client side of the shared HumanClient module on Fabric. Shared client init runs
 * first, then the Fabric-backed FluidClientInfo is installed and the tick, HUD and level-render
 * callbacks are hooked to HumanClient. It also registers the two key bindings, the vapor particle
 * provider, and render handlers for each mod fluid. Each handler pairs a still and a flowing fluid
 * with still and flow textures in the avp_human namespace.
 */
package com.sytenia.fabric.client;

import com.sytenia.client.HumanClient;
import com.sytenia.client.particle.VaporParticle;
import com.sytenia.common.gameplay.acid.AcidKind;
import com.sytenia.common.registry.init.HumanChemicals;
import com.sytenia.common.registry.init.HumanFluids;
import com.sytenia.common.registry.init.HumanParticles;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.resources.ResourceLocation;

/**
 * Fabric client entrypoint for the shared {@link HumanClient} module.
 */
public class HumanFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        HumanClient.initialize();
        // Puts a FabricFluidClientInfo into Holder, so stillTexture and tint answers come from the
        // Transfer API's client fluid rendering.
        FabricFluidClientInfo.install();
        // The sentry camera and smart targeting run each client tick; their HUDs draw each frame.
        ClientTickEvents.END_CLIENT_TICK.register(HumanClient::clientTick);
        HudRenderCallback.EVENT.register(HumanClient::renderHud);
        // The quarry preview and the cable webs draw after the level; the crawl and reload keys; the vapor puffs.
        WorldRenderEvents.LAST.register(context ->
                HumanClient.renderLevel(context.matrixStack(), context.consumers(), context.camera()));
        KeyBindingHelper.registerKeyBinding(HumanClient.CRAWL);
        KeyBindingHelper.registerKeyBinding(HumanClient.RELOAD);
        // VaporParticle.Provider::new builds the provider from the sprite set Fabric supplies for
        // the vapor particle type.
        ParticleFactoryRegistry.getInstance().register(
                HumanParticles.VAPOR.get(), VaporParticle.Provider::new);

        // Register fluid textures.
        FluidRenderHandlerRegistry.INSTANCE.register(HumanFluids.LATEX.get(), HumanFluids.FLOWING_LATEX.get(), new SimpleFluidRenderHandler(
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/latex_still"),
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/latex_flow"),
                -1
        ));
        // The tint of -1 sets every ARGB bit, opaque white, so the textures are drawn in their own
        // colors; every fluid here uses that same value.
        FluidRenderHandlerRegistry.INSTANCE.register(HumanFluids.HONEY.get(), HumanFluids.FLOWING_HONEY.get(), new SimpleFluidRenderHandler(
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/honey_still"),
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/honey_flow"),
                -1
        ));
        // Reagents: the acids and the cryofluid.
        for (AcidKind acid : AcidKind.values()) {
            // Texture paths come from acid.id(): an id of foo gives block/foo_still and
            // block/foo_flow, so each AcidKind needs both textures in the avp_human namespace.
            FluidRenderHandlerRegistry.INSTANCE.register(HumanChemicals.acid(acid), HumanChemicals.flowingAcid(acid), new SimpleFluidRenderHandler(
                    ResourceLocation.fromNamespaceAndPath("avp_human", "block/" + acid.id() + "_still"),
                    ResourceLocation.fromNamespaceAndPath("avp_human", "block/" + acid.id() + "_flow"),
                    -1
            ));
        }
        // Cryofluid is registered after the acid loop with fixed texture names.
        FluidRenderHandlerRegistry.INSTANCE.register(HumanFluids.CRYOFLUID.get(), HumanFluids.FLOWING_CRYOFLUID.get(), new SimpleFluidRenderHandler(
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/cryofluid_still"),
                ResourceLocation.fromNamespaceAndPath("avp_human", "block/cryofluid_flow"),
                -1
        ));
    }
}
