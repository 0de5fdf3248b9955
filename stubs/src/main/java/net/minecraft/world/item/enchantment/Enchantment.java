// Stand-in for Minecraft 1.21.1's Enchantment: only what this project calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.RegistryFixedCodec;

public record Enchantment(Component description, EnchantmentDefinition definition) {
    public static final int MAX_LEVEL = 255;
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ComponentSerialization.CODEC.fieldOf("description").forGetter(Enchantment::description),
            EnchantmentDefinition.MAP_CODEC.forGetter(Enchantment::definition)
    ).apply(i, Enchantment::new));
    public static final Codec<Holder<Enchantment>> CODEC = RegistryFixedCodec.create(Registries.ENCHANTMENT);

    public record EnchantmentDefinition(int weight, int maxLevel, int anvilCost) {
        /**
         * Here weight, max_level and anvil_cost default to 1 when absent, and anvil_cost takes any
         * int; Minecraft's definition codec requires all three and keeps anvil_cost non-negative.
         */
        public static final MapCodec<EnchantmentDefinition> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.intRange(1, 1024).optionalFieldOf("weight", 1).forGetter(EnchantmentDefinition::weight),
                Codec.intRange(1, MAX_LEVEL).optionalFieldOf("max_level", 1).forGetter(EnchantmentDefinition::maxLevel),
                Codec.INT.optionalFieldOf("anvil_cost", 1).forGetter(EnchantmentDefinition::anvilCost)
        ).apply(i, EnchantmentDefinition::new));
    }
}
