/*
 * Senses the armour choices of a marine. For each slot, bestPiece compares the worn piece with the
 * fitting inventory entries, scored by defence plus toughness. For each special set, fullSet asks
 * setPiece for a matching piece in each of the four slots and returns ArmorSetTarget.EMPTY when
 * any slot has none. BEST_ARMOR_SET_TARGET comes from BestArmorSetTargetSensor. HAS_ARMOR_TO_EQUIP
 * is composed from the value under that sensor's key. The alien sets are recognised by item
 * registry id, a fixed namespace plus a path prefix, not by tag.
 */
package com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor;

import static com.just.ai.goap.StateKey.sensed;
import static com.just.ai.goap.sensor.Sensors.compose;
import static com.just.ai.goap.sensor.Sensors.lazyCompose;
import static com.just.ai.goap.sensor.Sensors.map;

import com.blib.api.common.inventory.v1.BLibInventory;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ArmorSetTarget;
import com.sytenia.common.gameplay.entity.living.human.ai.model.ItemTarget;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.sensor.BestArmorSetTargetSensor;
import com.sytenia.common.gameplay.entity.living.human.marine.ai.equip_armor.strategy.ArmorStrategyResult;
import com.sytenia.common.registry.tag.HumanItemTags;
import com.just.ai.goap.sensor.Compose;
import com.just.ai.goap.sensor.Sensor.Mono;
import com.just.core.functional.option.Option;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Sensors of the equip-armour behaviour: the best piece per slot (worn or in the inventory), the
 * special full sets (MK50, pressure suit, the alien mod's nether chitin sets), the set to wear now
 * (see {@link BestArmorSetTargetSensor}) and whether any of it is still in the inventory.
 */
public class EquipArmorSensors {

    /**
     * Throwing keeps this a holder of static sensors that is never instantiated.
     */
    private EquipArmorSensors() {
        throw new UnsupportedOperationException();
    }

    /**
     * Each of the four slot sensors runs bestPiece for its slot and is empty when nothing fitting
     * is worn or carried.
     */
    public static final Mono<Marine, Option<ArmorStrategyResult<? extends ItemTarget>>> BEST_HELMET =
            map(sensed("best_helmet"), marine -> bestPiece(marine, EquipmentSlot.HEAD));
    public static final Mono<Marine, Option<ArmorStrategyResult<? extends ItemTarget>>> BEST_CHESTPLATE =
            map(sensed("best_chestplate"), marine -> bestPiece(marine, EquipmentSlot.CHEST));
    public static final Mono<Marine, Option<ArmorStrategyResult<? extends ItemTarget>>> BEST_LEGGINGS =
            map(sensed("best_leggings"), marine -> bestPiece(marine, EquipmentSlot.LEGS));
    public static final Mono<Marine, Option<ArmorStrategyResult<? extends ItemTarget>>> BEST_BOOTS =
            map(sensed("best_boots"), marine -> bestPiece(marine, EquipmentSlot.FEET));

    /**
     * The tagged sets keep a piece only if it both fits the slot and carries the tag. The result
     * is EMPTY unless all four slots can be filled.
     */
    public static final Mono<Marine, ArmorSetTarget> MK50_ARMOR_SET_TARGET =
            map(sensed("mk50_armor_set_target"), marine -> fullSet(marine, stack -> stack.is(HumanItemTags.MK50_ARMOR)));
    public static final Mono<Marine, ArmorSetTarget> PRESSURE_SUIT_ARMOR_SET_TARGET =
            map(sensed("pressure_suit_armor_set_target"), marine -> fullSet(marine, stack -> stack.is(HumanItemTags.PRESSURE_ARMOR)));
    /**
     * The prefix test uses startsWith, so a path beginning with "plated_nether_chitin_" does not
     * match "nether_chitin_". Plated pieces therefore never count toward the plain set.
     */
    public static final Mono<Marine, ArmorSetTarget> NETHER_CHITIN_ARMOR_SET_TARGET =
            map(sensed("nether_chitin_armor_set_target"), marine -> fullSet(marine, alienArmor("nether_chitin_")));
    public static final Mono<Marine, ArmorSetTarget> PLATED_NETHER_CHITIN_ARMOR_SET_TARGET =
            map(sensed("plated_nether_chitin_armor_set_target"), marine -> fullSet(marine, alienArmor("plated_nether_chitin_")));

    /**
     * This sensor is typed on LivingEntity, unlike the Marine-typed sensors above.
     */
    public static final Mono<LivingEntity, ArmorSetTarget> BEST_ARMOR_SET_TARGET =
            lazyCompose(sensed("best_armor_set_target"), BestArmorSetTargetSensor::sense);

    /** True while a piece of the set to wear is still in the inventory. */
    public static final Compose<LivingEntity, ArmorSetTarget, Boolean> HAS_ARMOR_TO_EQUIP =
            compose(BEST_ARMOR_SET_TARGET.key(), sensed("has_armor_to_equip"),
                    (entity, target) -> target.anyMatch(ItemTarget.Location.INVENTORY));

    /**
     * A stack that is not an ArmorItem scores negative infinity, so any real armour beats it. A
     * piece with defence 8 and toughness 2 scores 10.
     */
    private static double armorScore(ItemStack stack) {
        return stack.getItem() instanceof ArmorItem armor ? armor.getDefense() + armor.getToughness() : Double.NEGATIVE_INFINITY;
    }

    /**
     * An empty slot or a non-armour item fails this test, as does armour made for a different
     * slot.
     */
    private static boolean fits(ItemStack stack, EquipmentSlot slot) {
        return stack.getItem() instanceof ArmorItem armor && armor.getType().getSlot() == slot;
    }

    /** The better of what is worn and the best fitting piece in the inventory; the worn piece wins ties. */
    private static Option<ArmorStrategyResult<? extends ItemTarget>> bestPiece(Marine marine, EquipmentSlot slot) {
        ItemStack worn = marine.getItemBySlot(slot);
        // The worn piece becomes the starting candidate only if it fits. Otherwise the search
        // starts from null.
        ArmorStrategyResult<? extends ItemTarget> best = fits(worn, slot)
                ? new ArmorStrategyResult<>(new ItemTarget.Equipped(slot), armorScore(worn)) : null;
        for (BLibInventory.Entry entry : marine.getInventory().filterEntriesByStack(stack -> fits(stack, slot))) {
            double score = armorScore(entry.stack());
            // The comparison is strict, so on equal scores the worn piece, or the earlier
            // inventory entry, is kept. For example, with worn 10 and inventory entries scoring 10
            // and 12, the entry scoring 12 wins.
            if (best == null || score > best.score()) {
                best = new ArmorStrategyResult<>(new ItemTarget.Inventory(entry), score);
            }
        }
        // The result is empty only when nothing is worn in the slot and no inventory entry fits
        // it.
        return Option.ofNullable(best);
    }

    /** A full set of pieces matching the predicate, worn or in the inventory; EMPTY if a piece is missing. */
    private static ArmorSetTarget fullSet(Marine marine, Predicate<ItemStack> matches) {
        ItemTarget helmet = setPiece(marine, EquipmentSlot.HEAD, matches);
        ItemTarget chestplate = setPiece(marine, EquipmentSlot.CHEST, matches);
        ItemTarget leggings = setPiece(marine, EquipmentSlot.LEGS, matches);
        ItemTarget boots = setPiece(marine, EquipmentSlot.FEET, matches);
        ArmorSetTarget target = new ArmorSetTarget(helmet, chestplate, leggings, boots);
        // Any slot that resolves to NONE discards the whole set, so a partial set never comes out
        // of this method.
        return target.anyMatch(ItemTarget.Location.NONE) ? ArmorSetTarget.EMPTY : target;
    }

    private static ItemTarget setPiece(Marine marine, EquipmentSlot slot, Predicate<ItemStack> matches) {
        ItemStack worn = marine.getItemBySlot(slot);
        // A matching worn piece is taken before the inventory is searched, and pieces within a set
        // are not scored. A better matching piece in the inventory is therefore ignored.
        if (fits(worn, slot) && matches.test(worn)) {
            return new ItemTarget.Equipped(slot);
        }
        // The loop returns on its first entry, so only the first matching entry is used. With no
        // match it falls through to None.
        for (BLibInventory.Entry entry : marine.getInventory().filterEntriesByStack(stack -> fits(stack, slot) && matches.test(stack))) {
            return new ItemTarget.Inventory(entry);
        }
        return ItemTarget.None.INSTANCE;
    }

    private static Predicate<ItemStack> alienArmor(String pathPrefix) {
        return stack -> {
            // The null check guards the lookup before the namespace and path prefix are compared.
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            return id != null && "avp_alien".equals(id.getNamespace()) && id.getPath().startsWith(pathPrefix);
        };
    }
}
