/*
 * Checks that a cow wearing a matched four-piece suit is spared both a damage type and a harmful
 * effect registered under other mods' ids, while a bare cow and a cow in a mixed suit are not. The
 * one-time setup boots the server and registers the acid-rain damage type and the goo effect only
 * when their ids are absent. It keeps the damage source and the effect holder in static fields
 * read by every test. A helper equips the four armour slots of a new cow, and no cow here is ever
 * added to the world.
 */
package com.sytenia.common.gameplay.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.item.HumanArmorItems;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A full MK50 (or pressure) suit keeps out Ad Astra's acid rain and Gigeresque's black goo
 * (MixinLivingEntity_SuitHazardImmunity). The other mods are stood in for by their damage type and effect.
 */
class HazardSuitTest {

    private static ServerLevel level;
    private static DamageSource acidRain;
    private static Holder<MobEffect> blackGoo;

    @BeforeAll
    static void bootWithTheOtherModsHazards() {
        level = StandInStart.boot().overworld();
        Registry<DamageType> types = level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE);
        ResourceKey<DamageType> acidRainKey = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("ad_astra", "acid_rain"));
        // The containsKey guard leaves a registry that already holds the id as it is. Otherwise it
        // registers a type with message id acid_rain and 0.1 hunger exhaustion.
        if (!types.containsKey(acidRainKey)) Registry.register(types, acidRainKey, new DamageType("acid_rain", 0.1F));
        // The source is built from the registered holder rather than from a bare value.
        acidRain = new DamageSource(types.getHolderOrThrow(acidRainKey));
        ResourceLocation goo = ResourceLocation.fromNamespaceAndPath("gigeresque", "dna_disintegration");
        if (!BuiltInRegistries.MOB_EFFECT.containsKey(goo)) {
            // An anonymous subclass is needed because MobEffect's constructor is protected; the
            // colour only affects display.
            Registry.register(BuiltInRegistries.MOB_EFFECT, goo, new MobEffect(MobEffectCategory.HARMFUL, 0x111111) {});
        }
        blackGoo = BuiltInRegistries.MOB_EFFECT.getHolder(goo).orElseThrow();
    }

    /**
     * Each call returns a new, unspawned cow whose only equipment is the four given stacks.
     */
    private static Cow wearing(Item head, Item chest, Item legs, Item feet) {
        Cow cow = new Cow(EntityType.COW, level);
        cow.setItemSlot(EquipmentSlot.HEAD, new ItemStack(head));
        cow.setItemSlot(EquipmentSlot.CHEST, new ItemStack(chest));
        cow.setItemSlot(EquipmentSlot.LEGS, new ItemStack(legs));
        cow.setItemSlot(EquipmentSlot.FEET, new ItemStack(feet));
        return cow;
    }

    @Test
    void fullMk50SuitKeepsOutAcidRainAndGoo() {
        Cow suited = wearing(HumanArmorItems.MK50_HELMET.get(), HumanArmorItems.MK50_CHESTPLATE.get(),
                HumanArmorItems.MK50_LEGGINGS.get(), HumanArmorItems.MK50_BOOTS.get());
        // hurt returning false means the damage was refused, and health still at maximum confirms
        // that nothing got through.
        assertFalse(suited.hurt(acidRain, 2.0F));
        assertEquals(suited.getMaxHealth(), suited.getHealth());
        // addEffect returning false means the effect was not applied.
        assertFalse(suited.addEffect(new MobEffectInstance(blackGoo, 200)));

        // The bare cow shows that the same damage and effect do land without a suit, so the false
        // results above come from the suit.
        Cow bare = new Cow(EntityType.COW, level);
        assertTrue(bare.hurt(acidRain, 2.0F));
        assertTrue(bare.addEffect(new MobEffectInstance(blackGoo, 200)));
    }

    @Test
    void aSuitMixedFromTwoSetsDoesNotSeal() {
        // A pressure-suit helmet with the other three pieces from MK50 means three pieces of one
        // set are not enough to seal.
        Cow mixed = wearing(HumanArmorItems.PRESSURE_SUIT_HELMET.get(), HumanArmorItems.MK50_CHESTPLATE.get(),
                HumanArmorItems.MK50_LEGGINGS.get(), HumanArmorItems.MK50_BOOTS.get());
        assertTrue(mixed.hurt(acidRain, 2.0F));
        Cow pressure = wearing(HumanArmorItems.PRESSURE_SUIT_HELMET.get(), HumanArmorItems.PRESSURE_SUIT_CHESTPLATE.get(),
                HumanArmorItems.PRESSURE_SUIT_LEGGINGS.get(), HumanArmorItems.PRESSURE_SUIT_BOOTS.get());
        // All four pressure-suit pieces seal just as the full MK50 set does.
        assertFalse(pressure.hurt(acidRain, 2.0F));
    }
}
