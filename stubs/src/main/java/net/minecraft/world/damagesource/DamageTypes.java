// Stand-in for Minecraft 1.21.1's DamageTypes: only what this project calls.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    /**
     * Reg.key fills this as each constant below initializes, in declaration order; Minecraft's
     * DamageTypes holds only keys and has no such map.
     */
    Map<ResourceKey<DamageType>, DamageType> VANILLA = new LinkedHashMap<>();

    ResourceKey<DamageType> IN_FIRE = Reg.key("in_fire", "inFire", 0.1F, DamageEffects.BURNING);
    ResourceKey<DamageType> CAMPFIRE = Reg.key("campfire", "inFire", 0.1F, DamageEffects.BURNING);
    ResourceKey<DamageType> LIGHTNING_BOLT = Reg.key("lightning_bolt", "lightningBolt", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> ON_FIRE = Reg.key("on_fire", "onFire", 0.0F, DamageEffects.BURNING);
    ResourceKey<DamageType> LAVA = Reg.key("lava", "lava", 0.1F, DamageEffects.BURNING);
    ResourceKey<DamageType> HOT_FLOOR = Reg.key("hot_floor", "hotFloor", 0.1F, DamageEffects.BURNING);
    ResourceKey<DamageType> IN_WALL = Reg.key("in_wall", "inWall", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> CRAMMING = Reg.key("cramming", "cramming", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> DROWN = Reg.key("drown", "drown", 0.0F, DamageEffects.DROWNING);
    ResourceKey<DamageType> STARVE = Reg.key("starve", "starve", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> CACTUS = Reg.key("cactus", "cactus", 0.1F, DamageEffects.POKING);
    ResourceKey<DamageType> FALL = Reg.key("fall", "fall", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> FLY_INTO_WALL = Reg.key("fly_into_wall", "flyIntoWall", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> GENERIC = Reg.key("generic", "generic", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> MAGIC = Reg.key("magic", "magic", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> WITHER = Reg.key("wither", "wither", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> DRAGON_BREATH = Reg.key("dragon_breath", "dragonBreath", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> SWEET_BERRY_BUSH = Reg.key("sweet_berry_bush", "sweetBerryBush", 0.1F, DamageEffects.POKING);
    ResourceKey<DamageType> FREEZE = Reg.key("freeze", "freeze", 0.0F, DamageEffects.FREEZING);
    ResourceKey<DamageType> STALAGMITE = Reg.key("stalagmite", "stalagmite", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> STING = Reg.key("sting", "sting", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> MOB_ATTACK = Reg.key("mob_attack", "mob", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> PLAYER_ATTACK = Reg.key("player_attack", "player", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> WIND_CHARGE = Reg.key("wind_charge", "mob", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> FIREWORKS = Reg.key("fireworks", "fireworks", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> THROWN = Reg.key("thrown", "thrown", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> INDIRECT_MAGIC = Reg.key("indirect_magic", "indirectMagic", 0.0F, DamageEffects.HURT);
    ResourceKey<DamageType> THORNS = Reg.key("thorns", "thorns", 0.1F, DamageEffects.THORNS);
    ResourceKey<DamageType> EXPLOSION = Reg.key("explosion", "explosion", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> PLAYER_EXPLOSION = Reg.key("player_explosion", "explosion.player", 0.1F, DamageEffects.HURT);
    ResourceKey<DamageType> GENERIC_KILL = Reg.key("generic_kill", "genericKill", 0.0F, DamageEffects.HURT);

    /** Vanilla's damage type tags by path, used alongside tag data since vanilla's own tag files are not loaded. */
    Map<String, Set<String>> VANILLA_TAGS = Map.ofEntries(
            Map.entry("is_fire", Set.of("in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball")),
            Map.entry("bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                    "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border")),
            Map.entry("bypasses_invulnerability", Set.of("out_of_world", "generic_kill")),
            Map.entry("bypasses_resistance", Set.of("out_of_world", "generic_kill")),
            Map.entry("bypasses_effects", Set.of("starve")),
            Map.entry("no_anger", Set.of("mob_attack_no_aggro")),
            Map.entry("no_knockback", Set.of("explosion", "player_explosion", "bad_respawn_point", "in_fire", "lightning_bolt", "on_fire",
                    "lava", "hot_floor", "in_wall", "cramming", "drown", "starve", "cactus", "fall", "fly_into_wall", "out_of_world", "generic", "magic",
                    "wither", "dragon_breath", "dry_out", "sweet_berry_bush", "freeze", "stalagmite", "outside_border", "generic_kill", "campfire")),
            Map.entry("is_fall", Set.of("fall", "stalagmite")),
            Map.entry("is_explosion", Set.of("explosion", "player_explosion", "bad_respawn_point", "fireworks")),
            Map.entry("is_freezing", Set.of("freeze")),
            Map.entry("is_drowning", Set.of("drown")),
            Map.entry("is_lightning", Set.of("lightning_bolt")),
            Map.entry("is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge")),
            Map.entry("witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns")));

    static boolean inVanillaTag(Holder<DamageType> type, TagKey<DamageType> tag) {
        // Only a tag in the minecraft namespace can match, and only for a holder that carries a
        // minecraft key; a holder without a key gives false.
        if (!"minecraft".equals(tag.location().getNamespace())) return false;
        Set<String> members = VANILLA_TAGS.get(tag.location().getPath());
        if (members == null) return false;
        return type.unwrapKey().map(key -> "minecraft".equals(key.location().getNamespace()) && members.contains(key.location().getPath())).orElse(false);
    }

    /** Registers every vanilla damage type into a dynamic registry being built. */
    static void bootstrap(BootstrapContext<DamageType> context) {
        VANILLA.forEach(context::register);
    }

    final class Reg {
        private Reg() {}

        static ResourceKey<DamageType> key(String path, String msgId, float exhaustion, DamageEffects effects) {
            ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
            // Every type other than starve and generic_kill gets WHEN_CAUSED_BY_LIVING_NON_PLAYER
            // here, including explosion and player_explosion, which Minecraft scales ALWAYS.
            DamageScaling scaling = path.equals("starve") || path.equals("generic_kill") ? DamageScaling.NEVER : DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER;
            // Every type gets DeathMessageType.DEFAULT here, while Minecraft registers fall with
            // FALL_VARIANTS.
            VANILLA.put(key, new DamageType(msgId, scaling, exhaustion, effects));
            return key;
        }
    }
}
