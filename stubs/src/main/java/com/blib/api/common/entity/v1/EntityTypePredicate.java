// Stand-in for BLib's EntityTypePredicate: only what this project calls.
package com.blib.api.common.entity.v1;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/** Matches entity types: one type ("minecraft:pig") or a tag ("#minecraft:skeletons"). */
public sealed interface EntityTypePredicate extends Predicate<EntityType<?>> permits EntityTypePredicate.Single, EntityTypePredicate.Tag {

    record Single(EntityType<?> type) implements EntityTypePredicate {
        @Override public boolean test(EntityType<?> other) { return other == type; }
    }

    record Tag(TagKey<EntityType<?>> tag) implements EntityTypePredicate {
        @Override public boolean test(EntityType<?> other) { return other.is(tag); }
    }

    Codec<EntityTypePredicate> CODEC = Codec.STRING.comapFlatMap(EntityTypePredicate::parse, EntityTypePredicate::asString);

    static DataResult<EntityTypePredicate> parse(String text) {
        if (text.startsWith("#")) {
            ResourceLocation id = ResourceLocation.tryParse(text.substring(1));
            return id == null ? DataResult.error(() -> "bad tag " + text)
                    : DataResult.success(new Tag(TagKey.create(Registries.ENTITY_TYPE, id)));
        }
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return DataResult.error(() -> "unknown entity type " + text);
        return DataResult.success(new Single(BuiltInRegistries.ENTITY_TYPE.get(id)));
    }

    static String asString(EntityTypePredicate predicate) {
        return switch (predicate) {
            case Single single -> BuiltInRegistries.ENTITY_TYPE.getKey(single.type()).toString();
            case Tag tag -> "#" + tag.tag().location();
        };
    }
}
