// Stand-in for Minecraft 1.21.1's ArmorMaterials: only what this project calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Unlike the public class, which also registers chainmail, gold, turtle, netherite and armadillo
 * materials, this stub registers only leather, iron and diamond.
 */
public class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = register("leather", defense(1, 2, 3, 1, 3), 15,
            SoundEvents.ARMOR_EQUIP_LEATHER, 0.0F, 0.0F, () -> Ingredient.of(Items.LEATHER), true);
    public static final Holder<ArmorMaterial> IRON = register("iron", defense(2, 5, 6, 2, 5), 9,
            SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F, () -> Ingredient.of(Items.IRON_INGOT), false);
    public static final Holder<ArmorMaterial> DIAMOND = register("diamond", defense(3, 6, 8, 3, 11), 10,
            SoundEvents.ARMOR_EQUIP_DIAMOND, 2.0F, 0.0F, () -> Ingredient.of(Items.DIAMOND), false);

    private static Map<ArmorItem.Type, Integer> defense(int boots, int legs, int chest, int helmet, int body) {
        Map<ArmorItem.Type, Integer> m = new EnumMap<>(ArmorItem.Type.class);
        m.put(ArmorItem.Type.BOOTS, boots);
        m.put(ArmorItem.Type.LEGGINGS, legs);
        m.put(ArmorItem.Type.CHESTPLATE, chest);
        m.put(ArmorItem.Type.HELMET, helmet);
        m.put(ArmorItem.Type.BODY, body);
        return m;
    }

    private static Holder<ArmorMaterial> register(String name, Map<ArmorItem.Type, Integer> defense, int enchantability,
                                                  Holder<SoundEvent> sound, float toughness, float knockback,
                                                  Supplier<Ingredient> repair, boolean dyeable) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        List<ArmorMaterial.Layer> layers = dyeable
                ? List.of(new ArmorMaterial.Layer(id, "", true), new ArmorMaterial.Layer(id, "_overlay", false))
                : List.of(new ArmorMaterial.Layer(id));
        return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, id,
                new ArmorMaterial(defense, enchantability, sound, repair, layers, toughness, knockback));
    }
}
