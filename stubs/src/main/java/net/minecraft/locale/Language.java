// Stand-in for Minecraft 1.21.1's Language: a key -> text map (en_us), read from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public abstract class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }
    public static void inject(Language language) { instance = language; }

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);
    public abstract boolean isDefaultRightToLeft();
    public abstract Map<String, String> getLanguageData();

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public FormattedCharSequence getVisualOrder(FormattedText text) {
        return sink -> text.visit((style, s) -> FormattedCharSequence.forward(s, style).accept(sink) ? Optional.empty() : FormattedText.STOP_ITERATION, Style.EMPTY).isEmpty();
    }

    /** A language over a fixed map. */
    public static Language of(Map<String, String> map) {
        Map<String, String> data = Collections.unmodifiableMap(new HashMap<>(map));
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return data.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return data.containsKey(key); }
            @Override public boolean isDefaultRightToLeft() { return false; }
            @Override public Map<String, String> getLanguageData() { return data; }
        };
    }

    /** Reads one lang JSON file (flat object of key -> text) into the consumer. */
    public static void loadFromJson(InputStream in, BiConsumer<String, String> out) {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            // Values that are not primitives are skipped and the rest are stored unchanged.
            // Minecraft instead rejects values that are not strings and rewrites %d and %f style
            // placeholders to %s.
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive()) out.accept(e.getKey(), e.getValue().getAsString());
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read language file", e);
        }
    }

    /** Every assets/<ns>/lang/en_us.json found on the class path, merged. */
    public static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        try {
            // Minecraft's default language reads only the minecraft namespace's en_us.json. This
            // stub merges every namespace found under each assets root, so a key read later
            // overwrites the same key read earlier.
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String ns : namespaces(root)) {
                    Enumeration<URL> files = cl.getResources("assets/" + ns + "/lang/" + DEFAULT + ".json");
                    while (files.hasMoreElements()) try (InputStream in = files.nextElement().openStream()) { loadFromJson(in, map::put); }
                }
            }
        } catch (IOException | RuntimeException e) {
            // no language data: keys stay as they are
        }
        // Any read failure quietly ends loading and keeps the keys merged so far. Minecraft logs
        // such failures instead.
        return of(map);
    }
    private static List<String> namespaces(URL root) throws IOException {
        List<String> out = new ArrayList<>();
        if ("file".equals(root.getProtocol())) {
            try (Stream<Path> s = Files.list(Paths.get(root.toURI()))) {
                s.filter(Files::isDirectory).forEach(p -> out.add(p.getFileName().toString()));
            } catch (URISyntaxException e) { throw new IOException(e); }
        } else if ("jar".equals(root.getProtocol())) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("assets/") && n.endsWith("/lang/" + DEFAULT + ".json"))
                    .forEach(n -> out.add(n.substring("assets/".length(), n.indexOf('/', "assets/".length()))));
        }
        return out;
    }
}
