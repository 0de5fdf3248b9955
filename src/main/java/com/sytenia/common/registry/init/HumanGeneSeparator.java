/*
 * Registers only the gene separator's content: three block editions, a single-stack item for each,
 * one block entity type spanning all three blocks, and a menu type, with no packets. Holders built
 * from suppliers are created as the class loads. initialize() then registers the four registries
 * in dependency order.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block_item.StackableModelBlockItem;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlock;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorBlockEntity;
import com.sytenia.common.gameplay.gene.machine.separator.GeneSeparatorMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class HumanGeneSeparator
{
    /**
     * Kept above the holder fields: static initializers run in textual order, and block() or
     * item() would otherwise find these registries still null.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Each edition's id is the registry name for both its block and its item.
     */
    public static final BLibHolder<Block> GENE_SEPARATOR = block(GeneSeparatorBlock.Edition.BARE);
    public static final BLibHolder<Block> WY_GENE_SEPARATOR = block(GeneSeparatorBlock.Edition.WY);
    public static final BLibHolder<Block> USCM_GENE_SEPARATOR = block(GeneSeparatorBlock.Edition.USCM);

    /**
     * Each item wraps the block from the same edition, matched by passing that edition's holder.
     */
    public static final BLibHolder<Item> GENE_SEPARATOR_ITEM = item(HumanGeneSeparator.GENE_SEPARATOR, GeneSeparatorBlock.Edition.BARE);
    public static final BLibHolder<Item> WY_GENE_SEPARATOR_ITEM = item(HumanGeneSeparator.WY_GENE_SEPARATOR, GeneSeparatorBlock.Edition.WY);
    public static final BLibHolder<Item> USCM_GENE_SEPARATOR_ITEM = item(HumanGeneSeparator.USCM_GENE_SEPARATOR, GeneSeparatorBlock.Edition.USCM);

    /**
     * All three blocks are passed to the builder, so one block entity type serves every edition.
     */
    public static final BLibHolder<BlockEntityType<GeneSeparatorBlockEntity>> BLOCK_ENTITY =
            HumanGeneSeparator.BLOCK_ENTITY_TYPES.createHolder(
                    "gene_separator",
                    () -> BlockEntityType.Builder.of(GeneSeparatorBlockEntity::new,
                            HumanGeneSeparator.GENE_SEPARATOR.get(), HumanGeneSeparator.WY_GENE_SEPARATOR.get(), HumanGeneSeparator.USCM_GENE_SEPARATOR.get()
                    ).build(null)
            );

    /**
     * Must precede MENU, whose initializer calls createHolder on it.
     */
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);

    public static final BLibHolder<MenuType<GeneSeparatorMenu>> MENU =
            MENUS.createHolder("gene_separator", () -> new MenuType<>(GeneSeparatorMenu::new, FeatureFlagSet.of()));

    /**
     * Same properties for every edition: hardness 3.5, blast resistance 6, metal color and sound,
     * no occlusion, and PushReaction.BLOCK so pistons cannot shift it.
     */
    private static BLibHolder<Block> block(GeneSeparatorBlock.Edition edition)
    {
        return HumanGeneSeparator.BLOCKS.createHolder(
                edition.id,
                () -> new GeneSeparatorBlock(
                        edition,
                        BlockBehaviour.Properties.of()
                                .mapColor(MapColor.METAL)
                                .strength(3.5f, 6f)
                                .sound(SoundType.METAL)
                                .noOcclusion()
                                .pushReaction(PushReaction.BLOCK)
                )
        );
    }

    /**
     * The block is fetched inside the supplier, not when the holder is created, and stacksTo(1)
     * keeps one item per stack.
     */
    private static BLibHolder<Item> item(BLibHolder<Block> block, GeneSeparatorBlock.Edition edition)
    {
        return HumanGeneSeparator.ITEMS.createHolder(
                edition.id,
                () -> new StackableModelBlockItem(
                        block.get(),
                        new Item.Properties().stacksTo(1)
                )
        );
    }

    private HumanGeneSeparator()
    {
    }

    public static void initialize()
    {
        // Blocks are registered first because the item and block-entity suppliers call get() on
        // block holders.
        HumanGeneSeparator.BLOCKS.registerAll();
        HumanGeneSeparator.ITEMS.registerAll();
        HumanGeneSeparator.BLOCK_ENTITY_TYPES.registerAll();
        HumanGeneSeparator.MENUS.registerAll();
    }
}
