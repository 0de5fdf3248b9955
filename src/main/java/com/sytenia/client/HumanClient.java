package com.sytenia.client;

import com.blib.api.client.BLibClientAPI;
import com.blib.api.client.mod.v1.BLibClientMod;
import com.sytenia.Human;
import com.sytenia.client.render.armor.TacticalCamoArmorRenderer;
import com.sytenia.client.render.block.CanisterBlockRenderer;
import com.sytenia.client.render.entity.WeylandYutaniSoldierRenderer;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.client.screen.IndustrialFurnaceScreen;
import com.sytenia.client.render.block.AquariumTankRenderer;
import com.sytenia.client.screen.AquariumScreen;
import com.sytenia.client.screen.ArmorCaseScreen;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanMenuTypes;

import java.util.List;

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
        // Cosmetics and decoration
        MOD.registries().registerMenuScreen(HumanMenuTypes.ARMOR_CASE, ArmorCaseScreen::new);
        MOD.registries().registerMenuScreen(HumanAquarium.AQUARIUM_MENU, AquariumScreen::new);
        MOD.registries().registerBlockEntityRenderer(HumanAquarium.AQUARIUM_TANK_BLOCK_ENTITY, AquariumTankRenderer::new);
        HumanFacadeClient.initialize();
        HumanMuralClient.initialize();
        registerRenderers();
    }

    /** Block entity, entity and armour renderers (client rendering, jobs.md section 20). */
    private static void registerRenderers() {
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CANISTER, context -> new CanisterBlockRenderer());
        for (var soldier : List.of(HumanEntityTypes.WY_COMMANDO, HumanEntityTypes.WY_ELITE, HumanEntityTypes.WY_SPEC_OPS_COMMANDO,
                HumanEntityTypes.WY_SPEC_OPS_ELITE, HumanEntityTypes.WY_APE_TROOPER)) {
            MOD.registries().registerEntityRenderer(soldier, WeylandYutaniSoldierRenderer::new);
        }
        MOD.registries().registerArmorRenderer(TacticalCamoArmorRenderer::new, List.of(HumanArmorItems.TACTICAL_CAMO_HELMET,
                HumanArmorItems.TACTICAL_CAMO_CHESTPLATE, HumanArmorItems.TACTICAL_CAMO_LEGGINGS, HumanArmorItems.TACTICAL_CAMO_BOOTS));
    }
}
