package com.sytenia.common.registry.init;

import com.sytenia.HumanResources;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The mod's armour materials: the MK50 hazard suit and the pressure suit. Each is registered in
 * {@code BuiltInRegistries.ARMOR_MATERIAL} when this class is first loaded (by the first armour item
 * made of it); its texture layer is {@code avp_human:<name>}.
 */
public final class HumanArmorMaterials {

    /** The MK50 hazard suit: iron-like protection. */
    public static final Holder<ArmorMaterial> MK50 = register("mk50", defense(2, 5, 6, 2), 9, SoundEvents.ARMOR_EQUIP_IRON);

    /** The pressure suit: lighter protection than the MK50. */
    public static final Holder<ArmorMaterial> PRESSURE = register("pressure", defense(1, 4, 5, 2), 12, SoundEvents.ARMOR_EQUIP_GENERIC);

    private HumanArmorMaterials() {}

    private static Map<ArmorItem.Type, Integer> defense(int boots, int leggings, int chestplate, int helmet) {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.BOOTS, boots);
        defense.put(ArmorItem.Type.LEGGINGS, leggings);
        defense.put(ArmorItem.Type.CHESTPLATE, chestplate);
        defense.put(ArmorItem.Type.HELMET, helmet);
        return defense;
    }

    private static Holder<ArmorMaterial> register(String name, Map<ArmorItem.Type, Integer> defense, int enchantability,
                                                  Holder<SoundEvent> equipSound) {
        ResourceLocation id = HumanResources.location(name);
        // No repair ingredient: the suits are mended only by combining two of them.
        return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, id, new ArmorMaterial(defense, enchantability,
                equipSound, () -> Ingredient.EMPTY, List.of(new ArmorMaterial.Layer(id)), 0.0F, 0.0F));
    }
}
