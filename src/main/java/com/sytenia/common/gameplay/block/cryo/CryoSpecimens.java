package com.sytenia.common.gameplay.block.cryo;

import com.sytenia.common.gameplay.item.SyringeItem;
import com.sytenia.compatibility.avp_predator.HumanPredatorNet;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Specimen handling for the tanks: what fits a tank, and how a living mob is deposited into and
 * withdrawn from one (its full NBT stored, its {@link SpecimenCard} saved alongside).
 */
public final class CryoSpecimens {

    /** Display scale applied when a specimen fits only after a one-size squeeze. */
    public static final float SQUEEZE_SCALE = 0.85f;
    /** Range within which the nearest player becomes the target of a specimen that broke out. */
    private static final double BREAKOUT_TARGET_RANGE = 16.0;

    /**
     * Frozen-pose height per alien species, keyed by the species part of the type's path; a path
     * ending in {@code _<species>} matches that species' row.
     */
    private static final Map<String, Float> FROZEN_POSE_HEIGHTS = Map.of(
            "queen", 6.65f, "empress", 7.6f, "harbinger", 7.0f, "praetorian", 4.45f,
            "predalien", 4.45f, "ravager", 4.1f, "crusher", 2.9f);
    /**
     * Frozen-pose width per alien species, keyed like {@link #FROZEN_POSE_HEIGHTS}. Species not
     * listed use the hitbox width.
     */
    private static final Map<String, Float> FROZEN_POSE_WIDTHS = Map.ofEntries(
            Map.entry("queen", 5.6f), Map.entry("empress", 3.4f), Map.entry("harbinger", 3.0f),
            Map.entry("ravager", 2.39f), Map.entry("crusher", 2.3f), Map.entry("praetorian", 1.68f),
            Map.entry("predalien", 1.51f), Map.entry("boiler", 1.45f),
            Map.entry("chrysalis", 1.25f), Map.entry("carrier", 1.08f));

    private CryoSpecimens() {
    }

    /**
     * The smallest horizontal tank side (blocks) a species may be preserved in. Small aliens
     * (ovomorphs, facehuggers, chestbursters, adolescents) need one block; other aliens, predators
     * and human-like figures need two; everything else needs one.
     */
    public static int minimumAcross(ResourceLocation typeId) {
        String path = typeId.getPath();
        return switch (typeId.getNamespace()) {
            // A substring match: any path containing one of these words counts as small.
            case "avp_alien" -> {
                boolean slim = path.contains("ovomorph") || path.contains("facehugger")
                        || path.contains("chestburster") || path.contains("adolescent");
                yield slim ? 1 : 2;
            }
            case "avp_predator" -> 2;
            case "avp_human" -> {
                // Exact names, plus any path with the wy_ prefix.
                boolean figure = path.equals("marine") || path.equals("tactical_marine")
                        || path.startsWith("wy_") || path.equals("colonist");
                yield figure ? 2 : 1;
            }
            case "minecraft" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(typeId);
                boolean figure = type == EntityType.VILLAGER || type == EntityType.WANDERING_TRADER
                        || type == EntityType.WITCH || type == EntityType.ZOMBIE_VILLAGER
                        || type.is(EntityTypeTags.ILLAGER);
                yield figure ? 2 : 1;
            }
            default -> 1;
        };
    }

    /**
     * {@link #fitScale(CryotankBlockEntity, float, float)} behind the species' footprint gate
     * from {@link #minimumAcross}.
     */
    public static float fitScale(CryotankBlockEntity tank, ResourceLocation typeId, float width, float height) {
        // The gate uses the narrower horizontal side. A 1-wide tank rejects any species that needs
        // 2, whatever its size.
        if (Math.min(tank.sizeX(), tank.sizeZ()) < minimumAcross(typeId)) {
            return 0f;
        }
        return fitScale(tank, width, height);
    }

    /**
     * Width of the mob's frozen pose: the larger of its hitbox width and its species' entry in
     * {@link #FROZEN_POSE_WIDTHS} times the mob's scale.
     */
    public static float frozenWidth(Entity mob) {
        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        // A non-living entity is measured at scale 1.
        float scale = mob instanceof LivingEntity living ? living.getScale() : 1.0f;
        return poseSize(FROZEN_POSE_WIDTHS, typeId, scale, mob.getBbWidth());
    }

    /**
     * The {width, height} of a stored specimen's frozen pose, read from its tag alone when no mob
     * exists to measure. An unparsable id falls back to the given hitbox size.
     */
    public static float[] frozenSize(net.minecraft.nbt.CompoundTag tag, float bbWidth, float bbHeight) {
        ResourceLocation typeId = ResourceLocation.tryParse(tag.getString("id"));
        if (typeId == null) return new float[]{bbWidth, bbHeight};
        // The stored tag carries no live scale, so the pose is measured at scale 1.
        return new float[]{
                poseSize(FROZEN_POSE_WIDTHS, typeId, 1.0f, bbWidth),
                poseSize(FROZEN_POSE_HEIGHTS, typeId, 1.0f, bbHeight)};
    }

    private static float poseSize(Map<String, Float> table, ResourceLocation typeId, float scale, float bbFallback) {
        // Only avp_alien types use the pose tables. All other types keep the hitbox size.
        if (!"avp_alien".equals(typeId.getNamespace())) return bbFallback;
        String path = typeId.getPath();
        // No key is an underscore-suffix of another, so at most one row matches and the map's
        // unspecified iteration order does not matter.
        for (var e : table.entrySet()) {
            if (path.equals(e.getKey()) || path.endsWith("_" + e.getKey())) {
                // The table value never shrinks a size below the hitbox. For example, a queen at
                // scale 0.5 gives 6.65 * 0.5 = 3.325, used only if that exceeds its hitbox height.
                return Math.max(bbFallback, e.getValue() * scale);
            }
        }
        return bbFallback;
    }

    /**
     * Height of the mob's frozen pose: the larger of its hitbox height and its species' entry in
     * {@link #FROZEN_POSE_HEIGHTS} times the mob's scale; other mobs use the hitbox height.
     */
    public static float frozenHeight(Entity mob) {
        float bbHeight = mob.getBbHeight();
        ResourceLocation typeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (!"avp_alien".equals(typeId.getNamespace())) return bbHeight;
        String path = typeId.getPath();
        float scale = mob instanceof LivingEntity living ? living.getScale() : 1.0f;
        for (var e : FROZEN_POSE_HEIGHTS.entrySet()) {
            if (path.equals(e.getKey()) || path.endsWith("_" + e.getKey())) {
                return Math.max(bbHeight, e.getValue() * scale);
            }
        }
        return bbHeight;
    }

    /**
     * How a specimen fits the tank, graded: {@code 1} when it fits at true scale,
     * {@link #SQUEEZE_SCALE} when it fits only after that squeeze, and {@code 0} when it does not
     * fit even then.
     */
    public static float fitScale(CryotankBlockEntity tank, float bbWidth, float bbHeight) {
        // Width is tested against the narrower horizontal side and height against sizeY. For
        // example, a 2.2 x 3.0 body in a 2x3x2 tank fails at full scale, but 1.87 x 2.55 fits once
        // squeezed, so this returns 0.85.
        int sideBlocks = Math.min(tank.sizeX(), tank.sizeZ());
        if (bbWidth <= sideBlocks && bbHeight <= tank.sizeY()) {
            return 1f;
        } else if (bbWidth * SQUEEZE_SCALE <= sideBlocks && bbHeight * SQUEEZE_SCALE <= tank.sizeY()) {
            return SQUEEZE_SCALE;
        }
        return 0f;
    }

    /**
     * Freeze a living mob into the tank: passengers and vehicle detached, NBT stored, its
     * {@link SpecimenCard} gathered, the mob discarded. The caller must have checked the fit.
     */
    public static boolean freeze(CryotankBlockEntity tank, Mob mob, float displayScale) {
        return freezeInto(tank, mob, displayScale);
    }

    /**
     * Genetic-sample draw: the stored specimen is rebuilt (without being spawned) at the tank's
     * centre, a {@link SyringeItem} extract is run against it, and on success the tank's data is
     * replaced with the specimen's state after the draw.
     */
    public static void drawSample(ServerLevel level, CryotankBlockEntity tank, Player player,
                                  ItemStack syringe, InteractionHand hand) {
        CompoundTag stored = tank.getSpecimen();
        if (stored == null) {
            return;
        }
        // Built from a copy, so the stored tag is untouched unless the draw succeeds. The rebuilt
        // entity is never added to the level.
        Entity rebuilt = EntityType.create(stored.copy(), level).orElse(null);
        // Covers both a failed rebuild and a rebuilt entity that is not living.
        if (!(rebuilt instanceof LivingEntity living)) {
            player.displayClientMessage(Component.literal("This specimen has no genetic data to extract."), true);
            return;
        }
        Vec3 anchor = Vec3.atCenterOf(tank.getBlockPos());
        // Placed at the tank's centre so the extraction sees the specimen there.
        living.moveTo(anchor.x, anchor.y, anchor.z, living.getYRot(), living.getXRot());
        if (SyringeItem.extract(syringe, player, hand, living, true)) {
            // Only overwrite the stored specimen if the rebuilt one can still be saved.
            CompoundTag updated = new CompoundTag();
            if (living.saveAsPassenger(updated)) {
                tank.replaceSpecimenData(updated);
            }
        }
    }

    /**
     * The shared freeze body — callers must satisfy
     * {@link #fitScale(CryotankBlockEntity, float, float)} first.
     */
    private static boolean freezeInto(CryotankBlockEntity tank, Mob mob, float displayScale) {
        // Detach riders and vehicle so the saved copy is the mob alone.
        mob.ejectPassengers();
        mob.stopRiding();
        // Runs before the save, so the stored tag reflects the mob after this release.
        HumanPredatorNet.release(mob);
        CompoundTag frozen = new CompoundTag();
        // On failure the mob stays in the world, but its riders and vehicle have already been
        // detached.
        if (!mob.saveAsPassenger(frozen)) {
            return false;
        }
        // The stored copy keeps no leash.
        frozen.remove("leash");
        // The stored specimen is kept still: no motion, no fall distance, not burning.
        ListTag stillness = new ListTag();
        stillness.add(DoubleTag.valueOf(0));
        stillness.add(DoubleTag.valueOf(0));
        stillness.add(DoubleTag.valueOf(0));
        frozen.put("Motion", stillness);
        frozen.putFloat("FallDistance", 0.0f);
        frozen.putShort("Fire", (short) -1);

        // The card is read while the live mob still exists.
        net.minecraft.nbt.CompoundTag card = SpecimenCard.of(mob);
        // The hitbox size is stored, not the frozen pose. Release placement measures room with
        // these values.
        tank.setSpecimen(frozen, displayScale, mob.getBbWidth(), mob.getBbHeight());
        tank.setCard(card);
        // Discarded only after the tank holds the data, so a failed save never loses the mob.
        mob.discard();
        return true;
    }

    /**
     * Release the tank's specimen, at {@code interior} if it fits there, otherwise near the tank.
     * {@code hostilesTargetPlayers} marks a specimen that broke out of its tank.
     */
    public static boolean releaseFromTank(ServerLevel level, CryotankBlockEntity tank,
                                          @Nullable BlockPos interior, boolean hostilesTargetPlayers) {
        return releaseFromTankEntity(level, tank, interior, hostilesTargetPlayers) != null;
    }

    /** {@link #releaseFromTank} returning the entity placed, or {@code null}. */
    @Nullable
    public static Entity releaseFromTankEntity(ServerLevel level, CryotankBlockEntity tank,
                                               @Nullable BlockPos interior, boolean hostilesTargetPlayers) {
        CompoundTag specimen = tank.getSpecimen();
        if (specimen == null) {
            return null;
        }
        if (interior != null) {
            // Stands the specimen on the floor of the interior cell, at its horizontal centre.
            Vec3 at = interior.getBottomCenter();
            if (fits(level, at, tank.specimenWidth(), tank.specimenHeight())) {
                return spawn(level, specimen, at, hostilesTargetPlayers);
            }
        }
        return releaseNearEntity(level, specimen, tank.getBlockPos(), tank.sizeX(), tank.sizeY(), tank.sizeZ(),
                tank.specimenWidth(), tank.specimenHeight(), hostilesTargetPlayers);
    }

    /**
     * Place a stored specimen near the tank: on top of it if there is room, otherwise on the floor
     * beside it, searching outward in rings from each horizontal face. {@code hostilesTargetPlayers}
     * makes a released mob target the nearest player.
     */
    public static boolean releaseNear(ServerLevel level, CompoundTag specimen, BlockPos minCorner,
                                      int sizeX, int sizeY, int sizeZ, float bbWidth, float bbHeight,
                                      boolean hostilesTargetPlayers) {
        return releaseNearEntity(level, specimen, minCorner, sizeX, sizeY, sizeZ,
                bbWidth, bbHeight, hostilesTargetPlayers) != null;
    }

    @Nullable
    private static Entity releaseNearEntity(ServerLevel level, CompoundTag specimen, BlockPos minCorner,
                                            int sizeX, int sizeY, int sizeZ, float bbWidth, float bbHeight,
                                            boolean hostilesTargetPlayers) {
        // The centre of the footprint. For example, minimum x 10 with sizeX 3 gives 11.5.
        double cx = minCorner.getX() + sizeX / 2.0;
        double cz = minCorner.getZ() + sizeZ / 2.0;
        // Level with the tank's top surface, above its centre.
        Vec3 inside = new Vec3(cx, minCorner.getY() + sizeY, cz);
        if (fits(level, inside, bbWidth, bbHeight)) {
            return spawn(level, specimen, inside, hostilesTargetPlayers);
        }
        // At least half a block, so even a thin body starts clear of the tank wall.
        double halfWidth = Math.max(0.5, bbWidth / 2.0);
        for (int ring = 0; ring <= 3; ring++) {
            // Each ring moves one block further out. The extra 0.05 keeps the body's edge off the
            // tank face. For example, with sizeX 2 and width 1.2, ring 0 centres the body 1.65
            // from cx, so its near edge sits at 1.05 against a face at 1.0.
            double offset = ring + halfWidth + 0.05;
            // Only the four straight sides are tried, never the diagonals. The first spot that
            // fits wins.
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                Vec3 at = new Vec3(cx + facing.getStepX() * (sizeX / 2.0 + offset),
                        minCorner.getY(),
                        cz + facing.getStepZ() * (sizeZ / 2.0 + offset));
                if (fits(level, at, bbWidth, bbHeight)) {
                    return spawn(level, specimen, at, hostilesTargetPlayers);
                }
            }
        }
        // Nothing fits: place it on top of the tank anyway rather than lose the specimen.
        return spawn(level, specimen, inside, hostilesTargetPlayers);
    }

    /** Whether a body of this size can stand at the point: loaded and free of collisions. */
    private static boolean fits(ServerLevel level, Vec3 at, float bbWidth, float bbHeight) {
        // The minimum half-width of 0.3 and height of 0.5 mean even a tiny body still probes a
        // real box.
        double halfWidth = Math.max(0.3, bbWidth / 2.0);
        AABB column = new AABB(
                at.x - halfWidth, at.y, at.z - halfWidth,
                at.x + halfWidth, at.y + Math.max(0.5, bbHeight), at.z + halfWidth);
        // Only the block under the foot point is checked for loading.
        return level.isLoaded(BlockPos.containing(at))
                && level.noCollision(column);
    }

    /** Rebuild and place a stored specimen, recursively (vehicles carry their riders). */
    public static boolean release(ServerLevel level, CompoundTag specimen, Vec3 at, boolean hostilesTargetPlayers) {
        return spawn(level, specimen, at, hostilesTargetPlayers) != null;
    }

    /** {@link #release} returning the entity placed, or {@code null}. */
    @Nullable
    private static Entity spawn(ServerLevel level, CompoundTag specimen, Vec3 at, boolean hostilesTargetPlayers) {
        // Loads from a copy so the stored tag can be reused. Every entity in the stack, riders
        // included, goes through the lambda and is moved to the same point.
        Entity entity = EntityType.loadEntityRecursive(specimen.copy(), level, e -> {
            e.moveTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
            return e;
        });
        if (entity == null) {
            return null;
        }
        // If adding fails, null is returned and nothing is placed.
        if (level.tryAddFreshEntityWithPassengers(entity)) {
            if (entity instanceof LivingEntity living) {
                HumanPredatorNet.release(living);
            }
            if (hostilesTargetPlayers && entity instanceof Mob released) {
                Player target = level.getNearestPlayer(released, BREAKOUT_TARGET_RANGE);
                // Creative and spectator players are never made targets. With no player within 16
                // blocks, no target is set.
                if (target != null && !target.isCreative() && !target.isSpectator()) {
                    released.setTarget(target);
                }
            }
            return entity;
        }
        return null;
    }
}
