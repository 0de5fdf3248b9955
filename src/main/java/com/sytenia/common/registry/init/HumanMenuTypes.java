/*
 * Registers the menu types that the mod's machines and blocks open, each as a holder in a registry
 * built on the vanilla menu registry. Most entries map one menu class to one id. The eight
 * electric machines share ElectricMachineMenu and go through machine(), which bakes an
 * ElectricMachineKind into the menu factory so that each id opens the menu in a fixed mode.
 * initialize registers every holder through a single registerAll call.
 */
package com.sytenia.common.registry.init;

import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;
import com.sytenia.common.gameplay.block.pipe.PipeEndMenu;
import com.sytenia.common.gameplay.menu.cryo.CryotubeControllerMenu;
import com.sytenia.common.gameplay.menu.sentry.SentryTurretMenu;
import com.blib.api.common.registry.v1.BLibHolder;
import net.minecraft.world.flag.FeatureFlagSet;
import com.sytenia.common.gameplay.menu.armor_case.ArmorCaseMenu;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.menu.IndustrialFurnaceMenu;
import com.blib.api.common.registry.v1.BLibHolder;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.menu.terminal.DeskTerminalMenu;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.fuse.FusePanelMenu;
import com.sytenia.common.gameplay.power.menu.BatteryMenu;
import net.minecraft.world.flag.FeatureFlagSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu types of the mod's machines and blocks.
 */
public final class HumanMenuTypes {

    /**
     * A holder created through this registry is registered by the registerAll call in initialize.
     */
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    // --- Machines ---
    public static final BLibHolder<MenuType<IndustrialFurnaceMenu>> INDUSTRIAL_FURNACE_MENU = MENUS.createHolder("industrial_furnace",
        () -> new MenuType<>(IndustrialFurnaceMenu::new, FeatureFlagSet.of()));
    // --- Cosmetics and decoration ---
    public static final BLibHolder<MenuType<ArmorCaseMenu>> ARMOR_CASE = MENUS.createHolder("armor_case",
        () -> new MenuType<>(ArmorCaseMenu::new, FeatureFlagSet.of()));
    // --- Power grid ---
    public static final BLibHolder<MenuType<BatteryMenu>> BATTERY =
        MENUS.createHolder("battery", () -> new MenuType<>(BatteryMenu::new, FeatureFlagSet.of()));
    /**
     * Every menu type here passes an empty FeatureFlagSet, so none is gated behind an experimental
     * feature flag.
     */
    public static final BLibHolder<MenuType<CablePortMenu>> CABLE_PORTS =
        MENUS.createHolder("cable_ports", () -> new MenuType<>(CablePortMenu::new, FeatureFlagSet.of()));
    public static final BLibHolder<MenuType<FusePanelMenu>> FUSE_PANEL =
        MENUS.createHolder("fuse_panel", () -> new MenuType<>(FusePanelMenu::new, FeatureFlagSet.of()));
    public static final BLibHolder<MenuType<DeskTerminalMenu>> DESK_TERMINAL =
        MENUS.createHolder("desk_terminal", () -> new MenuType<>(DeskTerminalMenu::new, FeatureFlagSet.of()));


    /**
     * Each electric machine gets its own menu type id, though all eight build ElectricMachineMenu.
     * For example, ELECTRIC_GRINDER registers electric_grinder, and any menu it creates is built
     * with ElectricMachineKind.GRINDER.
     */
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_FURNACE = machine("electric_furnace", ElectricMachineKind.FURNACE);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_SMOKER = machine("electric_smoker", ElectricMachineKind.SMOKER);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_BLAST_FURNACE = machine("electric_blast_furnace", ElectricMachineKind.BLAST_FURNACE);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_INDUSTRIAL_FURNACE = machine("electric_industrial_furnace", ElectricMachineKind.INDUSTRIAL_FURNACE);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_GRINDER = machine("electric_grinder", ElectricMachineKind.GRINDER);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_PRESS = machine("electric_press", ElectricMachineKind.PRESS);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_HYDRATOR = machine("electric_hydrator", ElectricMachineKind.HYDRATOR);
    public static final BLibHolder<MenuType<ElectricMachineMenu>> ELECTRIC_FREEZER = machine("electric_freezer", ElectricMachineKind.FREEZER);

    // --- Pipes, cryo, sentry ---
    public static final BLibHolder<MenuType<PipeEndMenu>> PIPE_END =
        MENUS.createHolder("pipe_end", () -> new MenuType<>(PipeEndMenu::new, FeatureFlagSet.of()));
    public static final BLibHolder<MenuType<CryotubeControllerMenu>> CRYOTUBE_CONTROLLER =
        MENUS.createHolder("cryotube_controller", () -> new MenuType<>(CryotubeControllerMenu::new, FeatureFlagSet.of()));
    public static final BLibHolder<MenuType<SentryTurretMenu>> SENTRY_TURRET =
        MENUS.createHolder("sentry_turret", () -> new MenuType<>(SentryTurretMenu::new, FeatureFlagSet.of()));

    public static final BLibHolder<MenuType<ElectronicsWorkstationMenu>> ELECTRONICS_WORKSTATION =
        MENUS.createHolder("electronics_workstation", () -> new MenuType<>(ElectronicsWorkstationMenu::new, FeatureFlagSet.of()));

    private HumanMenuTypes() {}

    /**
     * A vanilla menu factory receives only the window id and the player inventory, so the machine
     * kind cannot travel with it. Capturing kind in the lambda makes the menu type itself carry
     * it, which is how a menu opened on the client from this type knows its mode.
     */
    private static BLibHolder<MenuType<ElectricMachineMenu>> machine(String path, ElectricMachineKind kind) {
        return MENUS.createHolder(path, () -> new MenuType<>((id, inventory) -> new ElectricMachineMenu(kind, id, inventory), FeatureFlagSet.of()));
    }

    /**
     * Hands every menu holder created through MENUS to registration in one call.
     */
    public static void initialize() {
        MENUS.registerAll();
    }
}
