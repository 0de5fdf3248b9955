/*
 * For every DyeColor, creates a padding mural block and a matching BlockItem, both under the same
 * path, in separate block and item registries. The holders are stored in two EnumMaps keyed by
 * colour, and read-only views of those maps are exposed. initialize() registers the blocks before
 * the items because each item supplier calls its block holder's get().
 */
package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.block.padding.PanelPaddingMuralBlock;
import com.sytenia.common.gameplay.block.property.HumanBlockProperties;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

///
/// 16 の DyeColor それぞれに対して生成された "panel padding mural"
/// ブロックと、対応する BlockItem を Map 形式で保持する。
///
/// Block ID は `{color}_panel_padding_mural` となる。
///
public final class HumanMuralBlocks {
    private static final BLibRegistry<Block> BLOCKS = Human.MOD.registries().create(BuiltInRegistries.BLOCK);
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * EnumMap keeps the colours in DyeColor declaration order, so iterating the views is ordered
     * the same way on every run.
     */
    private static final Map<DyeColor, BLibHolder<Block>> DYE_COLOR_TO_MURAL = new EnumMap<>(DyeColor.class);
    private static final Map<DyeColor, BLibHolder<Item>> DYE_COLOR_TO_MURAL_ITEM = new EnumMap<>(DyeColor.class);

    static {
        for (var color : DyeColor.values()) {
            // For example, DyeColor.RED gives the path "red_panel_padding_mural", and both the
            // block and the item are registered under it.
            var path = color.getName() + "_panel_padding_mural";
            // The properties for each colour are looked up only when the supplier runs. The lambda
            // captures the loop's color, so each block gets its own colour's properties.
            BLibHolder<Block> block = BLOCKS.createHolder(path, () ->
                new PanelPaddingMuralBlock(
                    HumanBlockProperties.DYE_COLOR_TO_PADDING_PROPERTIES
                        .get(color)
                        .build()
                )
            );
            DYE_COLOR_TO_MURAL.put(color, block);
            // The item supplier resolves the block holder that was just created, which ties each
            // item to the block of the same colour.
            DYE_COLOR_TO_MURAL_ITEM.put(color,
                ITEMS.createHolder(path, () ->
                    new BlockItem(block.get(), new Item.Properties())
                )
            );
        }
    }

    private HumanMuralBlocks() {
    }

    ///
    /// 16 色の mural ブロックの辞書(変更不可)。
    ///
    public static Map<DyeColor, BLibHolder<Block>> blocks() {
        // A live read-only view rather than a copy, so it always reflects the map filled by the
        // static block above.
        return Collections.unmodifiableMap(DYE_COLOR_TO_MURAL);
    }

    ///
    /// 16 色の mural ブロックアイテムの辞書。
    ///
    public static Map<DyeColor, BLibHolder<Item>> items() {
        return Collections.unmodifiableMap(DYE_COLOR_TO_MURAL_ITEM);
    }

    ///
    /// ブロックとアイテムのレジストリを登録する。
    ///
    public static void initialize() {
        // Blocks are registered first so that the BlockItem suppliers, which call block.get(),
        // find their blocks already present.
        BLOCKS.registerAll();
        ITEMS.registerAll();
    }
}
