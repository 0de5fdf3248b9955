/*
 * Declares one holder per block entity type in a BLib registry bound to the vanilla block entity
 * type registry, and registers them all in initialize. Each holder's supplier pairs a block entity
 * constructor with the blocks the type may sit on, reading those blocks through HumanBlocks and
 * CoreBlocks holders, so those blocks must be available whenever BLib runs the supplier. Most
 * types take one block, while FLUID_TANK and CRYOTUBE_CONTROLLER take several. The eight electric
 * machine types share one block entity class, told apart by the ElectricMachineKind that the
 * machine helper bakes into the factory.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.cryo.CryoConduitBlockEntity;
import com.sytenia.common.gameplay.block.cryo.CryotankBlockEntity;
import com.sytenia.common.gameplay.block.cryo.CryotubeControllerBlockEntity;
import com.sytenia.common.gameplay.block.entity.AmmoChestBlockEntity;
import com.sytenia.common.gameplay.block.entity.CanisterBlockEntity;
import com.sytenia.common.gameplay.block.entity.IndustrialFurnaceBlockEntity;
import com.sytenia.common.gameplay.block.entity.LatexTapBlockEntity;
import com.sytenia.common.gameplay.block.entity.LeadChestBlockEntity;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.CableBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.AerokineticGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.BatteryBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.ChargingHubBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.DeskTerminalBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.HydroelectricGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.InfinitePowerGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.RedstoneGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.ResonatorBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.SolarPanelBlockEntity;
import com.sytenia.common.gameplay.block.entity.power.impl.ThermoelectricGeneratorBlockEntity;
import com.sytenia.common.gameplay.block.entity.workstation.ElectronicsWorkstationBlockEntity;
import com.sytenia.common.gameplay.block.fluid.FluidPipeBlockEntity;
import com.sytenia.common.gameplay.block.item.ItemPipeBlockEntity;
import com.sytenia.common.gameplay.block.tank.FluidTankBlockEntity;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.power.fuse.FusePanelBlockEntity;
import com.sytenia.common.registry.init.block.CoreBlocks;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Block entity types of the blocks in HumanBlocks.
 */
public final class HumanBlockEntityTypes {

    /**
     * Every holder in this class is created on this one registry, and initialize calls registerAll
     * on it.
     */
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    // --- Pipes, fluids and storage ---
    public static final BLibHolder<BlockEntityType<CanisterBlockEntity>> CANISTER = BLOCK_ENTITY_TYPES.createHolder("canister",
        () -> BlockEntityType.Builder.of(CanisterBlockEntity::new, HumanBlocks.CANISTER_BLOCK.get()).build(null));

    // --- Latex ---
    public static final BLibHolder<BlockEntityType<LatexTapBlockEntity>> LATEX_TAP = BLOCK_ENTITY_TYPES.createHolder("latex_tap",
        () -> BlockEntityType.Builder.of(LatexTapBlockEntity::new, CoreBlocks.LATEX_TAP.get()).build(null));

    // --- Machines ---
    public static final BLibHolder<BlockEntityType<IndustrialFurnaceBlockEntity>> INDUSTRIAL_FURNACE = BLOCK_ENTITY_TYPES.createHolder("industrial_furnace",
        () -> BlockEntityType.Builder.of(IndustrialFurnaceBlockEntity::new, HumanBlocks.INDUSTRIAL_FURNACE.get()).build(null));
    // --- Cosmetics and decoration: special chests ---
    public static final BLibHolder<BlockEntityType<AmmoChestBlockEntity>> AMMO_CHEST = BLOCK_ENTITY_TYPES.createHolder("ammo_chest",
        () -> BlockEntityType.Builder.of(AmmoChestBlockEntity::new, HumanBlocks.AMMO_CHEST.get()).build(null));
    /**
     * The blocks passed to Builder.of are the set this type is valid for; here that is the lead
     * chest alone. build(null) supplies no data-fixer type, as every entry here does.
     */
    public static final BLibHolder<BlockEntityType<LeadChestBlockEntity>> LEAD_CHEST = BLOCK_ENTITY_TYPES.createHolder("lead_chest",
        () -> BlockEntityType.Builder.of(LeadChestBlockEntity::new, HumanBlocks.LEAD_CHEST.get()).build(null));
    // --- Power grid and generators ---
    public static final BLibHolder<BlockEntityType<CableBlockEntity>> CABLE = BLOCK_ENTITY_TYPES.createHolder("cable",
        () -> BlockEntityType.Builder.of(CableBlockEntity::new, HumanBlocks.CABLE.get()).build(null));
    /**
     * Each power entry uses the same id as its block in HumanBlocks, so battery pairs with
     * HumanBlocks.BATTERY.
     */
    public static final BLibHolder<BlockEntityType<BatteryBlockEntity>> BATTERY = BLOCK_ENTITY_TYPES.createHolder("battery",
        () -> BlockEntityType.Builder.of(BatteryBlockEntity::new, HumanBlocks.BATTERY.get()).build(null));
    public static final BLibHolder<BlockEntityType<SolarPanelBlockEntity>> SOLAR_PANEL = BLOCK_ENTITY_TYPES.createHolder("solar_panel",
        () -> BlockEntityType.Builder.of(SolarPanelBlockEntity::new, HumanBlocks.SOLAR_PANEL.get()).build(null));
    /**
     * The generator entries differ only in constructor and block; each type accepts just its own
     * generator block.
     */
    public static final BLibHolder<BlockEntityType<AerokineticGeneratorBlockEntity>> AEROKINETIC_GENERATOR = BLOCK_ENTITY_TYPES.createHolder("aerokinetic_generator",
        () -> BlockEntityType.Builder.of(AerokineticGeneratorBlockEntity::new, HumanBlocks.AEROKINETIC_GENERATOR.get()).build(null));
    public static final BLibHolder<BlockEntityType<HydroelectricGeneratorBlockEntity>> HYDROELECTRIC_GENERATOR = BLOCK_ENTITY_TYPES.createHolder("hydroelectric_generator",
        () -> BlockEntityType.Builder.of(HydroelectricGeneratorBlockEntity::new, HumanBlocks.HYDROELECTRIC_GENERATOR.get()).build(null));
    public static final BLibHolder<BlockEntityType<ThermoelectricGeneratorBlockEntity>> THERMOELECTRIC_GENERATOR = BLOCK_ENTITY_TYPES.createHolder("thermoelectric_generator",
        () -> BlockEntityType.Builder.of(ThermoelectricGeneratorBlockEntity::new, HumanBlocks.THERMOELECTRIC_GENERATOR.get()).build(null));
    /**
     * HumanBlocks makes the infinite generator's block unbreakable, but its entity type is
     * declared the same way as the others.
     */
    public static final BLibHolder<BlockEntityType<InfinitePowerGeneratorBlockEntity>> INFINITE_POWER_GENERATOR = BLOCK_ENTITY_TYPES.createHolder("infinite_power_generator",
        () -> BlockEntityType.Builder.of(InfinitePowerGeneratorBlockEntity::new, HumanBlocks.INFINITE_POWER_GENERATOR.get()).build(null));
    public static final BLibHolder<BlockEntityType<RedstoneGeneratorBlockEntity>> REDSTONE_GENERATOR = BLOCK_ENTITY_TYPES.createHolder("redstone_generator",
        () -> BlockEntityType.Builder.of(RedstoneGeneratorBlockEntity::new, HumanBlocks.REDSTONE_GENERATOR.get()).build(null));
    public static final BLibHolder<BlockEntityType<ChargingHubBlockEntity>> CHARGING_HUB = BLOCK_ENTITY_TYPES.createHolder("charging_hub",
        () -> BlockEntityType.Builder.of(ChargingHubBlockEntity::new, HumanBlocks.CHARGING_HUB.get()).build(null));
    public static final BLibHolder<BlockEntityType<FusePanelBlockEntity>> FUSE_PANEL = BLOCK_ENTITY_TYPES.createHolder("fuse_panel",
        () -> BlockEntityType.Builder.of(FusePanelBlockEntity::new, HumanBlocks.FUSE_PANEL.get()).build(null));
    /**
     * DESK_TERMINAL and RESONATOR point at holders named DESK_TERMINAL_BLOCK and RESONATOR_BLOCK,
     * but the ids still match: desk_terminal and resonator.
     */
    public static final BLibHolder<BlockEntityType<DeskTerminalBlockEntity>> DESK_TERMINAL = BLOCK_ENTITY_TYPES.createHolder("desk_terminal",
        () -> BlockEntityType.Builder.of(DeskTerminalBlockEntity::new, HumanBlocks.DESK_TERMINAL_BLOCK.get()).build(null));
    public static final BLibHolder<BlockEntityType<ResonatorBlockEntity>> RESONATOR = BLOCK_ENTITY_TYPES.createHolder("resonator",
        () -> BlockEntityType.Builder.of(ResonatorBlockEntity::new, HumanBlocks.RESONATOR_BLOCK.get()).build(null));


    /**
     * The eight electric machine types all build ElectricMachineBlockEntity, but each is a
     * separate type with its own id. The kind given here goes into the factory, so
     * ELECTRIC_FURNACE creates ElectricMachineBlockEntity(FURNACE, pos, state).
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_FURNACE = machine("electric_furnace", ElectricMachineKind.FURNACE, HumanBlocks.ELECTRIC_FURNACE);
    /**
     * Each kind here must match the kind its block uses in HumanBlocks; the pairs shown agree,
     * SMOKER with electric_smoker and so on.
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_SMOKER = machine("electric_smoker", ElectricMachineKind.SMOKER, HumanBlocks.ELECTRIC_SMOKER);
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_BLAST_FURNACE = machine("electric_blast_furnace", ElectricMachineKind.BLAST_FURNACE, HumanBlocks.ELECTRIC_BLAST_FURNACE);
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_INDUSTRIAL_FURNACE = machine("electric_industrial_furnace", ElectricMachineKind.INDUSTRIAL_FURNACE, HumanBlocks.ELECTRIC_INDUSTRIAL_FURNACE);
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_GRINDER = machine("electric_grinder", ElectricMachineKind.GRINDER, HumanBlocks.ELECTRIC_GRINDER);
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_PRESS = machine("electric_press", ElectricMachineKind.PRESS, HumanBlocks.ELECTRIC_PRESS);
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_HYDRATOR = machine("electric_hydrator", ElectricMachineKind.HYDRATOR, HumanBlocks.ELECTRIC_HYDRATOR);
    /**
     * FREEZER is the last of the eight; a new ElectricMachineKind needs both a block made by
     * HumanBlocks.machine and a type here.
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> ELECTRIC_FREEZER = machine("electric_freezer", ElectricMachineKind.FREEZER, HumanBlocks.ELECTRIC_FREEZER);

    // --- Pipes and fluid tanks ---
    public static final BLibHolder<BlockEntityType<ItemPipeBlockEntity>> ITEM_PIPE = BLOCK_ENTITY_TYPES.createHolder("item_pipe",
        () -> BlockEntityType.Builder.of(ItemPipeBlockEntity::new, HumanBlocks.ITEM_PIPE.get()).build(null));
    /**
     * Item and fluid pipes get separate types, each valid on its own pipe block only.
     */
    public static final BLibHolder<BlockEntityType<FluidPipeBlockEntity>> FLUID_PIPE = BLOCK_ENTITY_TYPES.createHolder("fluid_pipe",
        () -> BlockEntityType.Builder.of(FluidPipeBlockEntity::new, HumanBlocks.FLUID_PIPE.get()).build(null));
    /**
     * One type serves all six tank editions, whichever block class HumanBlocks.fluidTank chose for
     * each. A new edition's block has to be added to this list, or that block falls outside this
     * type's valid set.
     */
    public static final BLibHolder<BlockEntityType<FluidTankBlockEntity>> FLUID_TANK = BLOCK_ENTITY_TYPES.createHolder("fluid_tank",
        () -> BlockEntityType.Builder.of(FluidTankBlockEntity::new, HumanBlocks.STEEL_FLUID_TANK.get(), HumanBlocks.FERROALUMINUM_FLUID_TANK.get(),
            HumanBlocks.ALUMINUM_FLUID_TANK.get(), HumanBlocks.TITANIUM_FLUID_TANK.get(), HumanBlocks.WY_FLUID_TANK.get(),
            HumanBlocks.USCM_FLUID_TANK.get()).build(null));
    // --- Cryo ---
    public static final BLibHolder<BlockEntityType<CryotankBlockEntity>> CRYOTANK = BLOCK_ENTITY_TYPES.createHolder("cryotank",
        () -> BlockEntityType.Builder.of(CryotankBlockEntity::new, HumanBlocks.CRYOTANK.get()).build(null));
    /**
     * The conduit type is valid on CRYOCONDUIT alone; the tank and the controllers have their own
     * types.
     */
    public static final BLibHolder<BlockEntityType<CryoConduitBlockEntity>> CRYOCONDUIT = BLOCK_ENTITY_TYPES.createHolder("cryoconduit",
        () -> BlockEntityType.Builder.of(CryoConduitBlockEntity::new, HumanBlocks.CRYOCONDUIT.get()).build(null));
    /**
     * The plain, steel, USCM and WY controllers all share this type, matching the four
     * CryotubeControllerBlock holders in HumanBlocks.
     */
    public static final BLibHolder<BlockEntityType<CryotubeControllerBlockEntity>> CRYOTUBE_CONTROLLER = BLOCK_ENTITY_TYPES.createHolder("cryotube_controller",
        () -> BlockEntityType.Builder.of(CryotubeControllerBlockEntity::new, HumanBlocks.CRYOTUBE_CONTROLLER.get(),
            HumanBlocks.STEEL_CRYOTUBE_CONTROLLER.get(), HumanBlocks.USCM_CRYOTUBE_CONTROLLER.get(), HumanBlocks.WY_CRYOTUBE_CONTROLLER.get()).build(null));

    // --- Fabrication and workstations ---
    public static final BLibHolder<BlockEntityType<ElectronicsWorkstationBlockEntity>> ELECTRONICS_WORKSTATION = BLOCK_ENTITY_TYPES.createHolder("electronics_workstation",
        () -> BlockEntityType.Builder.of(ElectronicsWorkstationBlockEntity::new, HumanBlocks.ELECTRONICS_WORKSTATION.get()).build(null));

    private HumanBlockEntityTypes() {}

    /**
     * Builds a machine type for one kind. The block arrives as a supplier, so its get runs inside
     * the type's supplier, not when the field is initialised.
     */
    private static BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> machine(String path, ElectricMachineKind kind,
                                                                                 Supplier<? extends Block> block) {
        // The factory lambda captures kind, so every entity this type creates gets the same kind.
        return BLOCK_ENTITY_TYPES.createHolder(path,
            () -> BlockEntityType.Builder.of((pos, state) -> new ElectricMachineBlockEntity(kind, pos, state), block.get()).build(null));
    }

    /**
     * Registers every holder declared above; the suppliers call get on block holders, so those
     * blocks need to be available when BLib runs them.
     */
    public static void initialize() {
        BLOCK_ENTITY_TYPES.registerAll();
    }
}
