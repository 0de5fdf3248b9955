// Stand-in for Minecraft 1.21.1's Items: only what this project calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers the vanilla items this project uses, each under its default-namespace id, with
 * simplified properties. The order differs from Minecraft's, so numeric registry ids differ too.
 */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Gets common rarity here, as all block items do, unlike Minecraft, where barrier and spawner
     * are epic.
     */
    public static final Item BARRIER = block("barrier");
    public static final Item BASALT = block("basalt");
    public static final Item BELL = block("bell");
    public static final Item BLAST_FURNACE = block("blast_furnace");
    public static final Item BROWN_MUSHROOM = block("brown_mushroom");
    public static final Item RED_MUSHROOM = block("red_mushroom");
    public static final Item CAULDRON = block("cauldron");
    public static final Item CHEST = block("chest");
    public static final Item CLAY = block("clay");
    public static final Item COBBLED_DEEPSLATE = block("cobbled_deepslate");
    public static final Item COBBLESTONE = block("cobblestone");
    public static final Item COBWEB = block("cobweb");
    public static final Item CRACKED_DEEPSLATE_BRICKS = block("cracked_deepslate_bricks");
    public static final Item CRACKED_DEEPSLATE_TILES = block("cracked_deepslate_tiles");
    public static final Item CRACKED_NETHER_BRICKS = block("cracked_nether_bricks");
    public static final Item CRACKED_POLISHED_BLACKSTONE_BRICKS = block("cracked_polished_blackstone_bricks");
    public static final Item CRACKED_STONE_BRICKS = block("cracked_stone_bricks");
    public static final Item CRAFTING_TABLE = block("crafting_table");
    public static final Item CRIMSON_FUNGUS = block("crimson_fungus");
    public static final Item WARPED_FUNGUS = block("warped_fungus");
    public static final Item DEEPSLATE = block("deepslate");
    public static final Item DEEPSLATE_BRICKS = block("deepslate_bricks");
    public static final Item DEEPSLATE_TILES = block("deepslate_tiles");
    public static final Item DISPENSER = block("dispenser");
    public static final Item FURNACE = block("furnace");
    public static final Item GLASS = block("glass");
    public static final Item GLASS_PANE = block("glass_pane");
    public static final Item GRINDSTONE = block("grindstone");
    public static final Item HONEY_BLOCK = block("honey_block");
    public static final Item HOPPER = block("hopper");
    public static final Item JUNGLE_LOG = block("jungle_log");
    public static final Item KELP = block("kelp");
    public static final Item LEVER = block("lever");
    public static final Item MUD = block("mud");
    public static final Item NETHER_BRICKS = block("nether_bricks");
    public static final Item OBSERVER = block("observer");
    public static final Item OBSIDIAN = block("obsidian");
    public static final Item PACKED_ICE = block("packed_ice");
    public static final Item PISTON = block("piston");
    public static final Item POLISHED_BLACKSTONE_BRICKS = block("polished_blackstone_bricks");
    public static final Item QUARTZ_BLOCK = block("quartz_block");
    public static final Item RED_SAND = block("red_sand");
    public static final Item RED_SANDSTONE = block("red_sandstone");
    public static final Item SAND = block("sand");
    public static final Item SANDSTONE = block("sandstone");
    public static final Item SCULK_SENSOR = block("sculk_sensor");
    public static final Item SLIME_BLOCK = block("slime_block");
    public static final Item SMOKER = block("smoker");
    public static final Item SMOOTH_BASALT = block("smooth_basalt");
    public static final Item SMOOTH_QUARTZ = block("smooth_quartz");
    public static final Item SMOOTH_RED_SANDSTONE = block("smooth_red_sandstone");
    public static final Item SMOOTH_SANDSTONE = block("smooth_sandstone");
    public static final Item SMOOTH_STONE = block("smooth_stone");
    public static final Item SPAWNER = block("spawner");
    public static final Item SPONGE = block("sponge");
    public static final Item WET_SPONGE = block("wet_sponge");
    public static final Item STONE = block("stone");
    public static final Item STONE_BRICKS = block("stone_bricks");
    public static final Item TARGET = block("target");
    public static final Item TERRACOTTA = block("terracotta");
    public static final Item WHITE_WOOL = block("white_wool");
    public static final Item DIRT = block("dirt");
    public static final Item GRASS_BLOCK = block("grass_block");
    public static final Item GRAVEL = block("gravel");
    public static final Item ANVIL = block("anvil");
    public static final Item STONECUTTER = block("stonecutter");
    public static final Item IRON_BLOCK = block("iron_block");
    public static final Item RAW_IRON_BLOCK = block("raw_iron_block");
    public static final Item REDSTONE_BLOCK = block("redstone_block");
    public static final Item IRON_BARS = block("iron_bars");
    public static final Item ICE = block("ice");
    public static final Item TNT = block("tnt");
    public static final Item LADDER = block("ladder");
    public static final Item WHITE_TERRACOTTA = block("white_terracotta");
    public static final Item WHITE_GLAZED_TERRACOTTA = block("white_glazed_terracotta");
    public static final Item ORANGE_TERRACOTTA = block("orange_terracotta");
    public static final Item ORANGE_GLAZED_TERRACOTTA = block("orange_glazed_terracotta");
    public static final Item MAGENTA_TERRACOTTA = block("magenta_terracotta");
    public static final Item MAGENTA_GLAZED_TERRACOTTA = block("magenta_glazed_terracotta");
    public static final Item LIGHT_BLUE_TERRACOTTA = block("light_blue_terracotta");
    public static final Item LIGHT_BLUE_GLAZED_TERRACOTTA = block("light_blue_glazed_terracotta");
    public static final Item YELLOW_TERRACOTTA = block("yellow_terracotta");
    public static final Item YELLOW_GLAZED_TERRACOTTA = block("yellow_glazed_terracotta");
    public static final Item LIME_TERRACOTTA = block("lime_terracotta");
    public static final Item LIME_GLAZED_TERRACOTTA = block("lime_glazed_terracotta");
    public static final Item PINK_TERRACOTTA = block("pink_terracotta");
    public static final Item PINK_GLAZED_TERRACOTTA = block("pink_glazed_terracotta");
    public static final Item GRAY_TERRACOTTA = block("gray_terracotta");
    public static final Item GRAY_GLAZED_TERRACOTTA = block("gray_glazed_terracotta");
    public static final Item LIGHT_GRAY_TERRACOTTA = block("light_gray_terracotta");
    public static final Item LIGHT_GRAY_GLAZED_TERRACOTTA = block("light_gray_glazed_terracotta");
    public static final Item CYAN_TERRACOTTA = block("cyan_terracotta");
    public static final Item CYAN_GLAZED_TERRACOTTA = block("cyan_glazed_terracotta");
    public static final Item PURPLE_TERRACOTTA = block("purple_terracotta");
    public static final Item PURPLE_GLAZED_TERRACOTTA = block("purple_glazed_terracotta");
    public static final Item BLUE_TERRACOTTA = block("blue_terracotta");
    public static final Item BLUE_GLAZED_TERRACOTTA = block("blue_glazed_terracotta");
    public static final Item BROWN_TERRACOTTA = block("brown_terracotta");
    public static final Item BROWN_GLAZED_TERRACOTTA = block("brown_glazed_terracotta");
    public static final Item GREEN_TERRACOTTA = block("green_terracotta");
    public static final Item GREEN_GLAZED_TERRACOTTA = block("green_glazed_terracotta");
    public static final Item RED_TERRACOTTA = block("red_terracotta");
    public static final Item RED_GLAZED_TERRACOTTA = block("red_glazed_terracotta");
    public static final Item BLACK_TERRACOTTA = block("black_terracotta");
    public static final Item BLACK_GLAZED_TERRACOTTA = block("black_glazed_terracotta");
    public static final Item AMETHYST_SHARD = item("amethyst_shard", new Item.Properties());
    public static final Item ARMADILLO_SCUTE = item("armadillo_scute", new Item.Properties());
    public static final Item BONE = item("bone", new Item.Properties());
    public static final Item BOWL = item("bowl", new Item.Properties());
    public static final Item CLAY_BALL = item("clay_ball", new Item.Properties());
    public static final Item COAL = item("coal", new Item.Properties());
    public static final Item COPPER_INGOT = item("copper_ingot", new Item.Properties());
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item EMERALD = item("emerald", new Item.Properties());
    public static final Item GOLD_INGOT = item("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = item("gold_nugget", new Item.Properties());
    public static final Item GUNPOWDER = item("gunpowder", new Item.Properties());
    public static final Item INK_SAC = item("ink_sac", new Item.Properties());
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item IRON_NUGGET = item("iron_nugget", new Item.Properties());
    public static final Item LEATHER = item("leather", new Item.Properties());
    /**
     * Not fire resistant here, unlike Minecraft's netherite ingot.
     */
    public static final Item NETHERITE_INGOT = item("netherite_ingot", new Item.Properties());
    public static final Item PAPER = item("paper", new Item.Properties());
    public static final Item PRISMARINE_CRYSTALS = item("prismarine_crystals", new Item.Properties());
    public static final Item RAW_COPPER = item("raw_copper", new Item.Properties());
    public static final Item RAW_GOLD = item("raw_gold", new Item.Properties());
    public static final Item RAW_IRON = item("raw_iron", new Item.Properties());
    /**
     * Plain item here, unlike Minecraft, where redstone places redstone wire.
     */
    public static final Item REDSTONE = item("redstone", new Item.Properties());
    public static final Item SLIME_BALL = item("slime_ball", new Item.Properties());
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item STRING = item("string", new Item.Properties());
    public static final Item FLINT = item("flint", new Item.Properties());
    public static final Item QUARTZ = item("quartz", new Item.Properties());
    public static final Item BOOK = item("book", new Item.Properties());
    public static final Item WHEAT = item("wheat", new Item.Properties());
    /**
     * Not edible here, unlike Minecraft, where spider eye is a food that poisons.
     */
    public static final Item SPIDER_EYE = item("spider_eye", new Item.Properties());
    public static final Item FERMENTED_SPIDER_EYE = item("fermented_spider_eye", new Item.Properties());
    public static final Item ROTTEN_FLESH = item("rotten_flesh", new Item.Properties().food(food(4, 0.1F, false)));
    /**
     * Torch and redstone torch place no block here, unlike Minecraft.
     */
    public static final Item TORCH = item("torch", new Item.Properties());
    public static final Item REDSTONE_TORCH = item("redstone_torch", new Item.Properties());
    /**
     * Neither food nor a bush planter here, unlike Minecraft's sweet berries.
     */
    public static final Item SWEET_BERRIES = item("sweet_berries", new Item.Properties());
    public static final Item HONEYCOMB = item("honeycomb", new Item.Properties());
    public static final Item YELLOW_DYE = register("yellow_dye", new DyeItem(DyeColor.YELLOW, new Item.Properties()));
    public static final Item BLUE_DYE = register("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));
    public static final Item GREEN_DYE = register("green_dye", new DyeItem(DyeColor.GREEN, new Item.Properties()));
    public static final Item BLACK_DYE = register("black_dye", new DyeItem(DyeColor.BLACK, new Item.Properties()));
    public static final Item APPLE = item("apple", new Item.Properties().food(food(4, 0.3F, false)));
    public static final Item BAKED_POTATO = item("baked_potato", new Item.Properties().food(food(5, 0.6F, false)));
    public static final Item BREAD = item("bread", new Item.Properties().food(food(5, 0.6F, false)));
    public static final Item COOKIE = item("cookie", new Item.Properties().food(food(2, 0.1F, false)));
    public static final Item DRIED_KELP = item("dried_kelp", new Item.Properties().food(food(1, 0.3F, false)));
    public static final Item GOLDEN_APPLE = item("golden_apple", new Item.Properties().food(food(4, 1.2F, true)).rarity(Rarity.RARE));
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple", new Item.Properties().food(food(4, 1.2F, true)).rarity(Rarity.EPIC).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    public static final Item POISONOUS_POTATO = item("poisonous_potato", new Item.Properties().food(food(2, 0.3F, false)));
    public static final Item PUMPKIN_PIE = item("pumpkin_pie", new Item.Properties().food(food(8, 0.3F, false)));
    public static final Item BEEF = item("beef", new Item.Properties().food(food(3, 0.3F, false)));
    public static final Item COOKED_BEEF = item("cooked_beef", new Item.Properties().food(food(8, 0.8F, false)));
    public static final Item PORKCHOP = item("porkchop", new Item.Properties().food(food(3, 0.3F, false)));
    public static final Item CHICKEN = item("chicken", new Item.Properties().food(food(2, 0.3F, false)));
    public static final Item MUTTON = item("mutton", new Item.Properties().food(food(2, 0.3F, false)));
    public static final Item COD = item("cod", new Item.Properties().food(food(2, 0.1F, false)));
    public static final Item SALMON = item("salmon", new Item.Properties().food(food(2, 0.1F, false)));
    public static final Item MUSHROOM_STEW = item("mushroom_stew", new Item.Properties().stacksTo(1).food(food(6, 0.6F, false)));
    public static final Item SUSPICIOUS_STEW = item("suspicious_stew", new Item.Properties().stacksTo(1).food(food(6, 0.6F, false)));
    /**
     * Gives back no glass bottle when used in crafting here, unlike Minecraft.
     */
    public static final Item HONEY_BOTTLE = item("honey_bottle", new Item.Properties().stacksTo(16).food(food(6, 0.1F, true)));
    public static final Item ITEM_FRAME = item("item_frame", new Item.Properties());
    /**
     * Plants nothing here, unlike Minecraft's wheat seeds.
     */
    public static final Item WHEAT_SEEDS = item("wheat_seeds", new Item.Properties());
    public static final Item EGG = item("egg", new Item.Properties().stacksTo(16));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item MILK_BUCKET = item("milk_bucket", new Item.Properties().craftRemainder(BUCKET).stacksTo(1));
    public static final Item GLASS_BOTTLE = item("glass_bottle", new Item.Properties());
    public static final Item POTION = item("potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPLASH_POTION = item("splash_potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = item("lingering_potion", new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item ENCHANTED_BOOK = item("enchanted_book", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final Item MAP = item("map", new Item.Properties());
    public static final Item LEAD = item("lead", new Item.Properties());
    /**
     * A plain item with durability here, unlike Minecraft's shears, which carry a tool component
     * for mining speed.
     */
    public static final Item SHEARS = item("shears", new Item.Properties().durability(238));
    public static final Item BRUSH = item("brush", new Item.Properties().durability(64));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON,
            new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    /**
     * Carries no attack attributes or tool component here, unlike Minecraft's pickaxes.
     */
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new TieredItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new TieredItem(Tiers.NETHERITE, new Item.Properties().fireResistant()));
    public static final Item LEATHER_HELMET = register("leather_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(5))));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(15))));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5))));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(15))));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(33))));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorMaterials.IRON, ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(15))));

    /** Makes sure the vanilla items are registered before the value is made (codecs look items up by id). */
    public static <T> T bootstrap(Supplier<T> value) {
        AIR.getClass();
        return value.get();
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private static Item item(String id, Item.Properties properties) { return register(id, new Item(properties)); }

    /** A vanilla block item; its block is looked up by the same id on first use. */
    private static Item block(String id) {
        ResourceLocation key = ResourceLocation.withDefaultNamespace(id);
        return register(id, new BlockItem(() -> BuiltInRegistries.BLOCK.get(key), new Item.Properties()));
    }

    /**
     * Sets no status effects, eating time or leftover item, so rotten flesh, chicken, poisonous
     * potato, golden apple, dried kelp and mushroom stew lack Minecraft's effects, faster eating
     * or returned bowl.
     */
    private static FoodProperties food(int nutrition, float saturation, boolean alwaysEat) {
        FoodProperties.Builder b = new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturation);
        if (alwaysEat) b.alwaysEdible();
        return b.build();
    }
}
