/*
 * Client-side Create compat, called from the client entry point only when Create is loaded.
 * register first forces the gear renderer's models to be created, then adds two mod-bus listeners.
 * One listener binds the alternator and gearbox menus to their screens; the other binds both
 * converter block entity types to ConverterGearRenderer.
 */
package com.sytenia.neoforge.client.compat.create;

import com.sytenia.neoforge.compat.create.HumanCreate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** The client half of the Create compat: screens and gear renderers for the converter blocks. */
public final class HumanCreateClient {

    private HumanCreateClient() { }

    public static void register(IEventBus modBus) {
        // Forces ConverterGearRenderer's static initializer, so GEARS is filled before any
        // renderer is built.
        ConverterGearRenderer.init();
        modBus.addListener(HumanCreateClient::registerRenderers);
        modBus.addListener(HumanCreateClient::registerScreens);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(HumanCreate.ALTERNATOR_MENU.get(), AlternatorScreen::new);
        event.register(HumanCreate.GEARBOX_MENU.get(), ElectricGearboxScreen::new);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both entity types use the same renderer class, which picks its drawing branch from the
        // entity and block type; the provider context is not used.
        event.registerBlockEntityRenderer(HumanCreate.ALTERNATOR_ENTITY.get(),
                context -> new ConverterGearRenderer<>());
        event.registerBlockEntityRenderer(HumanCreate.GEARBOX_ENTITY.get(),
                context -> new ConverterGearRenderer<>());
    }
}
