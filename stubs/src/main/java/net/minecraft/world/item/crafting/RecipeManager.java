// Stand-in for Minecraft 1.21.1's RecipeManager: only what this project calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private final HolderLookup.Provider registries;
    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
    private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();
    private boolean hasErrors;
    /** False until recipes are given; the first query then reads the class path's data. */
    private boolean loaded;

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** Decodes every recipe json the map holds (id to parsed json), as a data reload does. */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        // The game's apply also takes a resource manager and a profiler from the data reload, but
        // this stub needs only the map from id to parsed json.
        Recipe.bootstrap();
        hasErrors = false;
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : new TreeMap<>(jsons).entrySet()) {
            try {
                Optional<Recipe<?>> r = Recipe.CODEC.parse(registries.createSerializationContext(JsonOps.INSTANCE), e.getValue())
                        .resultOrPartial(err -> LOGGER.error("Parsing error loading recipe {}: {}", e.getKey(), err));
                r.ifPresent(recipe -> holders.add(new RecipeHolder<>(e.getKey(), recipe)));
                if (r.isEmpty()) hasErrors = true;
            } catch (RuntimeException ex) {
                hasErrors = true;
                LOGGER.error("Parsing error loading recipe {}", e.getKey(), ex);
            }
        }
        replaceRecipes(holders);
        LOGGER.info("Loaded {} recipes", byName.size());
    }

    /** Reads data/&lt;namespace&gt;/recipe/**.json from the class path and decodes them. */
    public void loadFromClasspath() { apply(readClasspathJson("recipe")); }

    /** Every data/&lt;ns&gt;/&lt;dir&gt;/**.json on the class path, keyed ns:path without the extension. */
    public static Map<ResourceLocation, JsonElement> readClasspathJson(String dir) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = RecipeManager.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            String rel = root.relativize(p).toString().replace('\\', '/');
                            if (Files.isRegularFile(p)) addEntry(out, rel, dir, () -> Files.newInputStream(p));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            String name = entry.getName();
                            if (!entry.isDirectory() && name.startsWith("data/")) addEntry(out, name.substring(5), dir, () -> jar.getInputStream(entry));
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not scan the class path for data/*/{}", dir, e);
        }
        return out;
    }

    private interface Opener { InputStream open() throws IOException; }

    private static void addEntry(Map<ResourceLocation, JsonElement> out, String rel, String dir, Opener opener) throws IOException {
        int slash = rel.indexOf('/');
        if (slash <= 0 || !rel.endsWith(".json")) return;
        String ns = rel.substring(0, slash);
        String rest = rel.substring(slash + 1);
        if (!rest.startsWith(dir + "/")) return;
        String path = rest.substring(dir.length() + 1, rest.length() - 5);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, path);
        if (out.containsKey(id)) return;
        try (InputStream in = opener.open(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            out.put(id, JsonParser.parseReader(r));
        } catch (RuntimeException e) {
            LOGGER.error("Couldn't parse data file {} from {}", id, rel, e);
        }
    }

    /**
     * Unlike the game's manager, which holds no recipes until a data reload supplies them, this
     * stub fills itself on the first query by reading data/<ns>/recipe json from the class path.
     * Any earlier call to apply or replaceRecipes, even with an empty input, sets loaded and so
     * stops that read.
     */
    private void ensureLoaded() {
        if (!loaded) loadFromClasspath();
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, (RecipeHolder<T>) null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                                @Nullable ResourceLocation last) {
        RecipeHolder<T> lastHolder = last == null ? null : this.<T>byKeyTyped(type, last);
        return getRecipeFor(type, input, level, lastHolder);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level,
                                                                                                @Nullable RecipeHolder<T> last) {
        ensureLoaded();
        if (input.isEmpty()) return Optional.empty();
        if (last != null && last.value().matches(input, level)) return Optional.of(last);
        for (RecipeHolder<T> h : byType(type)) if (h.value().matches(input, level)) return Optional.of(h);
        return Optional.empty();
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        ensureLoaded();
        return List.copyOf(byType(type));
    }

    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        ensureLoaded();
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<T> h : byType(type)) if (h.value().matches(input, level)) out.add(h);
        out.sort(Comparator.comparing(h -> h.value().getResultItem(level.registryAccess()).getDescriptionId()));
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection) byType.getOrDefault(type, List.of());
    }

    public <I extends RecipeInput, T extends Recipe<I>> NonNullList<ItemStack> getRemainingItemsFor(RecipeType<T> type, I input, Level level) {
        Optional<RecipeHolder<T>> r = getRecipeFor(type, input, level);
        if (r.isPresent()) return r.get().value().getRemainingItems(input);
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < out.size(); i++) out.set(i, input.getItem(i));
        return out;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends Recipe<?>> RecipeHolder<T> byKeyTyped(RecipeType<T> type, ResourceLocation id) {
        ensureLoaded();
        RecipeHolder<?> h = byName.get(id);
        return h != null && h.value().getType().equals(type) ? (RecipeHolder<T>) h : null;
    }

    public Collection<RecipeHolder<?>> getRecipes() { ensureLoaded(); return byName.values(); }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        hasErrors = false;
        Map<RecipeType<?>, List<RecipeHolder<?>>> types = new LinkedHashMap<>();
        Map<ResourceLocation, RecipeHolder<?>> names = new LinkedHashMap<>();
        for (RecipeHolder<?> h : recipes) {
            if (names.containsKey(h.id())) throw new IllegalStateException("Duplicate recipe ignored with ID " + h.id());
            names.put(h.id(), h);
            types.computeIfAbsent(h.value().getType(), t -> new ArrayList<>()).add(h);
        }
        this.byType = types;
        this.byName = names;
        this.loaded = true;
    }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return new CachedCheck<>() {
            @Nullable private ResourceLocation lastRecipe;

            @Override
            public Optional<RecipeHolder<T>> getRecipeFor(I input, Level level) {
                Optional<RecipeHolder<T>> r = level.getRecipeManager().getRecipeFor(type, input, level, lastRecipe);
                if (r.isPresent()) lastRecipe = r.get().id();
                return r;
            }
        };
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, Level level);
    }
}
