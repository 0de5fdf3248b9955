/*
 * Registers the gene storage machine's three block editions, a one-per-stack block item for each,
 * one block entity type shared by those blocks, and its menu type. Each BLibHolder is created from
 * a supplier as the class loads, and initialize() registers the four registries. No packets are
 * involved.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block_item.StackableModelBlockItem;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlock;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageBlockEntity;
import com.sytenia.common.gameplay.gene.machine.storage.GeneStorageMenu;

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

public final class HumanGeneStorage
{
    /**
     * Declared ahead of the holders because static initializers run top to bottom. block() and
     * item() would see null registries if these were moved lower.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries()
            .create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * One holder per Edition value. The edition's id names the block here and the matching item
     * below.
     */
    public static final BLibHolder<Block> GENE_STORAGE = block(GeneStorageBlock.Edition.BARE);
    public static final BLibHolder<Block> WY_GENE_STORAGE = block(GeneStorageBlock.Edition.WY);
    public static final BLibHolder<Block> USCM_GENE_STORAGE = block(GeneStorageBlock.Edition.USCM);

    public static final BLibHolder<Item> GENE_STORAGE_ITEM = item(GENE_STORAGE, GeneStorageBlock.Edition.BARE);
    public static final BLibHolder<Item> WY_GENE_STORAGE_ITEM = item(WY_GENE_STORAGE, GeneStorageBlock.Edition.WY);
    public static final BLibHolder<Item> USCM_GENE_STORAGE_ITEM = item(USCM_GENE_STORAGE, GeneStorageBlock.Edition.USCM);

    /**
     * The block entity type is valid on all three storage blocks, so each edition shares
     * GeneStorageBlockEntity. Its supplier resolves the block holders, and build(null) supplies no
     * data-fixer type.
     */
    public static final BLibHolder<BlockEntityType<GeneStorageBlockEntity>> BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder("gene_storage", () ->
            BlockEntityType.Builder.of(GeneStorageBlockEntity::new, GENE_STORAGE.get(), WY_GENE_STORAGE.get(), USCM_GENE_STORAGE.get()).build(null));

    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    /**
     * GeneStorageMenu::new is the client-side factory. FeatureFlagSet.of() leaves the menu enabled
     * regardless of feature flags.
     */
    public static final BLibHolder<MenuType<GeneStorageMenu>> MENU = MENUS.createHolder("gene_storage", () -> new MenuType<>(
            GeneStorageMenu::new,
            FeatureFlagSet.of()
    ));


    private HumanGeneStorage() {}


    private static BLibHolder<Block> block(GeneStorageBlock.Edition edition) {
        // Hardness 3.5 and blast resistance 6.0, with metal sound and map colour. noOcclusion
        // keeps adjacent faces visible, and PushReaction.BLOCK makes pistons unable to move it.
        return BLOCKS.createHolder(edition.id, () -> new GeneStorageBlock(
                edition,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.METAL)
                        .strength(3.5f, 6.0f)
                        .sound(SoundType.METAL)
                        .noOcclusion()
                        .pushReaction(PushReaction.BLOCK)
        ));
    }

    private static BLibHolder<Item> item(BLibHolder<Block> block, GeneStorageBlock.Edition edition) {
        // Each storage item stacks to one.
        return ITEMS.createHolder(edition.id, () -> new StackableModelBlockItem(block.get(), new Item.Properties().stacksTo(1)));
    }

    public static void initialize() {
        // The order puts blocks ahead of the items and the block entity type whose suppliers read
        // them.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
