package com.sytenia.client;

import com.blib.api.client.BLibClientAPI;
import com.blib.api.client.mod.v1.BLibClientMod;
import com.sytenia.Human;
import com.sytenia.client.screen.IndustrialFurnaceScreen;
import com.sytenia.common.registry.init.HumanMenuTypes;

/**
 * Shared client bootstrap on every loader: the client-side BLib handle (screens, renderers, colours)
 * and the one call that sets every client part going.
 */
public class HumanClient {
    public static final BLibClientMod MOD = BLibClientAPI.createMod(Human.MOD);

    public static void initialize() {
        Human.LOGGER.info("Initializing the {} client", Human.MOD.id());
        // machines (part electric processing machines)
        MOD.registries().registerMenuScreen(HumanMenuTypes.INDUSTRIAL_FURNACE_MENU, IndustrialFurnaceScreen::new);
    }
}
