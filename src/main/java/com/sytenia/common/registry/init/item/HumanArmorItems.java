/*
 * Declares the mod's armour items as holders in an item registry of its own, each holding a
 * supplier that builds the item when called. The four camouflage pieces and the electrician's two
 * pieces go through piece, which makes a plain ArmorItem on the leather material. The two hazard
 * suits use their own item classes, which take only the slot. Calling initialize loads the class,
 * which runs every static initializer in declaration order, so all holders exist before
 * registerAll is called on ITEMS.
 */
package com.sytenia.common.registry.init.item;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.MK50ArmorItem;
import com.sytenia.common.gameplay.item.PressureSuitArmorItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

/**
 * The mod's armour pieces.
 */
public final class HumanArmorItems {

    /**
     * Must stay above every holder: static fields initialize top to bottom, so a holder declared
     * above this line would call createHolder on a null ITEMS and the class would fail to load.
     */
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    /**
     * Goes through piece, so this helmet differs from the other camo pieces only in its path and
     * slot.
     */
    public static final BLibHolder<Item> TACTICAL_CAMO_HELMET = piece("tactical_camo_helmet", ArmorItem.Type.HELMET);
    public static final BLibHolder<Item> TACTICAL_CAMO_CHESTPLATE = piece("tactical_camo_chestplate", ArmorItem.Type.CHESTPLATE);
    public static final BLibHolder<Item> TACTICAL_CAMO_LEGGINGS = piece("tactical_camo_leggings", ArmorItem.Type.LEGGINGS);
    public static final BLibHolder<Item> TACTICAL_CAMO_BOOTS = piece("tactical_camo_boots", ArmorItem.Type.BOOTS);

    // --- Hazard suits: a full set is tagged avp_human:mk50_armor / avp_human:pressure_armor ---
    public static final BLibHolder<Item> MK50_HELMET = ITEMS.createHolder("mk50_helmet", () -> new MK50ArmorItem(ArmorItem.Type.HELMET));
    /**
     * The suit classes receive only the slot type, so everything else about these items is decided
     * inside MK50ArmorItem and PressureSuitArmorItem, not here.
     */
    public static final BLibHolder<Item> MK50_CHESTPLATE = ITEMS.createHolder("mk50_chestplate", () -> new MK50ArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final BLibHolder<Item> MK50_LEGGINGS = ITEMS.createHolder("mk50_leggings", () -> new MK50ArmorItem(ArmorItem.Type.LEGGINGS));
    public static final BLibHolder<Item> MK50_BOOTS = ITEMS.createHolder("mk50_boots", () -> new MK50ArmorItem(ArmorItem.Type.BOOTS));
    public static final BLibHolder<Item> PRESSURE_SUIT_HELMET = ITEMS.createHolder("pressure_suit_helmet", () -> new PressureSuitArmorItem(ArmorItem.Type.HELMET));
    public static final BLibHolder<Item> PRESSURE_SUIT_CHESTPLATE = ITEMS.createHolder("pressure_suit_chestplate", () -> new PressureSuitArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final BLibHolder<Item> PRESSURE_SUIT_LEGGINGS = ITEMS.createHolder("pressure_suit_leggings", () -> new PressureSuitArmorItem(ArmorItem.Type.LEGGINGS));
    public static final BLibHolder<Item> PRESSURE_SUIT_BOOTS = ITEMS.createHolder("pressure_suit_boots", () -> new PressureSuitArmorItem(ArmorItem.Type.BOOTS));
    // --- The electrician colonist's outfit ---
    public static final BLibHolder<Item> ELECTRICIAN_HARD_HAT = piece("electrician_hard_hat", ArmorItem.Type.HELMET);
    public static final BLibHolder<Item> ELECTRICIAN_JACKET = piece("electrician_jacket", ArmorItem.Type.CHESTPLATE);

    /**
     * Every piece made here shares ArmorMaterials.LEATHER, so its protection per slot is
     * leather's, and stacksTo(1) keeps each piece unstackable.
     */
    private static BLibHolder<Item> piece(String name, ArmorItem.Type type) {
        return ITEMS.createHolder(name, () -> new ArmorItem(ArmorMaterials.LEATHER, type, new Item.Properties().stacksTo(1)));
    }

    private HumanArmorItems() {}

    /**
     * registerAll sees every holder, because the class initialization that this call triggers has
     * already run each field initializer above.
     */
    public static void initialize() {
        ITEMS.registerAll();
    }
}
