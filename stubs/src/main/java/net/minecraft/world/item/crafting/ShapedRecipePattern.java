// Stand-in for Minecraft 1.21.1's ShapedRecipePattern: only what this project calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ShapedRecipePattern {
    private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(s -> s.length() != 1
            ? DataResult.error(() -> "Invalid key entry: '" + s + "' is an invalid symbol (must be 1 character only).")
            : " ".equals(s) ? DataResult.error(() -> "Invalid key entry: ' ' is a reserved symbol.") : DataResult.success(s.charAt(0)), String::valueOf);

    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = Data.MAP_CODEC.flatXmap(ShapedRecipePattern::unpack,
            p -> p.data.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Cannot encode unpacked recipe")));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ShapedRecipePattern decode(RegistryFriendlyByteBuf buf) {
            int w = buf.readVarInt(), h = buf.readVarInt();
            NonNullList<Ingredient> ingredients = NonNullList.withSize(w * h, Ingredient.EMPTY);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
            return new ShapedRecipePattern(w, h, ingredients, Optional.empty());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ShapedRecipePattern p) {
            buf.writeVarInt(p.width);
            buf.writeVarInt(p.height);
            for (Ingredient i : p.ingredients) Ingredient.CONTENTS_STREAM_CODEC.encode(buf, i);
        }
    };

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final Optional<Data> data;
    private final int ingredientCount;
    private final boolean symmetrical;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients, Optional<Data> data) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.data = data;
        int n = 0;
        for (Ingredient i : ingredients) if (!i.isEmpty()) n++;
        this.ingredientCount = n;
        boolean sym = true;
        for (int y = 0; y < height && sym; y++)
            for (int x = 0; x < width / 2; x++)
                if (!ingredients.get(x + y * width).equals(ingredients.get(width - 1 - x + y * width))) { sym = false; break; }
        this.symmetrical = sym;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... pattern) { return of(key, List.of(pattern)); }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> pattern) {
        Data d = new Data(key, pattern);
        return unpack(d).getOrThrow();
    }

    private static DataResult<ShapedRecipePattern> unpack(Data data) {
        List<String> rows = shrink(data.pattern);
        int w = rows.isEmpty() ? 0 : rows.get(0).length();
        int h = rows.size();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(w * h, Ingredient.EMPTY);
        Set<Character> unused = new HashSet<>(data.key.keySet());
        for (int y = 0; y < h; y++) {
            String row = rows.get(y);
            for (int x = 0; x < w; x++) {
                char c = row.charAt(x);
                Ingredient ing = c == ' ' ? Ingredient.EMPTY : data.key.get(c);
                if (ing == null) return DataResult.error(() -> "Pattern references symbol '" + c + "' but it's not defined in the key");
                unused.remove(c);
                ingredients.set(x + w * y, ing);
            }
        }
        if (!unused.isEmpty()) return DataResult.error(() -> "Key defines symbols that aren't used in pattern: " + unused);
        return DataResult.success(new ShapedRecipePattern(w, h, ingredients, Optional.of(data)));
    }

    static List<String> shrink(List<String> pattern) {
        int first = Integer.MAX_VALUE, last = 0, top = 0, bottomEmpty = 0;
        for (int i = 0; i < pattern.size(); i++) {
            String row = pattern.get(i);
            int f = firstNonSpace(row), l = lastNonSpace(row);
            first = Math.min(first, f);
            last = Math.max(last, l);
            if (l < 0) {
                if (top == i) top++;
                bottomEmpty++;
            } else {
                bottomEmpty = 0;
            }
        }
        if (pattern.size() == bottomEmpty) return List.of();
        List<String> out = new ArrayList<>();
        for (int i = top; i < pattern.size() - bottomEmpty; i++) out.add(pattern.get(i).substring(first, last + 1));
        return out;
    }

    private static int firstNonSpace(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == ' ') i++;
        return i;
    }

    private static int lastNonSpace(String s) {
        int i = s.length() - 1;
        while (i >= 0 && s.charAt(i) == ' ') i--;
        return i;
    }

    public boolean matches(CraftingInput input) {
        if (input.ingredientCount() != ingredientCount) return false;
        if (input.width() == width && input.height() == height) {
            if (!symmetrical && matches(input, true)) return true;
            return matches(input, false);
        }
        return false;
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ing = mirrored ? ingredients.get(width - x - 1 + y * width) : ingredients.get(x + y * width);
                ItemStack s = input.getItem(x, y);
                if (!ing.test(s)) return false;
            }
        }
        return true;
    }

    public int width() { return width; }
    public int height() { return height; }
    public NonNullList<Ingredient> ingredients() { return ingredients; }

    public record Data(Map<Character, Ingredient> key, List<String> pattern) {
        private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf().comapFlatMap(rows -> {
            if (rows.size() > 3) return DataResult.error(() -> "Invalid pattern: too many rows, 3 is maximum");
            if (rows.isEmpty()) return DataResult.error(() -> "Invalid pattern: empty pattern not allowed");
            int len = rows.get(0).length();
            for (String r : rows) {
                if (r.length() > 3) return DataResult.error(() -> "Invalid pattern: too many columns, 3 is maximum");
                if (len != r.length()) return DataResult.error(() -> "Invalid pattern: each row must be the same width");
            }
            return DataResult.success(rows);
        }, r -> r);
        private static final Codec<Map<Character, Ingredient>> KEY_CODEC = Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC_NONEMPTY)
                .xmap(m -> (Map<Character, Ingredient>) new LinkedHashMap<>(m), m -> m);
        public static final MapCodec<Data> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                KEY_CODEC.fieldOf("key").forGetter(Data::key),
                PATTERN_CODEC.fieldOf("pattern").forGetter(Data::pattern)
        ).apply(i, Data::new));
    }
}
