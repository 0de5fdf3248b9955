/*
 * Decides when USCM marines hold fire on Yautja because aliens are near. tick refreshes a personal
 * truce window and a squad-wide one whenever a hostile xeno, or a Yautja chasing a xeno, is close.
 * isActive reports a truce if either window is still open, and spares uses that to exempt a Yautja
 * unless it is targeting a marine or marine dog. Marines of any other faction never take part.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.gameplay.entity.living.dog.MarineDog;
import com.sytenia.common.gameplay.entity.living.human.marine.squad.MarineSquads;
import com.sytenia.common.gameplay.fabrication.Faction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public final class MarineAlienTruce {
    public static final double CONTACT_RADIUS = 24.0D;
    public static final int TRUCE_SECONDS = 90;
    /**
     * At 20 ticks per second the window is 1800 ticks long.
     */
    public static final int TRUCE_TICKS = TRUCE_SECONDS * 20;

    private MarineAlienTruce() {
        throw new UnsupportedOperationException();
    }

    public static boolean isYautja(Entity entity) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Matching is by registry namespace plus a substring of the path, so any entity type in
        // that namespace whose path contains "yautja" qualifies.
        return "avp_predator".equals(id.getNamespace()) && id.getPath().contains("yautja");
    }

    public static boolean isHostileXeno(LivingEntity entity) {
        if (!entity.isAlive()) return false;
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Egg-stage ovomorphs never count, and the xeno must also pass the marines'
        // hunted-on-sight rules, so excluded or calm ones start no truce.
        return "avp_alien".equals(id.getNamespace())
                && !id.getPath().contains("ovomorph")
                && MarineHuntRules.isHuntedOnSight(entity);
    }

    private static boolean isContact(LivingEntity entity) {
        return isHostileXeno(entity)
                || (isYautja(entity) && entity instanceof Mob mob
                && mob.getTarget() != null && isXeno(mob.getTarget()));
    }

    private static boolean isXeno(Entity entity) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return "avp_alien".equals(id.getNamespace()) && !id.getPath().contains("ovomorph");
    }

    public static void tick(Marine marine) {
        if (!takesPart(marine)) return;
        long now = marine.level().getGameTime();
        LivingEntity target = marine.getTarget();
        // The current target is checked first, so the area scan runs only when it is not a hostile
        // xeno.
        boolean inContact = target != null && isHostileXeno(target);
        if (!inContact) {
            // Inflating the bounding box by 24 blocks on every side makes the search area a box,
            // not a sphere.
            inContact = !marine.level()
                    .getEntitiesOfClass(LivingEntity.class, marine.getBoundingBox().inflate(CONTACT_RADIUS),
                            MarineAlienTruce::isContact)
                    .isEmpty();
        }
        if (!inContact) return;
        // Each contact pushes the end forward: contact at game time 1000 gives a truce until 2800,
        // renewed on every tick the contact lasts.
        marine.setAlienTruceUntil(now + TRUCE_TICKS);
        MarineSquads.noteAlienContact(marine, now + TRUCE_TICKS);
        // Drop a current target that the truce now spares.
        if (target != null && MarineAlienTruce.spares(marine, target)) marine.setTarget(null);
    }

    public static boolean isActive(Marine marine) {
        if (!takesPart(marine)) return false;
        long now = marine.level().getGameTime();
        // A marine with no contact of its own still holds fire while its squad's window is open.
        return now < marine.alienTruceUntil()
                || now < MarineSquads.alienContactUntil(marine);
    }

    /** True when {@code other} is a Yautja the marine holds fire on while the truce is active. */
    public static boolean spares(Marine marine, Entity other) {
        if (!isYautja(other)) return false;
        if (!isActive(marine)) return false;
        // Not spared while it is going after a marine or marine dog.
        return !(other instanceof Mob mob && mob.getTarget() != null && isMarine(mob.getTarget()));
    }

    private static boolean isMarine(Entity entity) {
        // Only USCM marines count, while every MarineDog counts regardless of faction.
        return entity instanceof Marine marine && takesPart(marine)
                || entity instanceof MarineDog;
    }

    private static boolean takesPart(Marine marine) {
        return marine.faction() == Faction.USCM;
    }

}
