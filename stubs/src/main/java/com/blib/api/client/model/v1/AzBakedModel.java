// Stand-in for BLib's AzBakedModel: only what this project calls.
package com.blib.api.client.model.v1;

import com.blib.internal.client.model.GeoCube;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/**
 * A model's bones, read from its Bedrock geometry file (assets/<ns>/<path>): bone pivots and
 * rotations, cubes in block units (X mirrored as the format asks). A missing file gives an empty model.
 */
public class AzBakedModel {
    public static final AzBakedModel EMPTY = new AzBakedModel(List.of());
    private static final Map<ResourceLocation, AzBakedModel> CACHE = new ConcurrentHashMap<>();

    private final List<AzBone> topLevelBones;
    private final Map<String, AzBone> bonesByName = new LinkedHashMap<>();

    public AzBakedModel(List<AzBone> topLevelBones) {
        this.topLevelBones = List.copyOf(topLevelBones);
        for (AzBone bone : topLevelBones) index(bone);
    }

    private void index(AzBone bone) {
        bonesByName.put(bone.getName(), bone);
        for (AzBone child : bone.getChildBones()) index(child);
    }

    public List<AzBone> getTopLevelBones() { return topLevelBones; }

    public AzBone getBoneOrNull(String name) { return bonesByName.get(name); }

    public Map<String, AzBone> getBonesByName() { return Collections.unmodifiableMap(bonesByName); }

    /** The model at the location (read once and kept). */
    public static AzBakedModel get(ResourceLocation location) {
        if (location == null) return EMPTY;
        return CACHE.computeIfAbsent(location, AzBakedModel::read);
    }

    private static AzBakedModel read(ResourceLocation location) {
        var resource = Minecraft.getInstance().getResourceManager().getResource(location);
        if (resource.isEmpty()) return EMPTY;
        try (Reader reader = resource.get().openAsReader()) {
            return parse(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            return EMPTY;
        }
    }

    private static float[] vec(JsonObject json, String key) {
        float[] out = new float[3];
        JsonArray array = json.has(key) ? json.getAsJsonArray(key) : null;
        if (array != null) for (int i = 0; i < 3 && i < array.size(); i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    /** Builds the bones of a geometry file's first geometry. */
    public static AzBakedModel parse(JsonObject root) {
        JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) return EMPTY;
        JsonArray bones = geometries.get(0).getAsJsonObject().getAsJsonArray("bones");
        if (bones == null) return EMPTY;
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement element : bones) {
            JsonObject bone = element.getAsJsonObject();
            byName.put(bone.get("name").getAsString(), bone);
        }
        Map<String, AzBone> made = new LinkedHashMap<>();
        List<AzBone> top = new ArrayList<>();
        for (String name : byName.keySet()) make(name, byName, made, top);
        return new AzBakedModel(top);
    }

    private static AzBone make(String name, Map<String, JsonObject> byName, Map<String, AzBone> made, List<AzBone> top) {
        AzBone done = made.get(name);
        if (done != null) return done;
        JsonObject json = byName.get(name);
        String parentName = json.has("parent") ? json.get("parent").getAsString() : null;
        AzBone parent = parentName != null && byName.containsKey(parentName) ? make(parentName, byName, made, top) : null;
        float[] pivot = vec(json, "pivot"), rot = vec(json, "rotation");
        float rad = (float) Math.PI / 180F;
        AzBone bone = new AzBone(parent, name, -pivot[0], pivot[1], pivot[2], -rot[0] * rad, -rot[1] * rad, rot[2] * rad);
        if (json.has("cubes")) {
            for (JsonElement element : json.getAsJsonArray("cubes")) {
                JsonObject cube = element.getAsJsonObject();
                float[] origin = vec(cube, "origin"), size = vec(cube, "size");
                float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0;
                GeoCube.Transform transform = GeoCube.Transform.IDENTITY;
                if (cube.has("rotation")) {
                    float[] cr = vec(cube, "rotation"), cp = vec(cube, "pivot");
                    Matrix4f pose = new Matrix4f().translate(-cp[0] / 16F, cp[1] / 16F, cp[2] / 16F)
                            .rotateZYX(cr[2] * rad, -cr[1] * rad, -cr[0] * rad)
                            .translate(cp[0] / 16F, -cp[1] / 16F, -cp[2] / 16F);
                    transform = new GeoCube.Transform(false, pose);
                }
                float x0 = -(origin[0] + size[0] + inflate), x1 = -(origin[0] - inflate);
                float y0 = origin[1] - inflate, y1 = origin[1] + size[1] + inflate;
                float z0 = origin[2] - inflate, z1 = origin[2] + size[2] + inflate;
                bone.getCubes().add(GeoCube.box(x0 / 16F, y0 / 16F, z0 / 16F, x1 / 16F, y1 / 16F, z1 / 16F, transform));
            }
        }
        made.put(name, bone);
        if (parent != null) parent.getChildBones().add(bone);
        else top.add(bone);
        return bone;
    }
}
