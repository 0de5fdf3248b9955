/*
 * Declares the quarry's blocks, their items, one block entity type and one menu type, each in a
 * registry created for this class. The three terminal variants share one block class and differ
 * only in the QuarryEdition passed in. The block entity type is bound to all three, so each
 * terminal gets a QuarryTerminalBlockEntity. Item and block entity factories call get() on block
 * holders, so initialize() registers blocks first, then items, block entity types and menus.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.quarry.QuarryContainmentBlock;
import com.sytenia.common.gameplay.quarry.QuarryEdition;
import com.sytenia.common.gameplay.quarry.QuarryFrameBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlock;
import com.sytenia.common.gameplay.quarry.QuarryTerminalBlockEntity;
import com.sytenia.common.gameplay.quarry.QuarryTerminalMenu;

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
import net.minecraft.world.level.material.PushReaction;

/** Quarry blocks: the bare terminal, two branded terminals, the frame and
 *  the containment field, plus their items, the terminal block entity and
 *  the terminal menu. */
public final class HumanQuarry {

    /**
     * One registry per kind used here. They are declared before the holders so they exist when the
     * static holder fields are initialized.
     */
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);
    private static final BLibRegistry<MenuType<?>> MENUS = Human.MOD.registries().create(BuiltInRegistries.MENU);
    private static final BLibRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = Human.MOD.registries().create(BuiltInRegistries.BLOCK_ENTITY_TYPE);

    /**
     * Each terminal calls terminalProperties() and gets its own properties object rather than
     * sharing one.
     */
    public static final BLibHolder<Block> QUARRY_TERMINAL = BLOCKS.createHolder("quarry_terminal", () -> new QuarryTerminalBlock(QuarryEdition.BARE, terminalProperties()));
    public static final BLibHolder<Block> WY_QUARRY_TERMINAL = BLOCKS.createHolder("wy_quarry_terminal", () -> new QuarryTerminalBlock(QuarryEdition.WY, terminalProperties()));
    public static final BLibHolder<Block> USCM_QUARRY_TERMINAL = BLOCKS.createHolder("uscm_quarry_terminal", () -> new QuarryTerminalBlock(QuarryEdition.USCM, terminalProperties()));
    public static final BLibHolder<Block> QUARRY_FRAME = BLOCKS.createHolder("quarry_frame", () -> new QuarryFrameBlock(frameProperties()));
    public static final BLibHolder<Block> QUARRY_CONTAINMENT_FIELD = BLOCKS.createHolder("quarry_containment_field", () -> new QuarryContainmentBlock(fieldProperties()));

    public static final BLibHolder<Item> QUARRY_TERMINAL_ITEM = ITEMS.createHolder("quarry_terminal", () -> new BlockItem(QUARRY_TERMINAL.get(), new Item.Properties()));
    public static final BLibHolder<Item> WY_QUARRY_TERMINAL_ITEM = ITEMS.createHolder("wy_quarry_terminal", () -> new BlockItem(WY_QUARRY_TERMINAL.get(), new Item.Properties()));
    public static final BLibHolder<Item> USCM_QUARRY_TERMINAL_ITEM = ITEMS.createHolder("uscm_quarry_terminal", () -> new BlockItem(USCM_QUARRY_TERMINAL.get(), new Item.Properties()));
    /**
     * The containment field gets no block item here; only the five blocks above it do.
     */
    public static final BLibHolder<Item> QUARRY_FRAME_ITEM = ITEMS.createHolder("quarry_frame", () -> new BlockItem(QUARRY_FRAME.get(), new Item.Properties()));

    /**
     * Only the three terminal blocks are valid for this type, so any new terminal block must also
     * be listed here. build(null) passes no data fixer type.
     */
    public static final BLibHolder<BlockEntityType<QuarryTerminalBlockEntity>> QUARRY_TERMINAL_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.createHolder(
            "quarry_terminal",
            () -> BlockEntityType.Builder.of(QuarryTerminalBlockEntity::new,
                    QUARRY_TERMINAL.get(), WY_QUARRY_TERMINAL.get(), USCM_QUARRY_TERMINAL.get()).build(null));

    /**
     * The menu is built through the QuarryTerminalMenu constructor reference. The flag set is
     * empty, so the menu requires no feature flags.
     */
    public static final BLibHolder<MenuType<QuarryTerminalMenu>> QUARRY_TERMINAL_MENU = MENUS.createHolder(
            "quarry_terminal", () -> new MenuType<>(QuarryTerminalMenu::new, FeatureFlagSet.of()));

    /**
     * Destroy time 5.0 with explosion resistance 1200.0 makes terminals far tougher than the
     * frame's 6.0. PushReaction.BLOCK stops pistons from moving them.
     */
    private static BlockBehaviour.Properties terminalProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(5.0f, 1200.0f)
                .sound(SoundType.METAL)
                .noOcclusion()
                .pushReaction(PushReaction.BLOCK);
    }

    /**
     * Frame blocks forbid mob spawning, don't conduct redstone, never suffocate entities and don't
     * block vision. This suits an open frame that is rendered without occlusion.
     */
    private static BlockBehaviour.Properties frameProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(3.0f, 6.0f)
                .sound(SoundType.METAL)
                .noOcclusion()
                .isValidSpawn((state, level, pos, type) -> false)
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }

    /**
     * The field is weak at 0.3 destroy time and emits light level 6 in every state. It drops
     * nothing because it has no loot table, and pistons cannot push it. Its remaining predicates
     * match the frame's.
     */
    private static BlockBehaviour.Properties fieldProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_CYAN)
                .strength(0.3f, 6.0f)
                .sound(SoundType.AMETHYST)
                .lightLevel(state -> 6)
                .noOcclusion()
                .noLootTable()
                .pushReaction(PushReaction.BLOCK)
                .isValidSpawn((state, level, pos, type) -> false)
                .isRedstoneConductor((state, level, pos) -> false)
                .isSuffocating((state, level, pos) -> false)
                .isViewBlocking((state, level, pos) -> false);
    }

    private HumanQuarry() {}

    /**
     * Item and block entity factories call get() on block holders, so blocks are registered first.
     */
    public static void initialize() {
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITY_TYPES.registerAll();
        MENUS.registerAll();
    }
}
