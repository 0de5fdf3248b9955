// Stand-in for Minecraft 1.21.1's RenderType: only what this project calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** A named way of drawing (shader, texture, blending); the same kind and texture give the same instance. */
public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final boolean translucent;

    protected RenderType(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.format = format;
        this.mode = mode;
        this.translucent = translucent;
    }

    private static RenderType of(String name, ResourceLocation texture, VertexFormat format, VertexFormat.Mode mode, boolean translucent) {
        String key = texture == null ? name : name + "[" + texture + "]";
        return TYPES.computeIfAbsent(key, k -> new RenderType(name, texture, format, mode, translucent));
    }

    private static RenderType entity(String name, ResourceLocation texture, boolean translucent) {
        return of(name, Objects.requireNonNull(texture, "texture"), DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, translucent);
    }

    public static RenderType solid() { return of("solid", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, false); }
    public static RenderType cutout() { return of("cutout", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, false); }
    public static RenderType translucent() { return of("translucent", null, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, true); }
    public static RenderType lines() { return of("lines", null, DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, true); }
    public static RenderType lightning() { return of("lightning", null, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, true); }
    public static RenderType gui() { return of("gui", null, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, true); }
    public static RenderType leash() { return of("leash", null, DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, VertexFormat.Mode.TRIANGLE_STRIP, false); }
    public static RenderType entityCutout(ResourceLocation texture) { return entity("entity_cutout", texture, false); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return entity("entity_cutout_no_cull", texture, false); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return entity("entity_translucent", texture, true); }
    public static RenderType entityTranslucentCull(ResourceLocation texture) { return entity("entity_translucent_cull", texture, true); }
    public static RenderType eyes(ResourceLocation texture) { return entity("eyes", texture, true); }
    public static RenderType text(ResourceLocation texture) { return entity("text", texture, true); }

    public String name() { return name; }

    /** The texture the type draws with, when it has one. */
    public Optional<ResourceLocation> texture() { return Optional.ofNullable(texture); }

    public VertexFormat format() { return format; }

    public VertexFormat.Mode mode() { return mode; }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
