/*
 * Registers the geneticist's content: a workstation block and its item, a three-piece
 * leather-based armor set, research and cleanser items, and the station's menu type. initialize()
 * registers blocks, items and menus in that order. It then adds GeneticistProfession.INSTANCE to
 * ColonistProfessions through a direct call rather than a holder.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.entity.living.human.colonist.ColonistProfessions;
import com.sytenia.common.gameplay.gene.discovery.GeneticResearchItem;
import com.sytenia.common.gameplay.gene.geneticist.CleanserItem;
import com.sytenia.common.gameplay.gene.geneticist.GeneticistProfession;
import com.sytenia.common.gameplay.gene.geneticist.GeneticistStationBlock;
import com.sytenia.common.gameplay.gene.geneticist.GeneticistStationMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class HumanGeneticist
{
    /**
     * These stay above the holder fields because static initializers run in textual order.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * Unlike the gene machines, the station sets no push reaction, so pistons treat it with the
     * default behaviour. It also has no block entity type.
     */
    public static final BLibHolder<Block> GENETICIST_STATION = BLOCKS.createHolder("geneticist_station", () ->
            new GeneticistStationBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f, 6.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
            )
    );
    /**
     * Default Item.Properties, so the station item stacks normally.
     */
    public static final BLibHolder<Item> GENETICIST_STATION_ITEM = ITEMS.createHolder("geneticist_station", () -> new BlockItem(
            GENETICIST_STATION.get(),
            new Item.Properties()
    ));

    /**
     * durability(getDurability(5)) scales the slot's base durability by 5. For a helmet that is 11
     * × 5 = 55 uses, the same as leather. The material supplies leather's protection values.
     */
    public static final BLibHolder<Item> GENETICIST_GOGGLES = ITEMS.createHolder("geneticist_goggles", () -> new ArmorItem(
            ArmorMaterials.LEATHER,
            ArmorItem.Type.HELMET,
            new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(5))
    ));
    /**
     * Chestplate slot base 16 × 5 = 80 uses.
     */
    public static final BLibHolder<Item> GENETICIST_LAB_COAT = ITEMS.createHolder("geneticist_lab_coat", () -> new ArmorItem(
            ArmorMaterials.LEATHER,
            ArmorItem.Type.CHESTPLATE,
            new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(5))
    ));
    /**
     * Leggings slot base 15 × 5 = 75 uses.
     */
    public static final BLibHolder<Item> GENETICIST_COAT_TAILS = ITEMS.createHolder("geneticist_coat_tails", () -> new ArmorItem(
            ArmorMaterials.LEATHER,
            ArmorItem.Type.LEGGINGS,
            new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(5))
    ));
    /**
     * Stacks to 16, below the default of 64.
     */
    public static final BLibHolder<Item> GENETIC_RESEARCH = ITEMS.createHolder("genetic_research", () -> new GeneticResearchItem(
            new Item.Properties().stacksTo(16)
    ));

    /**
     * Also limited to 16 per stack.
     */
    public static final BLibHolder<Item> CLEANSER = ITEMS.createHolder("cleanser", () -> new CleanserItem(
            new Item.Properties().stacksTo(16)
    ));

    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    /**
     * The menu is created through the GeneticistStationMenu constructor, and the empty flag set
     * keeps it always enabled.
     */
    public static final BLibHolder<MenuType<GeneticistStationMenu>> STATION_MENU = MENUS.createHolder("geneticist_station", () -> new MenuType<>(
            GeneticistStationMenu::new,
            FeatureFlagSet.of()
    ));


    private HumanGeneticist() {}


    public static void initialize() {
        // Blocks go first because the station item's supplier calls GENETICIST_STATION.get().
        BLOCKS.registerAll();
        ITEMS.registerAll();
        MENUS.registerAll();
        // The profession is registered after the content registries.
        ColonistProfessions.register(GeneticistProfession.INSTANCE);
    }
}
