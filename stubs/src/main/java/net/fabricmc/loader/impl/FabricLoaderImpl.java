// Stand-in for Fabric Loader's FabricLoaderImpl: only what this project calls.
package net.fabricmc.loader.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.StandInMods;

/** The loader state: the mods read from fabric.mod.json files (plus the game and loader themselves) and their entrypoints. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private record Metadata(String getId, String getName, String getVersionString) implements ModMetadata {}

    private record Container(ModMetadata getMetadata, StandInMods.FabricMod mod) implements ModContainer {}

    private final Map<String, Container> mods = new LinkedHashMap<>();
    /**
     * Fixed here; Fabric Loader takes the game directory from its launch setup.
     */
    private Path gameDir = Path.of("run").toAbsolutePath();
    private boolean loaded;

    private FabricLoaderImpl() {}

    /** Reads the fabric.mod.json files on the class path once (idempotent). */
    public synchronized void load() {
        if (loaded) return;
        loaded = true;
        // These versions are fixed strings; Fabric Loader reads them from the running game and
        // mods, and only the Java entry here is read at run time.
        add("minecraft", "Minecraft", "1.21.1", null);
        add("java", "Java", System.getProperty("java.specification.version"), null);
        add("fabricloader", "Fabric Loader", "0.16.9", null);
        add("fabric-api", "Fabric API", "0.116.0+1.21.1", null);
        for (StandInMods.FabricMod mod : StandInMods.fabricMods()) add(mod.id(), mod.name(), mod.version(), mod);
    }

    private void add(String id, String name, String version, StandInMods.FabricMod mod) {
        mods.put(id, new Container(new Metadata(id, name, version), mod));
    }

    @Override
    public synchronized boolean isModLoaded(String id) {
        load();
        return mods.containsKey(id);
    }

    @Override
    public synchronized Optional<ModContainer> getModContainer(String id) {
        load();
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public synchronized Collection<ModContainer> getAllMods() {
        load();
        return List.copyOf(mods.values());
    }

    /** Creates the entrypoint objects of every mod for a key: "pkg.Class" (instantiated or its INSTANCE) or "pkg.Class::member". */
    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        load();
        List<T> out = new ArrayList<>();
        for (Container container : mods.values()) {
            if (container.mod() == null) continue;
            for (String value : container.mod().entrypoints().getOrDefault(key, List.of())) {
                out.add(type.cast(create(value, type)));
            }
        }
        return out;
    }

    private static Object create(String value, Class<?> type) {
        try {
            int sep = value.indexOf("::");
            Class<?> owner = Class.forName(sep < 0 ? value : value.substring(0, sep), true, Thread.currentThread().getContextClassLoader());
            if (sep < 0) return owner.getDeclaredConstructor().newInstance();
            String member = value.substring(sep + 2);
            try {
                Field field = owner.getDeclaredField(member);
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field.get(null);
                }
            } catch (NoSuchFieldException ignored) {
                // a method then
            }
            // Takes the first method of that name, whereas Fabric Loader rejects a name shared by
            // several methods.
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(member) && type.isInterface()) {
                    method.setAccessible(true);
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : owner.getDeclaredConstructor().newInstance();
                    return java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                            (proxy, m, args) -> m.getDeclaringClass() == Object.class ? m.invoke(target == null ? owner : target, args) : method.invoke(target, args));
                }
            }
            throw new IllegalArgumentException("no member " + member + " in " + owner.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create entrypoint " + value, e);
        }
    }

    @Override
    public EnvType getEnvironmentType() {
        // Always client, unlike Fabric Loader, which reports the launched side.
        return EnvType.CLIENT;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return true;
    }
}
