// Stand-in for Minecraft 1.21.1's ClassPathResourceManager: only what this project calls (a resource manager over the class path's assets/ or data/ and extra pack folders).
// root folders (each laid out like a pack: <root>/<assets|data>/<ns>/...).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class ClassPathResourceManager implements ResourceManager {
    private final Map<ResourceLocation, List<Resource>> files = new TreeMap<>(
            (a, b) -> a.getNamespace().equals(b.getNamespace()) ? a.getPath().compareTo(b.getPath()) : a.getNamespace().compareTo(b.getNamespace()));
    private final List<PackResources> packs = new ArrayList<>();

    public ClassPathResourceManager(PackType type, ClassLoader loader, List<Path> extraRoots) {
        String dir = type.getDirectory();
        try {
            Enumeration<URL> roots = loader.getResources(dir);
            while (roots.hasMoreElements()) scanUrl(roots.nextElement(), dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Path root : extraRoots) {
            Path d = root.resolve(dir);
            if (Files.isDirectory(d)) scanDir(d, root.toString());
        }
    }
    public static ClassPathResourceManager of(PackType type) {
        return new ClassPathResourceManager(type, ClassPathResourceManager.class.getClassLoader(), List.of());
    }

    private void scanUrl(URL url, String dir) throws IOException {
        if ("file".equals(url.getProtocol())) {
            try { scanDir(Paths.get(url.toURI()), url.toString()); } catch (URISyntaxException e) { throw new IOException(e); }
        } else if ("jar".equals(url.getProtocol())) {
            JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            packs.add(jar::getName);
            for (JarEntry e : jar.stream().toList()) {
                String n = e.getName();
                if (e.isDirectory() || !n.startsWith(dir + "/")) continue;
                String rest = n.substring(dir.length() + 1);
                int slash = rest.indexOf('/');
                if (slash <= 0) continue;
                ResourceLocation id = ResourceLocation.tryBuild(rest.substring(0, slash), rest.substring(slash + 1));
                if (id == null) continue;
                files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(jar.getName(), () -> jar.getInputStream(e)));
            }
        }
    }
    private void scanDir(Path dir, String source) {
        packs.add(() -> source);
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.filter(Files::isRegularFile).toList()) {
                Path rel = dir.relativize(p);
                if (rel.getNameCount() < 2) continue;
                String ns = rel.getName(0).toString();
                String path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.tryBuild(ns, path);
                if (id == null) continue;
                files.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(source, () -> Files.newInputStream(p)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> l = files.get(location);
        return l == null || l.isEmpty() ? Optional.empty() : Optional.of(l.get(l.size() - 1));
    }
    @Override public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        files.keySet().forEach(k -> out.add(k.getNamespace()));
        return out;
    }
    @Override public List<Resource> getResourceStack(ResourceLocation location) { return files.getOrDefault(location, List.of()); }
    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResourceStacks(path, filter).forEach((k, v) -> out.put(k, v.get(v.size() - 1)));
        return out;
    }
    @Override public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<ResourceLocation, List<Resource>> out = new LinkedHashMap<>();
        files.forEach((k, v) -> { if (k.getPath().startsWith(prefix) && filter.test(k)) out.put(k, List.copyOf(v)); });
        return out;
    }
    /** Each class path root or pack folder read, opened anew by each manager. */
    @Override public Stream<PackResources> listPacks() { return packs.stream(); }
}
