// Stand-in for Minecraft 1.21.1's RegistryDataLoader: only what this project calls.
package net.minecraft.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.WritableRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageEffects;
import net.minecraft.world.damagesource.DamageScaling;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DeathMessageType;
import net.minecraft.world.item.enchantment.Enchantment;

/** Fills the data-driven registries that mods bring data for: damage types from data/<ns>/damage_type/*.json and
 *  enchantments from data/<ns>/enchantment/*.json (the vanilla ones the project names are in the stubs' own data). */
public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    public static void load(ResourceManager manager, RegistryAccess access) {
        loadEnchantments(manager, access);
        Registry<DamageType> registry = access.registryOrThrow(Registries.DAMAGE_TYPE);
        if (!(registry instanceof WritableRegistry<DamageType> writable)) return;
        String dir = Registries.elementsDirPath(Registries.DAMAGE_TYPE);
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE,
                    file.withPath(path.substring(dir.length() + 1, path.length() - 5)));
            if (registry.containsKey(key)) return;
            try (Reader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                writable.register(key, new DamageType(json.get("message_id").getAsString(),
                        json.has("scaling") ? DamageScaling.valueOf(json.get("scaling").getAsString().toUpperCase(Locale.ROOT)) : DamageScaling.NEVER,
                        json.get("exhaustion").getAsFloat(),
                        json.has("effects") ? DamageEffects.valueOf(json.get("effects").getAsString().toUpperCase(Locale.ROOT)) : DamageEffects.HURT,
                        json.has("death_message_type") ? DeathMessageType.valueOf(json.get("death_message_type").getAsString().toUpperCase(Locale.ROOT)) : DeathMessageType.DEFAULT));
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read damage type " + file, ex);
            }
        });
    }

    private static void loadEnchantments(ResourceManager manager, RegistryAccess access) {
        Registry<Enchantment> registry = access.registryOrThrow(Registries.ENCHANTMENT);
        if (!(registry instanceof WritableRegistry<Enchantment> writable)) return;
        String dir = Registries.elementsDirPath(Registries.ENCHANTMENT);
        manager.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT,
                    file.withPath(path.substring(dir.length() + 1, path.length() - 5)));
            if (registry.containsKey(key)) return;
            try (Reader reader = resource.openAsReader()) {
                writable.register(key, Enchantment.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Couldn't read enchantment " + file, ex);
            }
        });
    }
}
