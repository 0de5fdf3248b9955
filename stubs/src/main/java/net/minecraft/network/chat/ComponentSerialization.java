// Stand-in for Minecraft 1.21.1's ComponentSerialization: text components as maps
// ({"text":..} or {"translate":..,"fallback":..,"with":[..]} with "extra", "color", "bold"...), plain strings for bare literals.
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(c -> Pair.of(c, ops.empty()));
        }
        @Override public <T> DataResult<T> encode(Component c, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, write(ops, c));
        }
    };
    /**
     * Here the flat codec is the same map-or-string codec, whereas Minecraft's FLAT_CODEC writes
     * the whole component as a single JSON string.
     */
    public static final Codec<Component> FLAT_CODEC = CODEC;
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistriesTrusted(CODEC);

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Style s = c.getStyle();
        if (c.getContents() instanceof PlainTextContents p && c.getSiblings().isEmpty() && s.isEmpty()) return ops.createString(p.text());
        Map<T, T> m = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            m.put(ops.createString("translate"), ops.createString(t.getKey()));
            if (t.getFallback() != null) m.put(ops.createString("fallback"), ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object a : t.getArgs()) args.add(a instanceof Component ac ? write(ops, ac) : ops.createString(String.valueOf(a)));
                m.put(ops.createString("with"), ops.createList(args.stream()));
            }
        } else if (c.getContents() instanceof PlainTextContents p) {
            m.put(ops.createString("text"), ops.createString(p.text()));
        } else {
            // Contents other than literal or translatable text are written as their flattened
            // plain text, so keybind, score, selector or NBT parts lose their kind; Minecraft
            // writes each kind with its own fields.
            m.put(ops.createString("text"), ops.createString(c.getString()));
        }
        // Only color and the five boolean flags are written, so insertion and font are dropped;
        // Minecraft writes those too.
        if (s.getColor() != null) m.put(ops.createString("color"), ops.createString(s.getColor().serialize()));
        if (s.isBold()) m.put(ops.createString("bold"), ops.createBoolean(true));
        if (s.isItalic()) m.put(ops.createString("italic"), ops.createBoolean(true));
        if (s.isUnderlined()) m.put(ops.createString("underlined"), ops.createBoolean(true));
        if (s.isStrikethrough()) m.put(ops.createString("strikethrough"), ops.createBoolean(true));
        if (s.isObfuscated()) m.put(ops.createString("obfuscated"), ops.createBoolean(true));
        if (!c.getSiblings().isEmpty()) {
            List<T> extra = new ArrayList<>();
            for (Component sib : c.getSiblings()) extra.add(write(ops, sib));
            m.put(ops.createString("extra"), ops.createList(extra.stream()));
        }
        return ops.createMap(m);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> str = ops.getStringValue(input);
        if (str.result().isPresent()) return DataResult.success(Component.literal(str.result().get()));
        DataResult<MapLike<T>> map = ops.getMap(input);
        if (map.result().isEmpty()) {
            DataResult<Stream<T>> list = ops.getStream(input);
            if (list.result().isPresent()) {
                // A list decodes here as an empty component with every element appended, and an
                // empty list succeeds; Minecraft rejects an empty list and uses the first element
                // as the parent of the rest.
                MutableComponent out = Component.empty();
                for (T e : list.result().get().toList()) {
                    DataResult<Component> r = read(ops, e);
                    if (r.result().isEmpty()) return r;
                    out.append(r.result().get());
                }
                return DataResult.success(out);
            }
            return DataResult.error(() -> "Not a text component: " + input);
        }
        MapLike<T> m = map.result().get();
        MutableComponent out;
        String key = string(ops, m.get("translate"));
        if (key != null) {
            List<Object> args = new ArrayList<>();
            T with = m.get("with");
            if (with != null) for (T a : ops.getStream(with).result().orElse(Stream.empty()).toList()) {
                DataResult<Component> r = read(ops, a);
                args.add(r.result().isPresent() ? r.result().get() : "");
            }
            String fb = string(ops, m.get("fallback"));
            out = fb != null ? Component.translatableWithFallback(key, fb, args.toArray()) : Component.translatable(key, args.toArray());
        } else {
            // A map without "translate" becomes a literal here, empty when "text" is absent too,
            // where Minecraft fails because no content type matches.
            String text = string(ops, m.get("text"));
            out = Component.literal(text == null ? "" : text);
        }
        Style s = Style.EMPTY;
        String color = string(ops, m.get("color"));
        if (color != null) {
            ChatFormatting f = ChatFormatting.getByName(color);
            if (f != null && f.isColor()) s = s.withColor(f);
            else if (color.startsWith("#")) try { s = s.withColor(Integer.parseInt(color.substring(1), 16)); } catch (NumberFormatException ignored) {}
        }
        if (flag(ops, m.get("bold"))) s = s.withBold(true);
        if (flag(ops, m.get("italic"))) s = s.withItalic(true);
        if (flag(ops, m.get("underlined"))) s = s.withUnderlined(true);
        if (flag(ops, m.get("strikethrough"))) s = s.withStrikethrough(true);
        if (flag(ops, m.get("obfuscated"))) s = s.withObfuscated(true);
        out.setStyle(s);
        T extra = m.get("extra");
        if (extra != null) for (T e : ops.getStream(extra).result().orElse(Stream.empty()).toList()) {
            DataResult<Component> r = read(ops, e);
            if (r.result().isPresent()) out.append(r.result().get());
        }
        return DataResult.success(out);
    }
    private static <T> String string(DynamicOps<T> ops, T v) { return v == null ? null : ops.getStringValue(v).result().orElse(null); }
    private static <T> boolean flag(DynamicOps<T> ops, T v) { return v != null && ops.getBooleanValue(v).result().orElse(false); }
}
