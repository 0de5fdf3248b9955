/*
 * Creates one single-stack, uncommon manual item per listed ManualVolume, registers each under its
 * volume's id, and maps a volume back to its item.
 */
package com.sytenia.common.registry.init;

import com.blib.api.common.registry.v1.BLibHolder;
import com.blib.api.common.registry.v1.BLibRegistry;
import com.sytenia.Human;
import com.sytenia.common.gameplay.manual.ManualItem;
import com.sytenia.common.gameplay.manual.ManualVolume;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/*
 * Guide manual items, one per manual volume.
 */
public final class HumanManuals {

    /**
     * Declared before the book fields because their initializers call book, which uses ITEMS; a
     * later declaration would leave it null during static initialization.
     */
    private static final BLibRegistry<Item> ITEMS = Human.MOD.registries().create(BuiltInRegistries.ITEM);

    public static final BLibHolder<Item> BUILDING_BETTER_WORLDS_1 = book(ManualVolume.BUILDING_BETTER_WORLDS_1);
    public static final BLibHolder<Item> BUILDING_BETTER_WORLDS_2 = book(ManualVolume.BUILDING_BETTER_WORLDS_2);
    public static final BLibHolder<Item> BUILDING_BETTER_WORLDS_3 = book(ManualVolume.BUILDING_BETTER_WORLDS_3);
    public static final BLibHolder<Item> FURNISHING_BETTER_WORLDS_1 = book(ManualVolume.FURNISHING_BETTER_WORLDS_1);
    public static final BLibHolder<Item> FURNISHING_BETTER_WORLDS_2 = book(ManualVolume.FURNISHING_BETTER_WORLDS_2);
    public static final BLibHolder<Item> BUILDING_BETTER_LIFE_1 = book(ManualVolume.BUILDING_BETTER_LIFE_1);

    private HumanManuals() {}

    /**
     * Each holder's supplier captures its volume, so every ManualItem is built knowing which
     * volume it shows.
     */
    private static BLibHolder<Item> book(ManualVolume volume) {
        return ITEMS.createHolder(
                volume.id,
                () -> new ManualItem(volume, new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
    }

    /**
     * The switch has no default, so adding a ManualVolume constant without a matching case stops
     * this from compiling, and a null volume throws NullPointerException.
     */
    public static Item item(ManualVolume volume) {
        return switch (volume) {
            case BUILDING_BETTER_WORLDS_1 -> BUILDING_BETTER_WORLDS_1.get();
            case BUILDING_BETTER_WORLDS_2 -> BUILDING_BETTER_WORLDS_2.get();
            case BUILDING_BETTER_WORLDS_3 -> BUILDING_BETTER_WORLDS_3.get();
            case FURNISHING_BETTER_WORLDS_1 -> FURNISHING_BETTER_WORLDS_1.get();
            case FURNISHING_BETTER_WORLDS_2 -> FURNISHING_BETTER_WORLDS_2.get();
            case BUILDING_BETTER_LIFE_1 -> BUILDING_BETTER_LIFE_1.get();
        };
    }

    public static void initialize() {
        ITEMS.registerAll();
    }
}
