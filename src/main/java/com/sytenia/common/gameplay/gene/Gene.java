package com.sytenia.common.gameplay.gene;

import com.just.core.functional.function.Function2;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * A gene: an id and a transformer that clamps a stored value for an operation. The kinds differ in
 * what the gene does once carried (see GeneManager).
 */
public sealed interface Gene permits Gene.Simple, Gene.Attribute, Gene.Effect, Gene.Loot, Gene.Product {

    ResourceLocation id();

    /** Maps a raw stored value (and its operation) to the value the gene keeps. */
    Function2<Double, GeneOperationType, Double> transformer();

    default String getTranslationKey() {
        return "gene.avp." + id().getPath();
    }

    default String getDescriptionKey() {
        return getTranslationKey() + ".desc";
    }

    /** A gene read by the code that checks for it. */
    record Simple(ResourceLocation id, Function2<Double, GeneOperationType, Double> transformer) implements Gene {
    }

    /** A gene that adds an attribute modifier, its value times the scale. */
    record Attribute(ResourceLocation id,
                     Holder<net.minecraft.world.entity.ai.attributes.Attribute> attributeHolder,
                     Function2<Double, GeneOperationType, Double> transformer,
                     double attributeScale) implements Gene {
    }

    /** A gene whose hook runs on the carrier each time its value changes. */
    record Effect(ResourceLocation id, Consumer<LivingEntity> onChange,
                  Function2<Double, GeneOperationType, Double> transformer) implements Gene {
    }

    /** A gene that makes the carrier drop more of one item; named after the item. */
    record Loot(ResourceLocation id, ResourceLocation itemId,
                Function2<Double, GeneOperationType, Double> transformer) implements Gene {
        @Override
        public String getTranslationKey() {
            return BuiltInRegistries.ITEM.get(itemId).getDescriptionId();
        }

        @Override
        public String getDescriptionKey() {
            return "gene.avp.loot.desc";
        }
    }

    /** A gene that lets a tool take one item from the carrier; named after the item. */
    record Product(ResourceLocation id, String tool, ResourceLocation itemId,
                   Function2<Double, GeneOperationType, Double> transformer) implements Gene {
        @Override
        public String getTranslationKey() {
            return BuiltInRegistries.ITEM.get(itemId).getDescriptionId();
        }

        @Override
        public String getDescriptionKey() {
            return "gene.avp.product." + tool + ".desc";
        }
    }
}
