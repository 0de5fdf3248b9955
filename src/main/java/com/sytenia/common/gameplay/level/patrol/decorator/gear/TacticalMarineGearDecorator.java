/*
 * Outfits a single Marine with a fixed tactical loadout: camo armor, a primary weapon drawn from a
 * weighted pool, the standard secondary and extras from MarineGearDecorator, a knife, and
 * supplies. decorate runs the apply steps in one fixed order. The only state is the primary-weapon
 * pool, which is built once when the shared instance is created.
 */
package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.util.MarineGearDecoratorUtil;
import com.sytenia.common.registry.init.item.HumanArmorItems;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;
import com.just.core.functional.tuple.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class TacticalMarineGearDecorator implements MarineDecorator {
    /**
     * Building this instance reads MarineGearDecorator.INSTANCE, so the base pool is copied as it
     * stands at that moment.
     */
    public static final TacticalMarineGearDecorator INSTANCE  = new TacticalMarineGearDecorator();

    /**
     * Each entry pairs an integer weight with a supplier of the item to give.
     */
    private final List<Tuple2<Integer, Supplier<Item>>>         weightedPrimaryWeapons;

    private TacticalMarineGearDecorator() {
        // Copies the base pool into a new ArrayList so adding to it leaves MarineGearDecorator's
        // list untouched.
        List<Tuple2<Integer, Supplier<Item>>> weights = new ArrayList<>(MarineGearDecorator.INSTANCE.getWeightedPrimaryWeapons());
        weights.add(new Tuple2<>(15, HumanGunItems.M42A3_SNIPER_RIFLE));
        // List.copyOf makes the pool unmodifiable, so the list handed out by the getter can't be
        // changed.
        weightedPrimaryWeapons = List.copyOf(weights);
    }

    @Override
    public void decorate(Level level, Marine marine) {
        applyArmor(marine);
        applyPrimaryWeapon(marine);
        applySecondaryWeapon(marine);
        applyMeleeWeapon(marine);
        applyExtras(marine);
        applyExclusives(marine);
    }

    public void applyArmor(Marine marine) {
        // Each cast throws ClassCastException if the registered item is not an ArmorItem.
        MarineGearDecoratorUtil.equipArmorItem(marine, (ArmorItem) HumanArmorItems.TACTICAL_CAMO_HELMET.get());
        MarineGearDecoratorUtil.equipArmorItem(marine, (ArmorItem) HumanArmorItems.TACTICAL_CAMO_CHESTPLATE.get());
        MarineGearDecoratorUtil.equipArmorItem(marine, (ArmorItem) HumanArmorItems.TACTICAL_CAMO_LEGGINGS.get());
        MarineGearDecoratorUtil.equipArmorItem(marine, (ArmorItem) HumanArmorItems.TACTICAL_CAMO_BOOTS.get());
    }

    public void applyExclusives(Marine marine) {
        MarineGearDecoratorUtil.giveDroppableItem(marine, HumanItems.DOG_TAG.get());
        // nextInt(10) yields 0 to 9, so a marine gets 5 to 14 cornbread; the bones below range
        // from 7 to 18.
        MarineGearDecoratorUtil.giveItem(marine, HumanItems.CORNBREAD.get(), 5 + marine.getRandom().nextInt(10));
        MarineGearDecoratorUtil.giveItem(marine, Items.BONE, 7 + marine.getRandom().nextInt(12));
    }

    public void applyExtras(Marine marine) {
        // The base extras are given first, and the torches and water bucket are added after them.
        MarineGearDecorator.INSTANCE.applyExtras(marine);

        MarineGearDecoratorUtil.giveItem(marine, Items.TORCH, 128);
        MarineGearDecoratorUtil.giveItem(marine, Items.WATER_BUCKET);
    }

    public void applyPrimaryWeapon(Marine marine) {
        MarineGearDecoratorUtil.giveWeightedItemFromPool(marine, weightedPrimaryWeapons);
    }

    public void applySecondaryWeapon(Marine marine) {
        MarineGearDecorator.INSTANCE.applySecondaryWeapon(marine);
    }

    public void applyMeleeWeapon(Marine marine) {
        MarineGearDecoratorUtil.giveItem(marine, HumanItems.TACTICAL_KNIFE.get());
    }

    public List<Tuple2<Integer, Supplier<Item>>> getWeightedPrimaryWeapons() {
        return weightedPrimaryWeapons;
    }
}
