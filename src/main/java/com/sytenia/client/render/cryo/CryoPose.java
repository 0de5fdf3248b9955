package com.sytenia.client.render.cryo;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.animation.v1.command.AzCommand;
import com.blib.api.client.animation.v1.command.AzTarget;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehaviors;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.model.v1.AzBakedModel;
import com.blib.api.client.model.v1.AzBone;
import com.blib.internal.client.model.GeoCube;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytenia.Human;

import java.io.BufferedReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Applies a held pose to a displayed entity's animator, and records the posed bounds and centre
 * in {@link CryoDisplay}.
 */
public final class CryoPose {

    /** Clips tried in order when no override names one the entity has. */
    private static final String[] CANDIDATES = {
            "molt.loop",
            "animation.dead",
            "molt.drone.loop",
            "molt.predalien.loop",
            "molt.praetorian.loop",
    };

    /**
     * The track pose clips are dispatched onto for this entity type: {@code body} if the animator
     * has it, otherwise its first track, or {@code body} if it has none.
     */
    private static String poseTrack(AzAnimator<Object, Object> animator, Entity entity) {
        // Cached per entity type from the first animator seen. Later entities of that type reuse
        // the result even if their animator's tracks differ.
        return POSE_TRACK.computeIfAbsent(entity.getType(), type -> {
            String first = null;
            for (AzAnimationTrack<Object> track : animator.getAnimationTrackContainer().getAll()) {
                // body wins wherever it appears, even after other tracks.
                if (TRACK.equals(track.name())) return TRACK;
                if (first == null) first = track.name();
            }
            // An animator with no tracks still gets body.
            return first == null ? TRACK : first;
        });
    }

    private static final String TRACK = "body";
    private static final Map<EntityType<?>, String> POSE_TRACK = new HashMap<>();

    /**
     * Optional.empty() is cached too, so types without a clip are not searched again until
     * clear().
     */
    private static final Map<EntityType<?>, Optional<String>> CHOSEN = new HashMap<>();
    /**
     * Keyed "track|clip". A command depends only on its key, and clear() leaves this map and
     * ICON_COMMANDS as they are.
     */
    private static final Map<String, AzCommand<Object>> COMMANDS = new HashMap<>();

    private CryoPose() {
    }

    /** Tick at which icon clips are frozen. */
    private static final double ICON_FREEZE_TICK = 10.0;
    /** Clips tried in order for icon poses. */
    private static final String[] ICON_CANDIDATES = {
            "idle",
            "animation.tailsway",
            "animation.idle",
            "animation.eggclosehold",
    };
    /**
     * Per entity type; the first ICON_CANDIDATES entry the entity has, or empty.
     */
    private static final Map<EntityType<?>, Optional<String>> ICON_CHOSEN = new HashMap<>();
    private static final Map<String, AzCommand<Object>> ICON_COMMANDS = new HashMap<>();
    /** Extra {track, clip} pairs also frozen for icons when the entity has the clip. */
    private static final String[][] ICON_LAYERS = {
            {"leftwhip", "idle.leftwhip"},
            {"rightwhip", "idle.rightwhip"},
    };
    /**
     * Only layers whose clip the entity has. The track itself is not checked.
     */
    private static final Map<EntityType<?>, List<String[]>> ICON_LAYERS_FOUND = new HashMap<>();

    private static AzCommand<Object> iconCommand(String track, String clip) {
        // For example the key "body|idle" gives a command that plays idle on body and freezes it
        // at tick 10.
        return ICON_COMMANDS.computeIfAbsent(track + "|" + clip, key ->
                AzCommand.idempotent()
                        .setFreezeTickOffset(AzTarget.track(track), ICON_FREEZE_TICK)
                        .play(AzTarget.track(track), clip, AzPlayBehaviors.FREEZE_ON_FRAME)
                        .build());
    }

    /** Freezes the entity in an icon pose; returns {@code false} if it has none of the icon clips. */
    public static boolean applyIcon(AzAnimator<?, ?> animator, Entity entity) {
        AzAnimator<Object, Object> typed = (AzAnimator<Object, Object>) animator;

        // Candidate order decides the clip: idle beats animation.idle when both exist.
        Optional<String> clip = ICON_CHOSEN.computeIfAbsent(entity.getType(), type -> {
            for (String name : ICON_CANDIDATES) {
                if (typed.getAnimation(entity, name) != null) return Optional.of(name);
            }
            return Optional.empty();
        });
        if (clip.isEmpty()) return false;

        // The main clip goes on the pose track. Layers go on their own named tracks, not the pose
        // track.
        iconCommand(poseTrack(typed, entity), clip.get()).dispatchForEntity(entity);

        // Built once per type from the first entity seen.
        List<String[]> layers = ICON_LAYERS_FOUND.computeIfAbsent(entity.getType(), type -> {
            ArrayList<String[]> found = new ArrayList<>();
            for (String[] layer : ICON_LAYERS) {
                if (typed.getAnimation(entity, layer[1]) != null) found.add(layer);
            }
            return found;
        });
        for (String[] layer : layers) iconCommand(layer[0], layer[1]).dispatchForEntity(entity);
        return true;
    }

    /**
     * Nulling overrides and centres makes the next lookup re-read every cryo_poses.json.
     */
    public static void clear() {
        CHOSEN.clear();
        POSE_TRACK.clear();
        ICON_CHOSEN.clear();
        ICON_LAYERS_FOUND.clear();
        overrides = null;
        centres = null;
    }

    /**
     * Entity type id to clip and to centre bone, read from every {@code cryo_poses.json} in the
     * resource stack. An entry is either a clip name or an object with {@code clip} and
     * {@code center}. Loaded lazily and kept until {@link #clear}.
     */
    private static Map<String, String> overrides;
    private static Map<String, String> centres;

    private static Map<String, String> overrides() {
        if (overrides != null) return overrides;

        Map<String, String> loaded = new HashMap<>();
        Map<String, String> loadedCentres = new HashMap<>();
        // The namespace is fixed here rather than taken from HumanResources.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("avp_human", "cryo_poses.json");
        // Later resources in the stack overwrite earlier ones for the same entity id.
        for (Resource resource : Minecraft.getInstance().getResourceManager().getResourceStack(location)) {
            try (BufferedReader reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    // Any primitive is accepted. A number is stored as its string form.
                    if (entry.getValue().isJsonPrimitive()) {
                        // "entity": "clip"
                        loaded.put(entry.getKey(), entry.getValue().getAsString());
                    } else if (entry.getValue().isJsonObject()) {
                        // An object with only center leaves any clip read from an earlier file in
                        // place.
                        JsonObject value = entry.getValue().getAsJsonObject();
                        if (value.has("clip") && value.get("clip").isJsonPrimitive())
                            loaded.put(entry.getKey(), value.get("clip").getAsString());
                        // "center": the bone the extrusion grows from.
                        if (value.has("center") && value.get("center").isJsonPrimitive())
                            loadedCentres.put(entry.getKey(), value.get("center").getAsString());
                    }
                }
            } catch (Exception exception) {
                // Entries put from this file before the error stay in the maps.
                Human.LOGGER.warn("[Cryo] Could not read {} from a resource pack: {}",
                        location, exception.toString());
            }
        }
        // Both maps are assigned together, so a non-null overrides means centres is loaded.
        // centreBoneFor relies on this.
        overrides = loaded;
        centres = loadedCentres;
        return overrides;
    }

    /** Holds the entity's animator at its chosen pose; returns {@code false} if it has no pose clip. */
    public static boolean apply(AzAnimator<?, ?> animator, Entity entity) {
        AzAnimator<Object, Object> typed = (AzAnimator<Object, Object>) animator;

        // The override and candidate search run once per type until clear().
        Optional<String> clip = CHOSEN.computeIfAbsent(entity.getType(), type -> choose(typed, entity));
        if (clip.isEmpty()) return false;

        String track = poseTrack(typed, entity);
        // Speed 1.0 with HOLD_ON_LAST_FRAME holds the clip's last frame.
        COMMANDS.computeIfAbsent(track + "|" + clip.get(), key ->
                        AzCommand.idempotent()
                                .setTransitionSpeed(AzTarget.track(track), 1.0f)
                                .play(AzTarget.track(track), clip.get(), AzPlayBehaviors.HOLD_ON_LAST_FRAME)
                                .build())
                .dispatchForEntity(entity);

        // Centre and bounds are read off the posed skeleton.
        String centreBone = centreBoneFor(entity);
        // With no centre bone named, or no such bone in the model, any stored centre is removed.
        CryoDisplay.setCentre(entity, centreBone == null ? null : posedPivot(typed, centreBone));
        // Recomputed on every call from the skeleton as posed at that moment. A null result
        // removes stored bounds.
        CryoDisplay.setBounds(entity, posedBounds(typed));
        return true;
    }

    /** The bone the entity's extrusion grows from, as named in {@code cryo_poses.json}, or {@code null}. */
    @Nullable
    private static String centreBoneFor(Entity entity) {
        overrides(); // loads the centres along with the overrides
        // Keyed by the registry id, for example "minecraft:zombie".
        return centres.get(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
    }

    /**
     * A bone's pivot in model units (pixels over sixteen), transformed by its ancestors' posed
     * transforms, or {@code null} if the model or bone is missing.
     */
    @Nullable
    private static Vector3f posedPivot(AzAnimator<Object, Object> animator, String name) {
        AzBakedModel baked = animator.context().boneCache().getBakedModel();
        if (baked == null) return null;
        AzBone bone = baked.getBoneOrNull(name);
        if (bone == null) return null;

        // Its ancestors, outermost first.
        ArrayDeque<AzBone> ancestors = new ArrayDeque<>();
        // push adds to the front, so iterating yields the root first and the direct parent last.
        for (AzBone parent = bone.getParent(); parent != null; parent = parent.getParent()) {
            ancestors.push(parent);
        }

        Matrix4f posed = new Matrix4f();
        for (AzBone ancestor : ancestors) {
            // Same per-bone transform as accumulate, including the negated X position, so centre
            // and bounds share one space.
            posed.translate(-ancestor.getPosX() / 16.0f, ancestor.getPosY() / 16.0f, ancestor.getPosZ() / 16.0f)
                    .translate(ancestor.getPivotX() / 16.0f, ancestor.getPivotY() / 16.0f, ancestor.getPivotZ() / 16.0f)
                    .rotateZYX(ancestor.getRotZ(), ancestor.getRotY(), ancestor.getRotX())
                    .scale(ancestor.getScaleX(), ancestor.getScaleY(), ancestor.getScaleZ())
                    .translate(-ancestor.getPivotX() / 16.0f, -ancestor.getPivotY() / 16.0f, -ancestor.getPivotZ() / 16.0f);
        }

        // The bone's own rotation and scale are left out; only its position and pivot are used.
        float pivotX = (-bone.getPosX() + bone.getPivotX()) / 16.0f;
        float pivotY = (bone.getPosY() + bone.getPivotY()) / 16.0f;
        float pivotZ = (bone.getPosZ() + bone.getPivotZ()) / 16.0f;
        // Position (2, 0, 0) with pivot (4, 12, 0) gives (0.125, 0.75, 0) before the ancestor
        // transform.
        Vector3f pivot = new Vector3f(pivotX, pivotY, pivotZ);
        // Transforms the vector in place.
        posed.transformPosition(pivot);
        return pivot;
    }

    /**
     * The posed model's axis-aligned bounds as {@code {minX, minY, minZ, maxX, maxY, maxZ}}, or
     * {@code null} if there is no model or no visible cube.
     */
    private static float @Nullable [] posedBounds(AzAnimator<Object, Object> animator) {
        AzBakedModel baked = animator.context().boneCache().getBakedModel();
        if (baked == null) return null;
        // Starts inverted so the first corner sets both min and max. Only with no corner seen does
        // min X stay above max X.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (AzBone bone : baked.getTopLevelBones()) {
            // Each top-level bone starts from identity, so bounds are in model space with no
            // entity transform.
            accumulate(bone, new Matrix4f(), bounds);
        }
        return bounds[0] > bounds[3] ? null : bounds;
    }

    private static void accumulate(AzBone bone, Matrix4f parent, float[] bounds) {
        // A hidden bone's children are skipped along with it.
        if (bone.isHidden()) return;
        // Copies the parent matrix, since the chained calls modify in place and siblings must each
        // start from the parent.
        Matrix4f global = new Matrix4f(parent)
                .translate(-bone.getPosX() / 16.0f, bone.getPosY() / 16.0f, bone.getPosZ() / 16.0f)
                .translate(bone.getPivotX() / 16.0f, bone.getPivotY() / 16.0f, bone.getPivotZ() / 16.0f)
                .rotateZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX())
                .scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ())
                .translate(-bone.getPivotX() / 16.0f, -bone.getPivotY() / 16.0f, -bone.getPivotZ() / 16.0f);
        Vector3f corner = new Vector3f();
        for (GeoCube cube : bone.getCubes()) {
            GeoCube.Bounds box = cube.bounds();
            // Empty boxes add no corners.
            if (box.isEmpty()) continue;
            // Each of the cube's eight corners, through the cube's own transform and then the bone's.
            for (int face = 0; face < 8; face++) {
                // Bits 0, 1 and 2 of face pick the min or max side of X, Y and Z. Face 5 (binary
                // 101) is +X, -Y, +Z.
                float x = box.centerX() + ((face & 1) == 0 ? -box.extentX() : box.extentX());
                float y = box.centerY() + ((face & 2) == 0 ? -box.extentY() : box.extentY());
                float z = box.centerZ() + ((face & 4) == 0 ? -box.extentZ() : box.extentZ());
                corner.set(x, y, z);
                // The cube's own transform is applied only when it is not identity.
                if (!cube.transform().identity()) cube.transform().pose().transformPosition(corner);
                global.transformPosition(corner);
                bounds[0] = Math.min(bounds[0], corner.x);
                bounds[1] = Math.min(bounds[1], corner.y);
                bounds[2] = Math.min(bounds[2], corner.z);
                bounds[3] = Math.max(bounds[3], corner.x);
                bounds[4] = Math.max(bounds[4], corner.y);
                bounds[5] = Math.max(bounds[5], corner.z);
            }
        }
        for (AzBone child : bone.getChildBones()) accumulate(child, global, bounds);
    }

    private static Optional<String> choose(AzAnimator<Object, Object> animator, Entity entity) {
        String override = overrides().get(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
        // An override is used only if the entity has that clip. Otherwise the fixed candidates are
        // tried.
        if (override != null && animator.getAnimation(entity, override) != null) return Optional.of(override);

        for (String name : CANDIDATES) {
            if (animator.getAnimation(entity, name) != null) return Optional.of(name);
        }
        return Optional.empty();
    }
}
