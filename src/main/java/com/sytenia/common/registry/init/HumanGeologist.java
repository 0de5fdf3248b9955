/*
 * Registers the geologist's content: a geology table block with its item, block entity type and
 * menu type, a custom recipe type and serializer, a geode item, and a three-piece leather-based
 * outfit. All registries are created first, so every holder below finds its registry already set.
 * initialize() registers blocks, items, block entity types, menus, recipe types and serializers in
 * that order. It then adds the geologist profession to ColonistProfessions.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfessions;
import com.sytenia.common.gameplay.geologist.GeologistProfession;
import com.sytenia.common.gameplay.geologist.GeologyRecipe;
import com.sytenia.common.gameplay.geologist.GeologyTableBlock;
import com.sytenia.common.gameplay.geologist.GeologyTableBlockEntity;
import com.sytenia.common.gameplay.geologist.GeologyTableMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class HumanGeologist
{
    /**
     * The six registry fields precede every holder because static fields initialize top to bottom.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries()
            .create(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    private static final BLibRegistry<RecipeType<?>> RECIPE_TYPES = Human.MOD.registries()
            .create(BuiltInRegistries.RECIPE_TYPE);
    private static final BLibRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = Human.MOD.registries()
            .create(BuiltInRegistries.RECIPE_SERIALIZER);

    /**
     * Block properties come from HumanBlockProperties.STEEL rather than being built inline as in
     * the other machine registries.
     */
    public static final BLibHolder<Block> TABLE = BLOCKS.createHolder("geology_table",
            () -> new GeologyTableBlock(HumanBlockProperties.STEEL.build()));
    /**
     * The default stack size applies, since Item.Properties is left unchanged.
     */
    public static final BLibHolder<Item> TABLE_ITEM = ITEMS.createHolder("geology_table",
            () -> new BlockItem(TABLE.get(), new Item.Properties()));
    /**
     * The block entity type is bound only to the geology table, so no other block can host a
     * GeologyTableBlockEntity. build(null) passes no data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<GeologyTableBlockEntity>> TABLE_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.createHolder("geology_table",
                    () -> BlockEntityType.Builder.of(GeologyTableBlockEntity::new, TABLE.get()).build(null));
    /**
     * The menu type is built from the GeologyTableMenu constructor with an empty feature flag set.
     */
    public static final BLibHolder<MenuType<GeologyTableMenu>> TABLE_MENU = MENUS.createHolder("geology_table",
            () -> new MenuType<>(GeologyTableMenu::new, FeatureFlagSet.of()));

    /**
     * The anonymous RecipeType only overrides toString to return "geology". Its registered name
     * comes from the holder id, which is also "geology".
     */
    public static final BLibHolder<RecipeType<GeologyRecipe>> GEOLOGY_TYPE = RECIPE_TYPES.createHolder("geology",
            () -> new RecipeType<>() {
                @Override
                public String toString() {
                    return "geology";
                }
            });
    /**
     * The supplier is the Serializer constructor reference, so a new serializer is created
     * whenever the holder's supplier is invoked.
     */
    public static final BLibHolder<RecipeSerializer<GeologyRecipe>> GEOLOGY_SERIALIZER =
            RECIPE_SERIALIZERS.createHolder("geology", GeologyRecipe.Serializer::new);

    /**
     * A plain Item with default properties.
     */
    public static final BLibHolder<Item> GEODE = ITEMS.createHolder("geode",
            () -> new Item(new Item.Properties()));

    /**
     * Leather protection, with helmet durability 11 × 5 = 55.
     */
    public static final BLibHolder<Item> HARD_HAT = ITEMS.createHolder("geologist_hard_hat",
            () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(5))));

    /**
     * Chestplate durability 16 × 5 = 80.
     */
    public static final BLibHolder<Item> COAT = ITEMS.createHolder("geologist_coat",
            () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5))));

    /**
     * Leggings durability 15 × 5 = 75.
     */
    public static final BLibHolder<Item> TROUSERS = ITEMS.createHolder("geologist_trousers",
            () -> new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(5))));


    private HumanGeologist() {}


    public static void initialize() {
        // Blocks come before items and block entity types because TABLE_ITEM and
        // TABLE_BLOCK_ENTITY both call TABLE.get() in their suppliers.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
        // The recipe type and serializer are registered together under the same "geology" name.
        RECIPE_TYPES.registerAll();
        RECIPE_SERIALIZERS.registerAll();
        // The profession is added only after all registries above have been registered.
        ColonistProfessions.register(GeologistProfession.INSTANCE);
    }
}
