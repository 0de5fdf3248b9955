/*
 * Equips a freshly spawned soldier through MarineGearDecoratorUtil in four steps: a weighted draw
 * of one main-hand gun, a supply of caseless rounds, a knife, then cornbread and torches. The
 * steps are public and the constructor protected, so a subclass can override single steps; the
 * sibling kit decorators instead call this singleton's decorate as a whole.
 */
package com.sytenia.common.gameplay.level.patrol.decorator.gear;

import com.just.core.functional.tuple.Tuple2;
import com.sytenia.common.gameplay.entity.living.human.marine.Marine;
import com.sytenia.common.gameplay.level.patrol.decorator.MarineDecorator;
import com.sytenia.common.gameplay.level.patrol.decorator.util.MarineGearDecoratorUtil;
import com.sytenia.common.registry.init.item.HumanGunItems;
import com.sytenia.common.registry.init.item.HumanItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The USCM marine's kit: a pulse rifle with caseless rounds, a knife, food and a torch supply.
 * Shared singleton; the other kits build on it.
 */
public class MarineGearDecorator implements MarineDecorator {

    public static final MarineGearDecorator INSTANCE = new MarineGearDecorator();

    /**
     * With one entry the weight 85 makes the draw certain: nextInt(85) always lands below 85, so
     * the rifle is always picked; weights only matter relative to other entries.
     */
    private final List<Tuple2<Integer, Supplier<Item>>> weightedPrimaryWeapons =
            List.of(new Tuple2<>(85, HumanGunItems.M41A_PULSE_RIFLE));

    protected MarineGearDecorator() {
    }

    @Override
    public void decorate(Level level, Marine marine) {
        applyPrimaryWeapon(marine);
        applySecondaryWeapon(marine);
        applyMeleeWeapon(marine);
        applyExtras(marine);
    }

    public void applyPrimaryWeapon(Marine marine) {
        MarineGearDecoratorUtil.giveWeightedItemFromPool(marine, weightedPrimaryWeapons);
    }

    /** Spare rounds for the pulse rifle. */
    public void applySecondaryWeapon(Marine marine) {
        // 32 + nextInt(33) gives 32 to 64 rounds inclusive; giveItem splits the count into as many
        // stacks as the item's maximum stack size needs.
        MarineGearDecoratorUtil.giveItem(marine, HumanItems.CASELESS_BULLET.get(), 32 + marine.getRandom().nextInt(33));
    }

    public void applyMeleeWeapon(Marine marine) {
        MarineGearDecoratorUtil.giveItem(marine, HumanItems.TACTICAL_KNIFE.get());
    }

    public void applyExtras(Marine marine) {
        // 2 + nextInt(4) gives 2 to 5 cornbread.
        MarineGearDecoratorUtil.giveItem(marine, HumanItems.CORNBREAD.get(), 2 + marine.getRandom().nextInt(4));
        MarineGearDecoratorUtil.giveItem(marine, Items.TORCH, 16);
    }

    /**
     * The pool comes from List.of, so callers can read it but not change it.
     */
    public List<Tuple2<Integer, Supplier<Item>>> getWeightedPrimaryWeapons() {
        return weightedPrimaryWeapons;
    }
}
