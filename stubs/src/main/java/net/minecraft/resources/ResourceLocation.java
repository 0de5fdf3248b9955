// Stand-in for Minecraft 1.21.1's ResourceLocation: only what this project calls.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.ResourceLocationException;
import net.minecraft.network.Utf8String;
import net.minecraft.network.codec.StreamCodec;

import java.util.function.UnaryOperator;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(ResourceLocation::read, ResourceLocation::toString);
    public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = new StreamCodec<>() {
        @Override public ResourceLocation decode(ByteBuf buf) { return parse(Utf8String.read(buf, 32767)); }
        @Override public void encode(ByteBuf buf, ResourceLocation id) { Utf8String.write(buf, id.toString(), 32767); }
    };

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!isValidNamespace(namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!isValidPath(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        return new ResourceLocation(namespace, path);
    }
    public static ResourceLocation withDefaultNamespace(String path) { return fromNamespaceAndPath(DEFAULT_NAMESPACE, path); }
    public static ResourceLocation parse(String text) { return bySeparator(text, NAMESPACE_SEPARATOR); }
    public static ResourceLocation bySeparator(String text, char sep) {
        int i = text.indexOf(sep);
        if (i >= 0) {
            String path = text.substring(i + 1);
            return i == 0 ? withDefaultNamespace(path) : fromNamespaceAndPath(text.substring(0, i), path);
        }
        return withDefaultNamespace(text);
    }
    public static ResourceLocation tryParse(String text) {
        if (text == null) return null;
        try { return parse(text); } catch (ResourceLocationException e) { return null; }
    }
    public static ResourceLocation tryBuild(String namespace, String path) {
        return namespace != null && path != null && isValidNamespace(namespace) && isValidPath(path) ? new ResourceLocation(namespace, path) : null;
    }
    public static DataResult<ResourceLocation> read(String text) {
        try { return DataResult.success(parse(text)); }
        catch (ResourceLocationException e) { return DataResult.error(() -> "Not a valid resource location: " + text + " " + e.getMessage()); }
    }

    public static boolean isValidNamespace(String ns) {
        if (ns.isEmpty()) return false;
        for (int i = 0; i < ns.length(); i++) if (!validNamespaceChar(ns.charAt(i))) return false;
        return true;
    }
    public static boolean isValidPath(String path) {
        for (int i = 0; i < path.length(); i++) if (!validPathChar(path.charAt(i))) return false;
        return true;
    }
    public static boolean validPathChar(char c) { return c == '/' || validNamespaceChar(c); }
    public static boolean validNamespaceChar(char c) { return c == '_' || c == '-' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.'; }
    public static boolean isAllowedInResourceLocation(char c) { return validPathChar(c) || c == ':'; }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public ResourceLocation withPath(String path) { return fromNamespaceAndPath(namespace, path); }
    public ResourceLocation withPath(UnaryOperator<String> op) { return withPath(op.apply(path)); }
    public ResourceLocation withPrefix(String prefix) { return withPath(prefix + path); }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path));
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
