// Stand-in for the alien mod's Alien (entity): only what this project calls.
package com.alien.common.gameplay.entity.living.alien;

import com.just.core.functional.option.Option;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** An alien: its strain (variant) and the hive it belongs to. */
public abstract class Alien extends Monster {
    public enum Variant { NORMAL }

    /** The hive an alien belongs to, known by the hive's signature id once it has one. */
    public static final class HiveManager {
        private Option<ResourceLocation> signature = Option.none();

        public Option<ResourceLocation> signature() { return signature; }

        public void setSignature(Option<ResourceLocation> signature) { this.signature = signature; }
    }

    private Variant variant = Variant.NORMAL;
    private final HiveManager hiveManager = new HiveManager();

    protected Alien(EntityType<? extends Alien> type, Level level) {
        super(type, level);
    }

    public Variant getVariant() { return variant; }

    public HiveManager getHiveManager() { return hiveManager; }
}
