/*
 * Sets up the client side of the mod and holds the per-tick and per-frame entry points the loaders
 * call. initialize registers menu screens and block entity, entity, item and armour renderers
 * through the client BLib handle. It also runs the client sub-inits and assigns client code to
 * static hooks on common classes, such as the machine and cosmetic tickers and the resonator
 * sphere. clientTick turns reload key presses into a chem thrower action or a reload payload, then
 * ticks the sentry camera and the targeting scan. renderLevel and renderHud draw the world
 * overlays and the HUD layers each frame.
 */
package com.sytenia.client;

import com.blib.api.client.BLibClientAPI;
import com.blib.api.client.mod.v1.BLibClientMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.sytenia.Human;
import com.sytenia.client.camera.SentryCameraClient;
import com.sytenia.client.compat.CosmeticViewerInfo;
import com.sytenia.client.compat.HumanViewers;
import com.sytenia.client.gun.ChemThrowerClient;
import com.sytenia.client.machine.MachineClientHooks;
import com.sytenia.client.network.HumanClientListener;
import com.sytenia.client.render.CableHighlightDisplay;
import com.sytenia.client.render.QuarryPlacementPreview;
import com.sytenia.client.render.ResonatorSphereDisplay;
import com.sytenia.client.render.armor.ElectricianArmorRenderer;
import com.sytenia.client.render.armor.TacticalCamoArmorRenderer;
import com.sytenia.client.render.block.AerokineticGeneratorRenderer;
import com.sytenia.client.render.block.AquariumTankRenderer;
import com.sytenia.client.render.block.CanisterBlockRenderer;
import com.sytenia.client.render.block.ChargingHubRenderer;
import com.sytenia.client.render.block.CosmeticCrafterRenderer;
import com.sytenia.client.render.block.CosmeticDecorRenderer;
import com.sytenia.client.render.block.CreativeFluidTankRenderer;
import com.sytenia.client.render.block.CryotankRenderer;
import com.sytenia.client.render.block.DeskTerminalRenderer;
import com.sytenia.client.render.block.DriveBayRenderer;
import com.sytenia.client.render.block.ElectricMachineRenderer;
import com.sytenia.client.render.block.FabricatorRenderer;
import com.sytenia.client.render.block.FluidTankRenderer;
import com.sytenia.client.render.block.HydroelectricGeneratorRenderer;
import com.sytenia.client.render.block.PipeFlangeRenderer;
import com.sytenia.client.render.block.ResonatorRenderer;
import com.sytenia.client.render.block.SolarPanelRenderer;
import com.sytenia.client.render.block.ThermoelectricGeneratorRenderer;
import com.sytenia.client.render.block.UraniumProcessorRenderer;
import com.sytenia.client.render.block.VaporizerRenderer;
import com.sytenia.client.render.entity.ColonistOutfits;
import com.sytenia.client.render.entity.ColonistRenderer;
import com.sytenia.client.render.entity.PrimedNukeRenderer;
import com.sytenia.client.render.entity.SentryTurretRenderer;
import com.sytenia.client.render.entity.WeylandYutaniEmployeeOutfits;
import com.sytenia.client.render.entity.WeylandYutaniSoldierRenderer;
import com.sytenia.client.render.hud.SmartHudOverlay;
import com.sytenia.client.render.item.AerokineticGeneratorItemRenderer;
import com.sytenia.client.render.item.ChargingHubItemRenderer;
import com.sytenia.client.render.item.CosmeticItemRenderer;
import com.sytenia.client.render.item.DeskTerminalItemRenderer;
import com.sytenia.client.render.item.FabricatorItemRenderer;
import com.sytenia.client.render.item.HydroelectricGeneratorItemRenderer;
import com.sytenia.client.render.item.ResonatorItemRenderer;
import com.sytenia.client.render.item.SentryTurretItemRenderer;
import com.sytenia.client.render.item.SolarPanelItemRenderer;
import com.sytenia.client.render.item.ThermoelectricGeneratorItemRenderer;
import com.sytenia.client.render.item.UraniumProcessorItemRenderer;
import com.sytenia.client.render.item.VaporizerItemRenderer;
import com.sytenia.client.render.item.gun.ChemThrowerItemRenderer;
import com.sytenia.client.render.item.gun.muzzled.impl.F903WEItemRenderer;
import com.sytenia.client.render.item.gun.muzzled.impl.M42A3SniperRifleItemRenderer;
import com.sytenia.client.screen.AquariumScreen;
import com.sytenia.client.screen.ArmorCaseScreen;
import com.sytenia.client.screen.BatteryScreen;
import com.sytenia.client.screen.BlueprintTableScreen;
import com.sytenia.client.screen.CablePortScreen;
import com.sytenia.client.screen.CosmeticCrafterScreen;
import com.sytenia.client.screen.CryotubeControllerScreen;
import com.sytenia.client.screen.DeskTerminalScreen;
import com.sytenia.client.screen.DistributorScreen;
import com.sytenia.client.screen.DriveBayScreen;
import com.sytenia.client.screen.ElectricMachineScreen;
import com.sytenia.client.screen.ElectronicsWorkstationScreen;
import com.sytenia.client.screen.FabricatorScreen;
import com.sytenia.client.screen.FusePanelScreen;
import com.sytenia.client.screen.GeologyTableScreen;
import com.sytenia.client.screen.IndustrialFurnaceScreen;
import com.sytenia.client.screen.MachinistWorkbenchScreen;
import com.sytenia.client.screen.PipeEndScreen;
import com.sytenia.client.screen.SentryTurretScreen;
import com.sytenia.client.sound.CosmeticMachineSound;
import com.sytenia.client.targeting.SmartTargetingClient;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.resonator.ResonatorSphereHook;
import com.sytenia.common.gameplay.cosmetic.CosmeticBlockEntity;
import com.sytenia.common.gameplay.cosmetic.CosmeticDesign;
import com.sytenia.common.gameplay.cosmetic.CosmeticStyle;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistFeatureManager;
import com.sytenia.common.gameplay.entity.living.human.soldier.WeylandYutaniEmployeeFeatureManager;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.network.packet.C2SGunReloadPayload;
import com.sytenia.common.registry.init.HumanAquarium;
import com.sytenia.common.registry.init.HumanBlockEntityTypes;
import com.sytenia.common.registry.init.HumanCosmetics;
import com.sytenia.common.registry.init.HumanCreativeBlocks;
import com.sytenia.common.registry.init.HumanDistributor;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.init.HumanFabrication;
import com.sytenia.common.registry.init.HumanGeologist;
import com.sytenia.common.registry.init.HumanMachinist;
import com.sytenia.common.registry.init.HumanMenuTypes;
import com.sytenia.common.registry.init.HumanSigns;
import com.sytenia.common.registry.init.HumanUraniumProcessor;
import com.sytenia.common.registry.init.HumanVaporizer;
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.common.registry.init.item.HumanBlockItems;
import com.sytenia.common.registry.init.item.HumanGunItems;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.SignRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.WolfRenderer;

import org.lwjgl.glfw.GLFW;

/**
 * Shared client bootstrap on every loader: the client-side BLib handle (screens, renderers, colours)
 * and the one call that sets every client part going.
 */
public class HumanClient {
    /**
     * Built from the common handle. Reading Human.MOD here loads Human and creates that handle
     * first, but it does not run Human.initialize.
     */
    public static final BLibClientMod MOD = BLibClientAPI.createMod(Human.MOD);

    /** The crawl and reload keys, under the names and categories the key lang file gives; each loader entry registers them. */
    public static final KeyMapping CRAWL = new KeyMapping("key.avp_human.crawl", GLFW.GLFW_KEY_C, "keybind.category.avp_human.movement");
    /**
     * clientTick drains this key's buffered clicks with consumeClick, calling reloadKeyPressed
     * once per press, so two presses within one tick give two reload attempts.
     */
    public static final KeyMapping RELOAD = new KeyMapping("key.avp_human.reload", GLFW.GLFW_KEY_R, "keybind.category.avp_human.weapons");

    /**
     * Registrations go through MOD.registries(). This method also assigns static hook fields on
     * common classes, so those hooks hold client code only after it has run.
     */
    public static void initialize() {
        Human.LOGGER.info("Initializing the {} client", Human.MOD.id());
        // Electric processing machines
        MOD.registries().registerMenuScreen(HumanMenuTypes.INDUSTRIAL_FURNACE_MENU, IndustrialFurnaceScreen::new);
        // Cosmetics and decoration
        MOD.registries().registerMenuScreen(HumanMenuTypes.ARMOR_CASE, ArmorCaseScreen::new);
        MOD.registries().registerMenuScreen(HumanAquarium.AQUARIUM_MENU, AquariumScreen::new);
        // The aquarium gets both a screen for its menu and a renderer for its tank block entity;
        // the renderer constructor takes the context.
        MOD.registries().registerBlockEntityRenderer(HumanAquarium.AQUARIUM_TANK_BLOCK_ENTITY, AquariumTankRenderer::new);
        HumanFacadeClient.initialize();
        MOD.registries().registerMenuScreen(HumanCosmetics.CRAFTER_MENU, CosmeticCrafterScreen::new);
        // These cosmetic renderers ignore the context the factory receives, unlike the constructor
        // references that take it.
        MOD.registries().registerBlockEntityRenderer(HumanCosmetics.CRAFTER_BLOCK_ENTITY, context -> new CosmeticCrafterRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanCosmetics.DECOR_BLOCK_ENTITY, context -> new CosmeticDecorRenderer());
        // Each decor item draws its design's model in its block's texture; the crafters share the cosmetic_crafter model.
        for (CosmeticDesign design : CosmeticDesign.values()) {
            for (CosmeticStyle style : CosmeticStyle.values()) {
                String name = design.blockName(style);
                // The outer lambda takes the item and returns a supplier. Each call of that
                // supplier builds a new CosmeticItemRenderer from the design's id, this block name
                // and the design's translucent flag.
                MOD.registries().registerItemRenderer(HumanCosmetics.DECOR_ITEMS.get(name),
                        item -> () -> new CosmeticItemRenderer(design.id(), name, design.translucent()));
            }
        }
        for (var crafter : List.of(HumanCosmetics.COSMETIC_CRAFTER_ITEM, HumanCosmetics.WY_COSMETIC_CRAFTER_ITEM,
                HumanCosmetics.USCM_COSMETIC_CRAFTER_ITEM)) {
            // The second argument is the crafter item's own registry path, so the three crafters
            // differ only in that name.
            MOD.registries().registerItemRenderer(crafter, item -> () -> new CosmeticItemRenderer("cosmetic_crafter", crafter.getId().getPath()));
        }
        // NoopRenderer draws nothing, so the seat entity itself is never visible.
        MOD.registries().registerEntityRenderer(HumanEntityTypes.COSMETIC_SEAT, NoopRenderer::new);
        // The metal signs draw as vanilla's signs do.
        MOD.registries().registerBlockEntityRenderer(HumanSigns.SIGN_BLOCK_ENTITY, SignRenderer::new);
        MOD.registries().registerBlockEntityRenderer(HumanSigns.HANGING_SIGN_BLOCK_ENTITY, HangingSignRenderer::new);
        // The ammo and lead chests draw as vanilla's chests do (the code has no chest art of their own).
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.AMMO_CHEST, ChestRenderer::new);
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.LEAD_CHEST, ChestRenderer::new);
        // Cryo (tanks, the tube controller)
        MOD.registries().registerMenuScreen(HumanMenuTypes.CRYOTUBE_CONTROLLER, CryotubeControllerScreen::new);
        // The cryotank renderer constructor receives the renderer context.
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CRYOTANK, CryotankRenderer::new);
        HumanMuralClient.initialize();
        // Ten menu types share one screen class. They include the vaporizer and uranium processor
        // menus, whose block entities get their own renderers further down.
        for (var menu : List.of(HumanMenuTypes.ELECTRIC_FURNACE, HumanMenuTypes.ELECTRIC_SMOKER, HumanMenuTypes.ELECTRIC_BLAST_FURNACE,
                HumanMenuTypes.ELECTRIC_INDUSTRIAL_FURNACE, HumanMenuTypes.ELECTRIC_GRINDER, HumanMenuTypes.ELECTRIC_PRESS,
                HumanMenuTypes.ELECTRIC_HYDRATOR, HumanMenuTypes.ELECTRIC_FREEZER, HumanVaporizer.VAPORIZER_MENU,
                HumanUraniumProcessor.URANIUM_PROCESSOR_MENU)) {
            MOD.registries().registerMenuScreen(menu, ElectricMachineScreen::new);
        }
        // The distributor has its own screen, but it shares the machine renderer in the loop
        // below.
        MOD.registries().registerMenuScreen(HumanDistributor.DISTRIBUTOR_MENU, DistributorScreen::new);
        // Nine block entity types, the eight electric machines and the distributor, share
        // ElectricMachineRenderer, whose constructor takes the context.
        for (var type : List.of(HumanBlockEntityTypes.ELECTRIC_FURNACE, HumanBlockEntityTypes.ELECTRIC_SMOKER,
                HumanBlockEntityTypes.ELECTRIC_BLAST_FURNACE, HumanBlockEntityTypes.ELECTRIC_INDUSTRIAL_FURNACE,
                HumanBlockEntityTypes.ELECTRIC_GRINDER, HumanBlockEntityTypes.ELECTRIC_PRESS, HumanBlockEntityTypes.ELECTRIC_HYDRATOR,
                HumanBlockEntityTypes.ELECTRIC_FREEZER, HumanDistributor.DISTRIBUTOR_BLOCK_ENTITY)) {
            MOD.registries().registerBlockEntityRenderer(type, ElectricMachineRenderer::new);
        }
        // The vaporizer and uranium processor get their own block entity renderers, built without
        // the context, while keeping the shared machine screen.
        MOD.registries().registerBlockEntityRenderer(HumanVaporizer.VAPORIZER_BLOCK_ENTITY, context -> new VaporizerRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanUraniumProcessor.URANIUM_PROCESSOR_BLOCK_ENTITY, context -> new UraniumProcessorRenderer());
        // The three vaporizer items share one renderer class and differ only in the name passed
        // in, one per skin.
        MOD.registries().registerItemRenderer(HumanVaporizer.VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("vaporizer"));
        MOD.registries().registerItemRenderer(HumanVaporizer.WY_VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("wy_vaporizer"));
        MOD.registries().registerItemRenderer(HumanVaporizer.USCM_VAPORIZER_ITEM, item -> () -> new VaporizerItemRenderer("uscm_vaporizer"));
        // The uranium processor items follow the same pattern: one renderer class and three names.
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("uranium_processor"));
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.WY_URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("wy_uranium_processor"));
        MOD.registries().registerItemRenderer(HumanUraniumProcessor.USCM_URANIUM_PROCESSOR_ITEM, item -> () -> new UraniumProcessorItemRenderer("uscm_uranium_processor"));
        // Fills the static hook on the common machine block entity, so that class reaches
        // MachineClientHooks.tick only through this field once this line has run.
        ElectricMachineBlockEntity.clientTicker = MachineClientHooks::tick;
        registerRenderers();
        // Sub-inits, the screens nothing else registers, and the hooks the common code calls.
        GeneticsClient.initialize();
        HumanCratesClient.initialize();
        HumanQuarryClient.initialize();
        CosmeticViewerInfo.register();
        HumanViewers.register();
        registerScreens();
        registerPowerRenderers();
        // The common cosmetic block entity and the resonator reach these client methods only
        // through the fields set on these two lines.
        CosmeticBlockEntity.clientTicker = CosmeticMachineSound::tick;
        ResonatorSphereHook.show = ResonatorSphereDisplay::show;
        registerGunsAndSentry();
        registerPartRenderers();
        // The outfit textures the resource packs hold, in place of the fixed pairs the common code starts with.
        ColonistFeatureManager.installOutfitCatalog(ColonistOutfits::forSex);
        WeylandYutaniEmployeeFeatureManager.installOutfitCatalog(WeylandYutaniEmployeeOutfits::forSex);
    }

    /**
     * The renderers of the pipe and human parts that no sub-init registers: the tanks and the pipes' port flanges, the
     * colonist and the marines, and the electrician's outfit.
     */
    private static void registerPartRenderers() {
        var registries = MOD.registries();
        // The plain tank's renderer ignores the context; the creative tank's constructor receives
        // it.
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.FLUID_TANK, context -> new FluidTankRenderer());
        registries.registerBlockEntityRenderer(HumanCreativeBlocks.CREATIVE_FLUID_TANK_BLOCK_ENTITY, CreativeFluidTankRenderer::new);
        // The code names no texture base for the flanges: each pipe's own block texture name with "_flange".
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.ITEM_PIPE, context -> new PipeFlangeRenderer<>("block/item_pipe_flange"));
        registries.registerBlockEntityRenderer(HumanBlockEntityTypes.FLUID_PIPE, context -> new PipeFlangeRenderer<>("block/fluid_pipe_flange"));
        registries.registerEntityRenderer(HumanEntityTypes.COLONIST, ColonistRenderer::new);
        // Marines share the soldier renderer (the marine animator is written for both) until a marine renderer exists.
        for (var marine : List.of(HumanEntityTypes.MARINE, HumanEntityTypes.TACTICAL_MARINE)) {
            registries.registerEntityRenderer(marine, WeylandYutaniSoldierRenderer::new);
        }
        // The marine dog is a wolf and looks like one.
        registries.registerEntityRenderer(HumanEntityTypes.MARINE_DOG, WolfRenderer::new);
        // One armour renderer factory covers both pieces of the outfit; the list names which items
        // it draws.
        registries.registerArmorRenderer(ElectricianArmorRenderer::new,
                List.of(HumanArmorItems.ELECTRICIAN_HARD_HAT, HumanArmorItems.ELECTRICIAN_JACKET));
    }

    /**
     * Each frame after the level, from each loader's world render event: the quarry terminal's placement preview, the
     * wiring tool's cable webs and the resonator's sphere.
     */
    public static void renderLevel(PoseStack poseStack, MultiBufferSource buffers, Camera camera) {
        // Only the placement preview draws into this frame's pose stack and buffers; the cable and
        // sphere displays receive just the camera position.
        QuarryPlacementPreview.render(poseStack, buffers, camera.getPosition());
        CableHighlightDisplay.render(camera.getPosition());
        ResonatorSphereDisplay.render(camera.getPosition());
    }

    /**
     * The reload key: a chem thrower answers it itself (its wheel, or the reload); any other gun in the main hand is
     * reloaded by the server through the gun reload payload.
     */
    private static void reloadKeyPressed(Minecraft minecraft) {
        var player = minecraft.player;
        // Minecraft.player is null while no world is joined, so a click buffered then is dropped
        // here.
        if (player == null) return;
        var gun = player.getMainHandItem();
        // The chem thrower test comes first, so a chem thrower never sends the generic payload,
        // whatever its item class. An empty hand or any item that is not a gun matches neither
        // branch, and the press is ignored.
        if (ChemThrowerReloading.isChemThrower(gun)) {
            ChemThrowerClient.onReloadKey(player, gun);
        } else if (gun.getItem() instanceof GunItem) {
            // The same shared payload instance goes out on every press, so it carries nothing
            // about which gun is held.
            Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
        }
    }

    /** Guns and the sentry turret: the client's payload handlers and the renderers. */
    private static void registerGunsAndSentry() {
        HumanClientListener.initialize();
        MOD.registries().registerEntityRenderer(HumanEntityTypes.SENTRY_TURRET, SentryTurretRenderer::new);
        // The chem thrower's cloud shows as its vapour particles only.
        MOD.registries().registerEntityRenderer(HumanEntityTypes.CHEM_CLOUD, NoopRenderer::new);
        // A no-argument constructor reference serves as the supplier here, whereas the gun
        // renderers below are each built with a name string.
        MOD.registries().registerItemRenderer(HumanBlockItems.SENTRY_TURRET, item -> SentryTurretItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanGunItems.CHEM_THROWER, item -> () -> new ChemThrowerItemRenderer("chem_thrower"));
        MOD.registries().registerItemRenderer(HumanGunItems.F903WE_RIFLE, item -> () -> new F903WEItemRenderer("f903we_rifle"));
        MOD.registries().registerItemRenderer(HumanGunItems.M42A3_SNIPER_RIFLE,
                item -> () -> new M42A3SniperRifleItemRenderer("m42a3_sniper_rifle"));
    }

    /**
     * Once per client tick, from each loader's client tick event: the sentry camera session and the smart targeting
     * scan.
     */
    public static void clientTick(Minecraft minecraft) {
        while (RELOAD.consumeClick()) reloadKeyPressed(minecraft);
        // This method does not check for a player before these two calls; only reloadKeyPressed
        // does.
        SentryCameraClient.tick();
        SmartTargetingClient.clientTick(minecraft);
    }

    /** Each frame's HUD, from each loader's HUD event: the smart targeting overlay and the sentry camera's reticle. */
    public static void renderHud(GuiGraphics graphics, DeltaTracker deltaTracker) {
        SmartHudOverlay.render(graphics, deltaTracker);
        // The sentry camera's reticle is drawn after the targeting overlay within the same
        // GuiGraphics pass.
        SentryCameraClient.renderHud(graphics);
    }

    /** The menu screens of the power, pipe, cryo, sentry, fabrication, workstation and cosmetic parts. */
    private static void registerScreens() {
        // Each menu type here is paired with one screen class; the shared machine screen is set up
        // in initialize instead.
        MOD.registries().registerMenuScreen(HumanMenuTypes.BATTERY, BatteryScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.CABLE_PORTS, CablePortScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.FUSE_PANEL, FusePanelScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.DESK_TERMINAL, DeskTerminalScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.PIPE_END, PipeEndScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.SENTRY_TURRET, SentryTurretScreen::new);
        MOD.registries().registerMenuScreen(HumanMenuTypes.ELECTRONICS_WORKSTATION, ElectronicsWorkstationScreen::new);
        MOD.registries().registerMenuScreen(HumanMachinist.WORKBENCH_MENU, MachinistWorkbenchScreen::new);
        MOD.registries().registerMenuScreen(HumanGeologist.TABLE_MENU, GeologyTableScreen::new);
        MOD.registries().registerMenuScreen(HumanFabrication.BLUEPRINT_TABLE, BlueprintTableScreen::new);
        MOD.registries().registerMenuScreen(HumanFabrication.DRIVE_BAY_MENU, DriveBayScreen::new);
        MOD.registries().registerMenuScreen(HumanFabrication.FABRICATOR_MENU, FabricatorScreen::new);
        // Fabrication: the drive bay's and fabricator's renderers, the fabricator item in its three skins
        MOD.registries().registerBlockEntityRenderer(HumanFabrication.DRIVE_BAY_BLOCK_ENTITY, DriveBayRenderer::new);
        MOD.registries().registerBlockEntityRenderer(HumanFabrication.FABRICATOR_BLOCK_ENTITY, context -> new FabricatorRenderer());
        // The three fabricator items share one renderer class and are told apart only by the name
        // string.
        MOD.registries().registerItemRenderer(HumanFabrication.FABRICATOR_ITEM, item -> () -> new FabricatorItemRenderer("fabricator"));
        MOD.registries().registerItemRenderer(HumanFabrication.WY_FABRICATOR_ITEM,
                item -> () -> new FabricatorItemRenderer("wy_fabricator"));
        MOD.registries().registerItemRenderer(HumanFabrication.USCM_FABRICATOR_ITEM,
                item -> () -> new FabricatorItemRenderer("uscm_fabricator"));
    }

    /** Power grid: the generators', hub's, terminal's and resonator's renderers and item renderers. */
    private static void registerPowerRenderers() {
        // Every block entity renderer in this method ignores the context, and every item renderer
        // is a no-argument constructor reference used as the supplier.
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.SOLAR_PANEL, context -> new SolarPanelRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.AEROKINETIC_GENERATOR, context -> new AerokineticGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.HYDROELECTRIC_GENERATOR, context -> new HydroelectricGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.THERMOELECTRIC_GENERATOR, context -> new ThermoelectricGeneratorRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CHARGING_HUB, context -> new ChargingHubRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.DESK_TERMINAL, context -> new DeskTerminalRenderer());
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.RESONATOR, context -> new ResonatorRenderer());
        MOD.registries().registerItemRenderer(HumanBlockItems.SOLAR_PANEL, item -> SolarPanelItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.AEROKINETIC_GENERATOR, item -> AerokineticGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.HYDROELECTRIC_GENERATOR, item -> HydroelectricGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.THERMOELECTRIC_GENERATOR, item -> ThermoelectricGeneratorItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.CHARGING_HUB, item -> ChargingHubItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.DESK_TERMINAL, item -> DeskTerminalItemRenderer::new);
        MOD.registries().registerItemRenderer(HumanBlockItems.RESONATOR, item -> ResonatorItemRenderer::new);
    }

    /** Block entity, entity and armour renderers. */
    private static void registerRenderers() {
        // The canister renderer is built without the context.
        MOD.registries().registerBlockEntityRenderer(HumanBlockEntityTypes.CANISTER, context -> new CanisterBlockRenderer());
        // Five corporate soldier types share the same renderer as the marines that
        // registerPartRenderers registers.
        for (var soldier : List.of(HumanEntityTypes.WY_COMMANDO, HumanEntityTypes.WY_ELITE, HumanEntityTypes.WY_SPEC_OPS_COMMANDO,
                HumanEntityTypes.WY_SPEC_OPS_ELITE, HumanEntityTypes.WY_APE_TROOPER)) {
            MOD.registries().registerEntityRenderer(soldier, WeylandYutaniSoldierRenderer::new);
        }
        // A single camo armour renderer factory covers all four pieces.
        MOD.registries().registerArmorRenderer(TacticalCamoArmorRenderer::new, List.of(HumanArmorItems.TACTICAL_CAMO_HELMET,
                HumanArmorItems.TACTICAL_CAMO_CHESTPLATE, HumanArmorItems.TACTICAL_CAMO_LEGGINGS, HumanArmorItems.TACTICAL_CAMO_BOOTS));
        // The primed nuke shows as its block; the code gives the mushroom cloud nothing to draw.
        MOD.registries().registerEntityRenderer(HumanEntityTypes.NUKE, PrimedNukeRenderer::new);
        MOD.registries().registerEntityRenderer(HumanEntityTypes.MUSHROOM_CLOUD, NoopRenderer::new);
    }
}
