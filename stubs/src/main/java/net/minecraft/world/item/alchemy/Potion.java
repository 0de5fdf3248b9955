// Stand-in for Minecraft 1.21.1's Potion: only what this project calls.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;

import org.jetbrains.annotations.Nullable;

public class Potion {
    public static final Codec<Holder<Potion>> CODEC = BuiltInRegistries.POTION.holderByNameCodec();
    @Nullable private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) { this(null, effects); }

    public Potion(@Nullable String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        if (potion.isPresent()) {
            String n = potion.get().value().name;
            if (n != null) return prefix + n;
            return prefix + potion.get().unwrapKey().map(k -> k.location().getPath()).orElse("empty");
        }
        return prefix + "empty";
    }

    public List<MobEffectInstance> getEffects() { return effects; }

}
