/*
 * Registers the machinist workbench as a block, its block item, its block entity type and its menu
 * type, plus three leather armor pieces, then adds the machinist profession to the colonist
 * professions. The block item and block entity suppliers both call WORKBENCH.get(), so they depend
 * on the block holder, and initialize registers BLOCKS before ITEMS and BLOCK_ENTITY_TYPES. All
 * four registries are static fields declared ahead of the holders, so they are assigned before
 * createHolder is called on them.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfessions;
import com.sytenia.common.gameplay.machinist.MachinistProfession;
import com.sytenia.common.gameplay.machinist.MachinistWorkbenchBlock;
import com.sytenia.common.gameplay.machinist.MachinistWorkbenchBlockEntity;
import com.sytenia.common.gameplay.machinist.MachinistWorkbenchMenu;
import com.sytenia.common.gameplay.menu.workstation.ElectronicsWorkstationMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/*
 * The machinist profession and workbench.
 */
public final class HumanMachinist {

    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    /**
     * Built from the STEEL block properties that HumanBlockProperties provides.
     */
    public static final BLibHolder<Block> WORKBENCH = BLOCKS.createHolder(
            "machinist_workbench",
            () -> new MachinistWorkbenchBlock(HumanBlockProperties.STEEL.build()));
    public static final BLibHolder<Item> WORKBENCH_ITEM = ITEMS.createHolder(
            "machinist_workbench",
            () -> new BlockItem(WORKBENCH.get(), new Item.Properties()));
    /**
     * Ties MachinistWorkbenchBlockEntity to the workbench block only, so this block entity type is
     * valid on that block alone.
     */
    public static final BLibHolder<BlockEntityType<MachinistWorkbenchBlockEntity>> WORKBENCH_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder(
            "machinist_workbench",
            () -> BlockEntityType.Builder.of(MachinistWorkbenchBlockEntity::new, WORKBENCH.get()).build(null));
    /**
     * FeatureFlagSet.of() with no flags requires no feature flag, so the menu type stays enabled
     * whatever flags are set.
     */
    public static final BLibHolder<MenuType<ElectronicsWorkstationMenu>> WORKBENCH_MENU = MENUS.createHolder(
            "machinist_workbench",
            () -> new MenuType<>(MachinistWorkbenchMenu::new, FeatureFlagSet.of()));
    /**
     * Durability is the helmet slot's base value times 5, the factor vanilla leather uses: 11 × 5
     * gives 55; the chestplate and leggings below give 16 × 5 = 80 and 15 × 5 = 75.
     */
    public static final BLibHolder<Item> WELDING_MASK = ITEMS.createHolder(
            "machinist_welding_mask",
            () -> new ArmorItem(
                    ArmorMaterials.LEATHER,
                    ArmorItem.Type.HELMET,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(5))));
    public static final BLibHolder<Item> COVERALLS = ITEMS.createHolder(
            "machinist_coveralls",
            () -> new ArmorItem(
                    ArmorMaterials.LEATHER,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5))));
    public static final BLibHolder<Item> COVERALL_LEGS = ITEMS.createHolder(
            "machinist_coverall_legs",
            () -> new ArmorItem(
                    ArmorMaterials.LEATHER,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(5))));

    private HumanMachinist() {}

    /**
     * The profession is added only after the four content registries have had registerAll called.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
        ColonistProfessions.register(MachinistProfession.INSTANCE);
    }
}
