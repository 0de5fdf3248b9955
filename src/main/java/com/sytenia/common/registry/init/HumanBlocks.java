/*
 * Declares the mod's own block holders in a BLib registry bound to the vanilla block registry and
 * registers them in initialize. Most suppliers start from machine(), a metal casing with hardness
 * 3.5 and resistance 6.0 that needs the right tool to drop, and chain overrides on top, such as
 * noOcclusion or a lower strength. The electric machines, the casing block and the industrial
 * furnace start from HumanBlockProperties.STEEL instead. Two helpers stamp out families: fluidTank
 * for each FluidTankEdition and machine(path, kind) for each ElectricMachineKind.
 * HumanBlockEntityTypes reads these holders to say which blocks each block entity type belongs on.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.AmmoChestBlock;
import com.sytenia.common.gameplay.block.CanisterBlock;
import com.sytenia.common.gameplay.block.ElectronicsWorkstationBlock;
import com.sytenia.common.gameplay.block.IndustrialFurnaceBlock;
import com.sytenia.common.gameplay.block.LeadChestBlock;
import com.sytenia.common.gameplay.block.NukeBlock;
import com.sytenia.common.gameplay.block.RedstoneGeneratorBlock;
import com.sytenia.common.gameplay.block.SentryTurretBlock;
import com.sytenia.common.gameplay.block.cryo.CryoConduitBlock;
import com.sytenia.common.gameplay.block.cryo.CryotankBlock;
import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlock;
import com.sytenia.common.gameplay.block.fluid.FluidPipeBlock;
import com.sytenia.common.gameplay.block.item.ItemPipeBlock;
import com.sytenia.common.gameplay.block.power.AerokineticGeneratorBlock;
import com.sytenia.common.gameplay.block.power.BatteryBlock;
import com.sytenia.common.gameplay.block.power.CableBlock;
import com.sytenia.common.gameplay.block.power.ChargingHubBlock;
import com.sytenia.common.gameplay.block.power.DeskTerminalBlock;
import com.sytenia.common.gameplay.block.power.FusePanelBlock;
import com.sytenia.common.gameplay.block.power.HydroelectricGeneratorBlock;
import com.sytenia.common.gameplay.block.power.InfinitePowerGeneratorBlock;
import com.sytenia.common.gameplay.block.power.ResonatorBlock;
import com.sytenia.common.gameplay.block.power.SolarPanelBlock;
import com.sytenia.common.gameplay.block.power.ThermoelectricGeneratorBlock;
import com.sytenia.common.gameplay.block.power.machine.ElectricMachineBlock;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.block.tank.FluidTankBlock;
import com.sytenia.common.gameplay.block.tank.FluidTankEdition;
import com.sytenia.common.gameplay.block.tank.WyFluidTankBlock;
import com.sytenia.common.gameplay.fabrication.BlueprintTableBlock;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineState;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * The mod's own blocks that no themed registry class holds.
 */
public final class HumanBlocks {

    /**
     * Every holder here is created on this registry, and initialize calls registerAll on it.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);

    // --- Pipes, fluids and storage ---
    /** A universal canister set down in the world; it has no item of its own and drops the canister. */
    public static final BLibHolder<Block> CANISTER_BLOCK = BLOCKS.createHolder("canister",
        () -> new CanisterBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.0F)
            .sound(SoundType.METAL).noOcclusion()));
    // --- Power grid and generators ---
    public static final BLibHolder<Block> CABLE = BLOCKS.createHolder("cable",
        () -> new CableBlock(machine().strength(1.0f).noOcclusion()));
    /**
     * The battery keeps the casing unchanged, so it stays a full occluding block.
     */
    public static final BLibHolder<Block> BATTERY = BLOCKS.createHolder("battery",
        () -> new BatteryBlock(machine()));
    /**
     * noOcclusion marks the block as not hiding neighbouring faces, which shaped blocks need so
     * the faces behind them still render.
     */
    public static final BLibHolder<Block> SOLAR_PANEL = BLOCKS.createHolder("solar_panel",
        () -> new SolarPanelBlock(machine().noOcclusion()));
    /**
     * Of the generators, only the redstone and infinite ones skip noOcclusion; the rest add just
     * that to the casing.
     */
    public static final BLibHolder<Block> AEROKINETIC_GENERATOR = BLOCKS.createHolder("aerokinetic_generator",
        () -> new AerokineticGeneratorBlock(machine().noOcclusion()));
    public static final BLibHolder<Block> HYDROELECTRIC_GENERATOR = BLOCKS.createHolder("hydroelectric_generator",
        () -> new HydroelectricGeneratorBlock(machine().noOcclusion()));
    public static final BLibHolder<Block> THERMOELECTRIC_GENERATOR = BLOCKS.createHolder("thermoelectric_generator",
        () -> new ThermoelectricGeneratorBlock(machine().noOcclusion()));
    /**
     * Hardness -1 makes the block unbreakable in survival, and resistance 3600000 matches bedrock;
     * this call replaces both casing values.
     */
    public static final BLibHolder<Block> INFINITE_POWER_GENERATOR = BLOCKS.createHolder("infinite_power_generator",
        () -> new InfinitePowerGeneratorBlock(machine().strength(-1.0f, 3600000.0f)));
    /**
     * Like the battery, the redstone generator uses the plain casing with no overrides.
     */
    public static final BLibHolder<Block> REDSTONE_GENERATOR = BLOCKS.createHolder("redstone_generator",
        () -> new RedstoneGeneratorBlock(machine()));
    public static final BLibHolder<Block> CHARGING_HUB = BLOCKS.createHolder("charging_hub",
        () -> new ChargingHubBlock(machine().noOcclusion()));
    /**
     * The fuse panel and charging hub take the casing with noOcclusion and nothing else.
     */
    public static final BLibHolder<Block> FUSE_PANEL = BLOCKS.createHolder("fuse_panel",
        () -> new FusePanelBlock(machine().noOcclusion()));
    /**
     * The holder names DESK_TERMINAL_BLOCK and RESONATOR_BLOCK carry a suffix that their ids,
     * desk_terminal and resonator, do not.
     */
    public static final BLibHolder<Block> DESK_TERMINAL_BLOCK = BLOCKS.createHolder("desk_terminal",
        () -> new DeskTerminalBlock(machine().noOcclusion()));
    public static final BLibHolder<Block> RESONATOR_BLOCK = BLOCKS.createHolder("resonator",
        () -> new ResonatorBlock(machine().noOcclusion()));

    /** Metal machine casing: the base of the power blocks above. */
    private static BlockBehaviour.Properties machine() {
        // A later strength call on the result replaces both values: the cable's strength(1.0f)
        // sets hardness and resistance to 1.0, while requiresCorrectToolForDrops and the metal
        // sound stay.
        return BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(3.5f, 6.0f)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL);
    }


    /** The plain machine casing that the machines are crafted from. */
    public static final BLibHolder<Block> MACHINE_BLOCK = BLOCKS.createHolder("machine_block",
        () -> new Block(HumanBlockProperties.STEEL.build()));

    // --- Cosmetics and decoration: special chests ---
    public static final BLibHolder<Block> AMMO_CHEST = BLOCKS.createHolder("ammo_chest",
        () -> new AmmoChestBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(2.5F)
            .sound(SoundType.METAL).noOcclusion()));
    public static final BLibHolder<Block> LEAD_CHEST = BLOCKS.createHolder("lead_chest",
        () -> new LeadChestBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY).strength(3.0F)
            .sound(SoundType.METAL).noOcclusion()));
    // --- Nuke ---
    /** Primed by redstone into a PrimedNuke. */
    public static final BLibHolder<Block> NUKE_BLOCK = BLOCKS.createHolder("nuke",
        () -> new NukeBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).strength(5.0F, 6.0F)
            .requiresCorrectToolForDrops().sound(SoundType.METAL)));

    // --- Machines ---
    /** The fuel-burning industrial furnace; lit, it glows like a blast furnace. */
    public static final BLibHolder<Block> INDUSTRIAL_FURNACE = BLOCKS.createHolder("industrial_furnace",
        () -> new IndustrialFurnaceBlock(HumanBlockProperties.STEEL.build()
            .lightLevel(state -> state.getValue(IndustrialFurnaceBlock.LIT) ? 13 : 0)));

    /** The electric machines: one ElectricMachineBlock per kind, lit while working. */
    public static final BLibHolder<Block> ELECTRIC_FURNACE = machine("electric_furnace", ElectricMachineKind.FURNACE);
    /**
     * Each electric machine's id and kind match its block entity type in HumanBlockEntityTypes;
     * the two lists are kept in step by hand.
     */
    public static final BLibHolder<Block> ELECTRIC_SMOKER = machine("electric_smoker", ElectricMachineKind.SMOKER);
    public static final BLibHolder<Block> ELECTRIC_BLAST_FURNACE = machine("electric_blast_furnace", ElectricMachineKind.BLAST_FURNACE);
    public static final BLibHolder<Block> ELECTRIC_INDUSTRIAL_FURNACE = machine("electric_industrial_furnace", ElectricMachineKind.INDUSTRIAL_FURNACE);
    public static final BLibHolder<Block> ELECTRIC_GRINDER = machine("electric_grinder", ElectricMachineKind.GRINDER);
    public static final BLibHolder<Block> ELECTRIC_PRESS = machine("electric_press", ElectricMachineKind.PRESS);
    public static final BLibHolder<Block> ELECTRIC_HYDRATOR = machine("electric_hydrator", ElectricMachineKind.HYDRATOR);
    /**
     * A new ElectricMachineKind needs a line here and a matching machine type in
     * HumanBlockEntityTypes.
     */
    public static final BLibHolder<Block> ELECTRIC_FREEZER = machine("electric_freezer", ElectricMachineKind.FREEZER);

    // --- Pipes and fluid tanks ---
    public static final BLibHolder<Block> ITEM_PIPE = BLOCKS.createHolder("item_pipe",
        () -> new ItemPipeBlock(machine().strength(1.0f).noOcclusion()));
    /**
     * Pipes and conduits drop to strength 1.0 but keep the casing's tool requirement.
     */
    public static final BLibHolder<Block> FLUID_PIPE = BLOCKS.createHolder("fluid_pipe",
        () -> new FluidPipeBlock(machine().strength(1.0f).noOcclusion()));
    /**
     * Each edition gets the id edition.id() followed by _fluid_tank, and all six are listed on
     * HumanBlockEntityTypes.FLUID_TANK.
     */
    public static final BLibHolder<Block> STEEL_FLUID_TANK = fluidTank(FluidTankEdition.STEEL);
    public static final BLibHolder<Block> FERROALUMINUM_FLUID_TANK = fluidTank(FluidTankEdition.FERROALUMINUM);
    public static final BLibHolder<Block> ALUMINUM_FLUID_TANK = fluidTank(FluidTankEdition.ALUMINUM);
    public static final BLibHolder<Block> TITANIUM_FLUID_TANK = fluidTank(FluidTankEdition.TITANIUM);
    public static final BLibHolder<Block> WY_FLUID_TANK = fluidTank(FluidTankEdition.WY);
    public static final BLibHolder<Block> USCM_FLUID_TANK = fluidTank(FluidTankEdition.USCM);

    // --- Cryo ---
    public static final BLibHolder<Block> CRYOTANK = BLOCKS.createHolder("cryotank",
        () -> new CryotankBlock(machine().noOcclusion().lightLevel(state -> state.getValue(CryotankBlock.LIT) ? 10 : 0)));
    /**
     * The conduit overrides strength to 1.0 like the pipes; the cryotank above instead keeps the
     * casing strength and gives light level 10 while LIT.
     */
    public static final BLibHolder<Block> CRYOCONDUIT = BLOCKS.createHolder("cryoconduit",
        () -> new CryoConduitBlock(machine().strength(1.0f).noOcclusion()));
    public static final BLibHolder<Block> CRYOTUBE_CONTROLLER = BLOCKS.createHolder("cryotube_controller",
        () -> new CryotubeControllerBlock(machine().noOcclusion()));
    /**
     * The four controller holders share class and properties and differ only by id; all four sit
     * on HumanBlockEntityTypes.CRYOTUBE_CONTROLLER.
     */
    public static final BLibHolder<Block> STEEL_CRYOTUBE_CONTROLLER = BLOCKS.createHolder("steel_cryotube_controller",
        () -> new CryotubeControllerBlock(machine().noOcclusion()));
    public static final BLibHolder<Block> USCM_CRYOTUBE_CONTROLLER = BLOCKS.createHolder("uscm_cryotube_controller",
        () -> new CryotubeControllerBlock(machine().noOcclusion()));
    public static final BLibHolder<Block> WY_CRYOTUBE_CONTROLLER = BLOCKS.createHolder("wy_cryotube_controller",
        () -> new CryotubeControllerBlock(machine().noOcclusion()));

    // --- Sentry turret: placing it sets up the turret entity ---
    public static final BLibHolder<Block> SENTRY_TURRET = BLOCKS.createHolder("sentry_turret",
        () -> new SentryTurretBlock(machine().noOcclusion()));

    // --- Fabrication and workstations ---
    public static final BLibHolder<Block> BLUEPRINT_BLOCK = BLOCKS.createHolder("blueprint_table",
        () -> new BlueprintTableBlock(machine().noOcclusion()));
    /**
     * Unlike BLUEPRINT_BLOCK, this workstation has a block entity type in HumanBlockEntityTypes.
     */
    public static final BLibHolder<Block> ELECTRONICS_WORKSTATION = BLOCKS.createHolder("electronics_workstation",
        () -> new ElectronicsWorkstationBlock(machine().noOcclusion()));

    private static BLibHolder<Block> fluidTank(FluidTankEdition edition) {
        // An edition with panels gets a WyFluidTankBlock, which is not handed the edition; every
        // other edition gets a FluidTankBlock, which is.
        return BLOCKS.createHolder(edition.id() + "_fluid_tank", () -> edition.hasPanels()
            ? new WyFluidTankBlock(machine().noOcclusion())
            : new FluidTankBlock(edition, machine().noOcclusion()));
    }

    private HumanBlocks() {}

    /**
     * Shares its name with machine() but returns a holder; the argument list picks the overload.
     */
    private static BLibHolder<Block> machine(String path, ElectricMachineKind kind) {
        // Light is 13 only while STATE is WORKING and 0 in every other MachineState; these blocks
        // use the STEEL properties, not the machine() casing.
        return BLOCKS.createHolder(path, () -> new ElectricMachineBlock(HumanBlockProperties.STEEL.build().noOcclusion()
            .lightLevel(state -> state.getValue(ElectricMachineBlock.STATE) == MachineState.WORKING ? 13 : 0), kind));
    }

    /**
     * Registers every holder above; the suppliers in HumanBlockEntityTypes read several of them.
     */
    public static void initialize() {
        BLOCKS.registerAll();
    }
}
