/*
 * Declares the deferred registers for blocks, items, block entity types and menus under the
 * avp_human namespace. For each ConverterEdition it registers an alternator block and an electric
 * gearbox block, each with a block item. One alternator entity type and one gearbox entity type
 * are then each bound to all edition blocks of their kind. register attaches every register to the
 * mod bus and adds a listener that puts each edition's blocks into that edition's creative tab.
 */
package com.sytenia.neoforge.compat.create;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry declarations for the optional Create add-on.
 */
public final class HumanCreate {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("avp_human");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("avp_human");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "avp_human");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "avp_human");

    /**
     * IMenuTypeExtension.create lets the client factory read the extra buffer, which the buffer
     * constructors use to read the block position.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AlternatorMenu>> ALTERNATOR_MENU = MENUS.register("alternator",
            () -> IMenuTypeExtension.create(AlternatorMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<ElectricGearboxMenu>> GEARBOX_MENU = MENUS.register("electric_gearbox",
            () -> IMenuTypeExtension.create(ElectricGearboxMenu::new));

    /**
     * Filled in the static block with one entry per edition and read by the entity types and the
     * creative tab listener.
     */
    public static final Map<ConverterEdition, DeferredBlock<AlternatorBlock>> ALTERNATORS = new EnumMap<>(ConverterEdition.class);
    public static final Map<ConverterEdition, DeferredBlock<ElectricGearboxBlock>> GEARBOXES = new EnumMap<>(ConverterEdition.class);

    static {
        for (ConverterEdition edition : ConverterEdition.values()) {
            DeferredBlock<AlternatorBlock> alternator = BLOCKS.register(edition.id("alternator"),
                    () -> new AlternatorBlock(properties(edition), edition));
            ALTERNATORS.put(edition, alternator);
            // The item supplier calls alternator.get() only when items register, after the block
            // registry has been filled.
            ITEMS.register(edition.id("alternator"), () -> new BlockItem(alternator.get(), new Item.Properties()));

            DeferredBlock<ElectricGearboxBlock> gearbox = BLOCKS.register(edition.id("electric_gearbox"),
                    () -> new ElectricGearboxBlock(properties(edition), edition));
            GEARBOXES.put(edition, gearbox);
            ITEMS.register(edition.id("electric_gearbox"), () -> new BlockItem(gearbox.get(), new Item.Properties()));
        }
    }

    // One shared block entity type; each edition block is a separate registry key.
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlternatorBlockEntity>> ALTERNATOR_ENTITY =
            BLOCK_ENTITIES.register("alternator", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new AlternatorBlockEntity(HumanCreate.ALTERNATOR_ENTITY.get(), pos, state),
                    ALTERNATORS.values().stream().map(DeferredHolder::get).toArray(AlternatorBlock[]::new)).build(null));

    /**
     * The factory calls GEARBOX_ENTITY.get() only when an entity is created, and the block list is
     * resolved only when the supplier runs, so every edition block is already registered by then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricGearboxBlockEntity>> GEARBOX_ENTITY =
            BLOCK_ENTITIES.register("electric_gearbox", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new ElectricGearboxBlockEntity(HumanCreate.GEARBOX_ENTITY.get(), pos, state),
                    GEARBOXES.values().stream().map(DeferredHolder::get).toArray(ElectricGearboxBlock[]::new)).build(null));

    private HumanCreate() {}

    private static BlockBehaviour.Properties properties(ConverterEdition edition) {
        var properties = BlockBehaviour.Properties.of()
                .mapColor(switch (edition) {
                    case STEEL -> MapColor.METAL;
                    case WY -> MapColor.SNOW;
                    case USCM -> MapColor.COLOR_GREEN;
                })
                .strength(3.5F, 6.0F)
                .sound(SoundType.METAL);
        return properties.requiresCorrectToolForDrops();
    }

    /**
     * Must be called with the mod event bus during mod construction, before registry events fire.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        modBus.addListener(HumanCreate::addToCreativeTabs);
    }

    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        for (ConverterEdition edition : ConverterEdition.values()) {
            // Each edition's two blocks go only into the tab that edition names.
            if (event.getTabKey() == edition.tab()) {
                event.accept(ALTERNATORS.get(edition).get());
                event.accept(GEARBOXES.get(edition).get());
            }
        }
    }
}
