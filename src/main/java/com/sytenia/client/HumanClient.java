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
import com.sytenia.client.machine.MachineClientHooks;
import com.sytenia.client.render.block.ElectricMachineRenderer;
import com.sytenia.client.render.block.UraniumProcessorRenderer;
import com.sytenia.client.render.block.VaporizerRenderer;
import com.sytenia.client.render.item.UraniumProcessorItemRenderer;
import com.sytenia.client.render.item.VaporizerItemRenderer;
import com.sytenia.client.screen.DistributorScreen;
import com.sytenia.client.screen.ElectricMachineScreen;
import com.sytenia.client.screen.IndustrialFurnaceScreen;
import com.sytenia.client.render.block.AquariumTankRenderer;
import com.sytenia.client.screen.AquariumScreen;
import com.sytenia.client.screen.ArmorCaseScreen;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.HumanMenuTypes;

import java.util.List;

/**
 * Shared client bootstrap on every loader: the client-side BLib handle (screens, renderers, colours)
 * and the one call that sets every client part going.
 */
public class HumanClient {
    public static final BLibClientMod MOD = BLibClientAPI.createMod(Human.MOD);

    /** The crawl and reload keys, under the names and categories the key lang file gives; each loader entry registers them. */
    public static final net.minecraft.client.KeyMapping CRAWL = new net.minecraft.client.KeyMapping("key.avp_human.crawl",
            org.lwjgl.glfw.GLFW.GLFW_KEY_C, "keybind.category.avp_human.movement");
    public static final net.minecraft.client.KeyMapping RELOAD = new net.minecraft.client.KeyMapping("key.avp_human.reload",
            org.lwjgl.glfw.GLFW.GLFW_KEY_R, "keybind.category.avp_human.weapons");

    public static void initialize() {
        Human.LOGGER.info("Initializing the {} client", Human.MOD.id());
        // Electric processing machines
        MOD.registries().registerMenuScreen(HumanMenuTypes.INDUSTRIAL_FURNACE_MENU, IndustrialFurnaceScreen::new);
        // Cosmetics and decoration
        MOD.registries().registerMenuScreen(HumanMenuTypes.ARMOR_CASE, ArmorCaseScreen::new);
        MOD.registries().registerMenuScreen(HumanAquarium.AQUARIUM_MENU, AquariumScreen::new);
        MOD.registries().registerBlockEntityRenderer(HumanAquarium.AQUARIUM_TANK_BLOCK_ENTITY, AquariumTankRenderer::new);
        HumanFacadeClient.initialize();
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanCosmetics.CRAFTER_MENU,
                com.sytenia.client.screen.CosmeticCrafterScreen::new);
        MOD.registries().registerBlockEntityRenderer(com.sytenia.common.registry.init.HumanCosmetics.CRAFTER_BLOCK_ENTITY,
                context -> new com.sytenia.client.render.block.CosmeticCrafterRenderer());
        MOD.registries().registerBlockEntityRenderer(com.sytenia.common.registry.init.HumanCosmetics.DECOR_BLOCK_ENTITY,
                context -> new com.sytenia.client.render.block.CosmeticDecorRenderer());
        // Cryo (tanks, the tube controller)
        MOD.registries().registerMenuScreen(HumanMenuTypes.CRYOTUBE_CONTROLLER, com.sytenia.client.screen.CryotubeControllerScreen::new);
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CRYOTANK, com.sytenia.client.render.block.CryotankRenderer::new);
        HumanMuralClient.initialize();
        for (var menu : java.util.List.of(HumanMenuTypes.ELECTRIC_FURNACE, HumanMenuTypes.ELECTRIC_SMOKER, HumanMenuTypes.ELECTRIC_BLAST_FURNACE,
                HumanMenuTypes.ELECTRIC_INDUSTRIAL_FURNACE, HumanMenuTypes.ELECTRIC_GRINDER, HumanMenuTypes.ELECTRIC_PRESS,
                HumanMenuTypes.ELECTRIC_HYDRATOR, HumanMenuTypes.ELECTRIC_FREEZER, HumanVaporizer.VAPORIZER_MENU,
                HumanUraniumProcessor.URANIUM_PROCESSOR_MENU)) {
            MOD.registries().registerMenuScreen(menu, ElectricMachineScreen::new);
        }
        MOD.registries().registerMenuScreen(HumanDistributor.DISTRIBUTOR_MENU, DistributorScreen::new);
        for (var type : java.util.List.of(HumanBlockEntityTypes.ELECTRIC_FURNACE, HumanBlockEntityTypes.ELECTRIC_SMOKER,
                HumanBlockEntityTypes.ELECTRIC_BLAST_FURNACE, HumanBlockEntityTypes.ELECTRIC_INDUSTRIAL_FURNACE,
                HumanBlockEntityTypes.ELECTRIC_GRINDER, HumanBlockEntityTypes.ELECTRIC_PRESS, HumanBlockEntityTypes.ELECTRIC_HYDRATOR,
                HumanBlockEntityTypes.ELECTRIC_FREEZER, HumanDistributor.DISTRIBUTOR_BLOCK_ENTITY)) {
            MOD.registries().registerBlockEntityRenderer(type, ElectricMachineRenderer::new);
        }
        MOD.registries().registerBlockEntityRenderer(HumanVaporizer.VAPORIZER_BLOCK_ENTITY, context -> new VaporizerRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanUraniumProcessor.URANIUM_PROCESSOR_BLOCK_ENTITY, context -> new UraniumProcessorRenderer());
        MOD.registries().registerItemRenderer(HumanVaporizer.VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("vaporizer"));
        MOD.registries().registerItemRenderer(HumanVaporizer.WY_VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("wy_vaporizer"));
        MOD.registries().registerItemRenderer(HumanVaporizer.USCM_VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("uscm_vaporizer"));
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("uranium_processor"));
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.WY_URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("wy_uranium_processor"));
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.USCM_URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("uscm_uranium_processor"));
        ElectricMachineBlockEntity.clientTicker = MachineClientHooks::tick;
        registerRenderers();
        // Sub-inits, the screens nothing else registers, and the hooks the common code calls.
        GeneticsClient.initialize();
        HumanCratesClient.initialize();
        HumanQuarryClient.initialize();
        com.sytenia.client.compat.CosmeticViewerInfo.register();
        com.sytenia.client.compat.HumanViewers.register();
        registerScreens();
        registerPowerRenderers();
        com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity.clientTicker = com.sytenia.client.sound.CosmeticMachineSound::tick;
        com.sytenia.common.gameplay.block.resonator.ResonatorSphereHook.show = com.sytenia.client.render.ResonatorSphereDisplay::show;
        registerGunsAndSentry();
        registerPartRenderers();
        // The outfit textures the resource packs hold, in place of the fixed pairs the common code starts with.
        com.sytenia.common.gameplay.entity.living.human.colonist.ColonistFeatureManager.installOutfitCatalog(
                com.sytenia.client.render.entity.ColonistOutfits::forSex);
        com.sytenia.common.gameplay.entity.living.human.soldier.WeylandYutaniEmployeeFeatureManager.installOutfitCatalog(
                com.sytenia.client.render.entity.WeylandYutaniEmployeeOutfits::forSex);
    }

    /**
     * The renderers of the pipe and human parts that no sub-init registers: the tanks and the pipes' port flanges, the
     * colonist and the marines, and the electrician's outfit.
     */
    private static void registerPartRenderers() {
        var registries = MOD.registries();
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.FLUID_TANK, context -> new com.sytenia.client.render.block.FluidTankRenderer());
        registries.registerBlockEntityRenderer(com.sytenia.common.registry.init.HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY,
                com.sytenia.client.render.block.CreativeFluidTankRenderer::new);
        // The code names no texture base for the flanges: each pipe's own block texture name with "_flange".
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.ITEM_PIPE, context -> new com.sytenia.client.render.block.PipeFlangeRenderer<>("block/item_pipe_flange"));
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.FLUID_PIPE, context -> new com.sytenia.client.render.block.PipeFlangeRenderer<>("block/fluid_pipe_flange"));
        registries.registerEntityRenderer(HumanEntityTypes.COLONIST, com.sytenia.client.render.entity.ColonistRenderer::new);
        // Marines share the soldier renderer (the marine animator is written for both) until a marine renderer exists.
        for (var marine : List.of(HumanEntityTypes.MARINE, HumanEntityTypes.TACTICAL_MARINE)) {
            registries.registerEntityRenderer(marine, WeylandYutaniSoldierRenderer::new);
        }
        registries.registerArmorRenderer(com.sytenia.client.render.armor.ElectricianArmorRenderer::new,
                List.of(HumanArmorItems.ELECTRICIAN_HARD_HAT, HumanArmorItems.ELECTRICIAN_JACKET));
    }

    /**
     * Each frame after the level, from each loader's world render event: the quarry terminal's placement preview, the
     * wiring tool's cable webs and the resonator's sphere.
     */
    public static void renderLevel(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers,
                                   net.minecraft.client.Camera camera) {
        com.sytenia.client.render.QuarryPlacementPreview.render(poseStack, buffers, camera.getPosition());
        com.sytenia.client.render.CableHighlightDisplay.render(camera.getPosition());
        com.sytenia.client.render.ResonatorSphereDisplay.render(camera.getPosition());
    }

    /**
     * The reload key: a chem thrower answers it itself (its wheel, or the reload); any other gun in the main hand is
     * reloaded by the server through the gun reload payload.
     */
    private static void reloadKeyPressed(net.minecraft.client.Minecraft minecraft) {
        var player = minecraft.player;
        if (player == null) return;
        var gun = player.getMainHandItem();
        if (com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading.isChemThrower(gun)) {
            com.sytenia.client.gun.ChemThrowerClient.onReloadKey(player, gun);
        } else if (gun.getItem() instanceof com.sytenia.common.gameplay.item.GunItem) {
            Human.MOD.networking().sendToServer(com.sytenia.common.network.packet.C2SGunReloadPayload.INSTANCE);
        }
    }

    /** Guns and the sentry turret (jobs.md section 12): the client's payload handlers and the renderers. */
    private static void registerGunsAndSentry() {
        com.sytenia.client.network.HumanClientListener.initialize();
        MOD.registries().registerEntityRenderer(HumanEntityTypes.SENTRY_TURRET, com.sytenia.client.render.entity.SentryTurretRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.SENTRY_TURRET,
                item -> com.sytenia.client.render.item.SentryTurretItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanGunItems.CHEM_THROWER,
                item -> () -> new com.sytenia.client.render.item.gun.ChemThrowerItemRenderer("chem_thrower"));
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanGunItems.F903WE_RIFLE,
                item -> () -> new com.sytenia.client.render.item.gun.muzzled.impl.F903WEItemRenderer("f903we_rifle"));
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanGunItems.M42A3_SNIPER_RIFLE,
                item -> () -> new com.sytenia.client.render.item.gun.muzzled.impl.M42A3SniperRifleItemRenderer("m42a3_sniper_rifle"));
    }

    /**
     * Once per client tick, from each loader's client tick event: the sentry camera session and the smart targeting
     * scan.
     */
    public static void clientTick(net.minecraft.client.Minecraft minecraft) {
        while (RELOAD.consumeClick()) reloadKeyPressed(minecraft);
        com.sytenia.client.camera.SentryCameraClient.tick();
        com.sytenia.client.targeting.SmartTargetingClient.clientTick(minecraft);
    }

    /** Each frame's HUD, from each loader's HUD event: the smart targeting overlay and the sentry camera's reticle. */
    public static void renderHud(net.minecraft.client.gui.GuiGraphics graphics, net.minecraft.client.DeltaTracker deltaTracker) {
        com.sytenia.client.render.hud.SmartHudOverlay.render(graphics, deltaTracker);
        com.sytenia.client.camera.SentryCameraClient.renderHud(graphics);
    }

    /** The menu screens of the power, pipe, cryo, sentry, fabrication, workstation and cosmetic parts. */
    private static void registerScreens() {
        MOD.registries().registerMenuScreen(HumanMenuTypes.BATTERY, com.sytenia.client.screen.BatteryScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.CABLE_PORTS, com.sytenia.client.screen.CablePortScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.FUSE_PANEL, com.sytenia.client.screen.FusePanelScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.DESK_TERMINAL, com.sytenia.client.screen.DeskTerminalScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.PIPE_END, com.sytenia.client.screen.PipeEndScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.SENTRY_TURRET, com.sytenia.client.screen.SentryTurretScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.ELECTRONICS_WORKSTATION, com.sytenia.client.screen.ElectronicsWorkstationScreen::new);
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanMachinist.WORKBENCH_MENU, com.sytenia.client.screen.MachinistWorkbenchScreen::new);
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanGeologist.TABLE_MENU, com.sytenia.client.screen.GeologyTableScreen::new);
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanFabrication.BLUEPRINT_TABLE, com.sytenia.client.screen.BlueprintTableScreen::new);
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanFabrication.DRIVE_BAY_MENU, com.sytenia.client.screen.DriveBayScreen::new);
        MOD.registries().registerMenuScreen(com.sytenia.common.registry.init.HumanFabrication.FABRICATOR_MENU, com.sytenia.client.screen.FabricatorScreen::new);
        // Fabrication: the drive bay's and fabricator's renderers, the fabricator item in its three skins
        MOD.registries().registerBlockEntityRenderer(com.sytenia.common.registry.init.HumanFabrication.DRIVE_BAY_BLOCK_ENTITY,
                com.sytenia.client.render.block.DriveBayRenderer::new);
        MOD.registries().registerBlockEntityRenderer(com.sytenia.common.registry.init.HumanFabrication.FABRICATOR_BLOCK_ENTITY,
                context -> new com.sytenia.client.render.block.FabricatorRenderer());
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.HumanFabrication.FABRICATOR_ITEM,
                item -> () -> new com.sytenia.client.render.item.FabricatorItemRenderer("fabricator"));
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.HumanFabrication.WY_FABRICATOR_ITEM,
                item -> () -> new com.sytenia.client.render.item.FabricatorItemRenderer("wy_fabricator"));
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.HumanFabrication.USCM_FABRICATOR_ITEM,
                item -> () -> new com.sytenia.client.render.item.FabricatorItemRenderer("uscm_fabricator"));
    }

    /** Power grid (jobs.md section 3): the generators', hub's, terminal's and resonator's renderers and item renderers. */
    private static void registerPowerRenderers() {
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.SOLAR_PANEL, context -> new com.sytenia.client.render.block.SolarPanelRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.AEROKINETIC_GENERATOR, context -> new com.sytenia.client.render.block.AerokineticGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.HYDROELECTRIC_GENERATOR, context -> new com.sytenia.client.render.block.HydroelectricGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.THERMOELECTRIC_GENERATOR, context -> new com.sytenia.client.render.block.ThermoelectricGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CHARGING_HUB, context -> new com.sytenia.client.render.block.ChargingHubRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.DESK_TERMINAL, context -> new com.sytenia.client.render.block.DeskTerminalRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.RESONATOR, context -> new com.sytenia.client.render.block.ResonatorRenderer());
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.SOLAR_PANEL, item -> com.sytenia.client.render.item.SolarPanelItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.AEROKINETIC_GENERATOR, item -> com.sytenia.client.render.item.AerokineticGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.HYDROELECTRIC_GENERATOR, item -> com.sytenia.client.render.item.HydroelectricGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.THERMOELECTRIC_GENERATOR, item -> com.sytenia.client.render.item.ThermoelectricGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.CHARGING_HUB, item -> com.sytenia.client.render.item.ChargingHubItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.DESK_TERMINAL, item -> com.sytenia.client.render.item.DeskTerminalItemRenderer::new);
        MOD.registries().registerItemRenderer(com.sytenia.common.registry.init.item.HumanBlockItems.RESONATOR, item -> com.sytenia.client.render.item.ResonatorItemRenderer::new);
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
