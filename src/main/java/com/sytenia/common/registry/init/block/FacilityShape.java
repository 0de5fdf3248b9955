package com.sytenia.common.registry.init.block;

import com.blib.api.common.registry.v1.BLibHolder;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

///
/// 設備化する形状1つ分のレジストリ情報。
///
/// @param block 形状ブロックのホルダー
/// @param item 形状ブロックアイテムのホルダー
/// @param base 基底ブロックのホルダー
/// @param kind 形状種別
/// @param id レジストリパス
/// @param name 表示名
/// @param baseId 基底ブロックのレジストリパス
///
public record FacilityShape(
    BLibHolder<Block> block,
    BLibHolder<Item> item,
    BLibHolder<Block> base,
    Kind kind,
    String id,
    String name,
    String baseId
) {
    ///
    /// 設備化するブロック種別。
    ///
    public enum Kind {
        SLAB, STAIRS, WALL;
    }

    ///
    /// 壁名を生成する。
    /// 既に `... Wall` で終わる場合は末尾を `... Low Wall` へ置換し、
    /// そうでない場合は ` Wall` を付加する。
    ///
    public static String wallName(String baseName) {
        // The 5 is the length of " Wall": "Stone Wall" becomes "Stone Low Wall" and "Stone"
        // becomes "Stone Wall". Matching is case-sensitive, so "Stone wall" gets another " Wall".
        return baseName.endsWith(" Wall")
            ? baseName.substring(0, baseName.length() - 5) + " Low Wall"
            : baseName + " Wall";
    }
}
