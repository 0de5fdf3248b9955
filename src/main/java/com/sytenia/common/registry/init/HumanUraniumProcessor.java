/*
 * Registers the three uranium processor blocks, one block item per block, one block entity type
 * shared by all three blocks, and one menu type, each through its own BLib registry created from
 * the mod. Every object is built lazily by the supplier passed to createHolder. The item and block
 * entity suppliers call get() on the block holders, so they rely on the blocks being available
 * first. initialize pushes the four registries in the order blocks, items, block entity types,
 * menus.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.menu.machine.ElectricMachineMenu;
import com.sytenia.common.gameplay.uranium.UraniumProcessorBlock;
import com.sytenia.common.gameplay.uranium.UraniumProcessorBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Uranium Processor game objects for the Standard, WY and USCM variants. */
public final class HumanUraniumProcessor {
    /**
     * Each constant's id is the registry path used for that variant's block and for its item. The
     * constant itself is also passed into the UraniumProcessorBlock constructor.
     */
    public enum Edition {
        STANDARD("uranium_processor"),
        WY("wy_uranium_processor"),
        USCM("uscm_uranium_processor");

        public final String id;
        Edition(String id) { this.id = id; }
    }

    private static final BLibRegistry<Block> BLOCKS =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS =
            Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS =
            Human.MOD.registries().create(BuiltInRegistries.MENU);

    public static final BLibHolder<Block> URANIUM_PROCESSOR =
            BLOCKS.createHolder(Edition.STANDARD.id, () -> new UraniumProcessorBlock(properties(), Edition.STANDARD));
    public static final BLibHolder<Block> WY_URANIUM_PROCESSOR =
            BLOCKS.createHolder(Edition.WY.id, () -> new UraniumProcessorBlock(properties(), Edition.WY));
    public static final BLibHolder<Block> USCM_URANIUM_PROCESSOR =
            BLOCKS.createHolder(Edition.USCM.id, () -> new UraniumProcessorBlock(properties(), Edition.USCM));

    public static final BLibHolder<Item> URANIUM_PROCESSOR_ITEM =
            ITEMS.createHolder(Edition.STANDARD.id, () -> new BlockItem(URANIUM_PROCESSOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> WY_URANIUM_PROCESSOR_ITEM =
            ITEMS.createHolder(Edition.WY.id, () -> new BlockItem(WY_URANIUM_PROCESSOR.get(), new Item.Properties()));
    public static final BLibHolder<Item> USCM_URANIUM_PROCESSOR_ITEM =
            ITEMS.createHolder(Edition.USCM.id, () -> new BlockItem(USCM_URANIUM_PROCESSOR.get(), new Item.Properties()));

    /**
     * One type serves every variant. It builds UraniumProcessorBlockEntity instances, lists all
     * three variant blocks as valid, and is filed under the standard id only. build(null) passes
     * no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<ElectricMachineBlockEntity>> URANIUM_PROCESSOR_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder(Edition.STANDARD.id, () -> BlockEntityType.Builder.<ElectricMachineBlockEntity>of(
                    UraniumProcessorBlockEntity::new,
                    URANIUM_PROCESSOR.get(),
                    WY_URANIUM_PROCESSOR.get(),
                    USCM_URANIUM_PROCESSOR.get()
            ).build(null));

    /**
     * The factory builds an ElectricMachineMenu fixed to the URANIUM_PROCESSOR kind from the
     * window id and player inventory. The empty FeatureFlagSet ties the menu type to no feature
     * flag.
     */
    public static final BLibHolder<MenuType<ElectricMachineMenu>> URANIUM_PROCESSOR_MENU =
            MENUS.createHolder(Edition.STANDARD.id, () -> new MenuType<>(
                    (id, inventory) -> new ElectricMachineMenu(ElectricMachineKind.URANIUM_PROCESSOR, id, inventory),
                    FeatureFlagSet.of()
            ));

    private HumanUraniumProcessor() {}

    private static BlockBehaviour.Properties properties() {
        return HumanBlockProperties.STEEL.build();
    }

    /**
     * Blocks are registered first because the item and block entity suppliers call get() on the
     * block holders.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
