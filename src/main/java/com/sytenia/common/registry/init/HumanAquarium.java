/*
 * Registers the aquarium content: a tank block with its block item, block entity type and menu,
 * plus empty and full specimen net items. Each entry is a holder whose supplier builds the object
 * later, and initialize must be called to push every holder into its registry, blocks first.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.aquarium.AquariumMenu;
import com.sytenia.common.gameplay.aquarium.AquariumTankBlock;
import com.sytenia.common.gameplay.aquarium.AquariumTankBlockEntity;
import com.sytenia.common.gameplay.aquarium.SpecimenNetItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class HumanAquarium {

    /**
     * One registry wrapper per kind; the tank's block, item and block entity share the id
     * aquarium_tank without clashing because each lives in a different registry.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    // --- Aquarium Tank ---
    public static final BLibHolder<Block> AQUARIUM_TANK = BLOCKS.createHolder("aquarium_tank",
        () -> new AquariumTankBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(3.0f, 6.0f)
            .requiresCorrectToolForDrops()
            .sound(SoundType.METAL)
            .noOcclusion()
            .isViewBlocking((state, level, pos) -> false)
            .isSuffocating((state, level, pos) -> false)
            .isRedstoneConductor((state, level, pos) -> false)
            .lightLevel(AquariumTankBlock::lightOf)
        ));

    public static final BLibHolder<Item> AQUARIUM_TANK_ITEM = ITEMS.createHolder("aquarium_tank",
        () -> new BlockItem(AQUARIUM_TANK.get(), new Item.Properties()));

    /**
     * The block entity type is bound to the tank block only, and build receives null for the data
     * fixer type.
     */
    public static final BLibHolder<BlockEntityType<AquariumTankBlockEntity>> AQUARIUM_TANK_BLOCK_ENTITY =
        BLOCK_ENTITY_TYPES.createHolder("aquarium_tank",
            () -> BlockEntityType.Builder.of(AquariumTankBlockEntity::new, AQUARIUM_TANK.get()).build(null));

    public static final BLibHolder<MenuType<AquariumMenu>> AQUARIUM_MENU =
        MENUS.createHolder("aquarium", () -> new MenuType<>(AquariumMenu::new, FeatureFlagSet.of()));

    // --- Specimen Net ---
    public static final BLibHolder<Item> SPECIMEN_NET = ITEMS.createHolder("specimen_net",
        () -> new SpecimenNetItem(false, new Item.Properties().stacksTo(1)));

    public static final BLibHolder<Item> SPECIMEN_NET_FULL = ITEMS.createHolder("specimen_net_full",
        () -> new SpecimenNetItem(true, new Item.Properties().stacksTo(1)));

    private HumanAquarium() {}

    public static void initialize() {
        // Blocks go first because the item and block entity suppliers call AQUARIUM_TANK.get().
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
