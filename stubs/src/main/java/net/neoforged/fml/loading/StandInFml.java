// Stand-in for NeoForge's FML mod loading: only what this project needs.
package net.neoforged.fml.loading;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.launch.StandInHooks;
import net.fabricmc.loader.impl.launch.StandInMixinAgent;
import net.fabricmc.loader.impl.launch.StandInMods;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Loads the mods of the META-INF/neoforge.mods.toml files on the class path: applies their mixin configs, finds their
 * {@code @Mod} classes (read from the class files of the same class path root), constructs them (common, then
 * {@code dist = CLIENT}) with a mod bus each, and posts the mod-bus events in the order the real loader does.
 */
public final class StandInFml {
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    /** Registries whose entries others need come first (fluids before blocks, blocks before items). */
    private static final List<String> FIRST = List.of("neoforge:fluid_type", "minecraft:sound_event", "minecraft:fluid",
            "minecraft:mob_effect", "minecraft:block", "minecraft:entity_type", "minecraft:item");

    private record ModClass(String className, String modId, List<Dist> dists) {}

    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();
    private static boolean booted;

    private StandInFml() {}

    /** Boots once per JVM. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        // BLib reports the loader it runs on.
        BLibAPI.setModLoaderType(ModLoaderType.NEOFORGE);
        NeoForge.EVENT_BUS.start();
        List<String> configs = StandInMods.mixinConfigs("neoforge");
        // The mods' mixin configs only take effect when the stubs jar runs as a java agent,
        // whereas NeoForge applies declared mixin configs at launch without one.
        if (StandInMixinAgent.isActive()) {
            StandInMixinAgent.addConfigurations(configs);
        } else if (!configs.isEmpty()) {
            System.err.println("[fml] the mixin agent is not running (start java with -javaagent:<stubs jar>): mixin configs "
                    + configs + " are not applied");
        }
        StandInHooks.setLoader("neoforge");
        // Minecraft and NeoForge are listed with these fixed version strings and no bus, rather
        // than with the installed versions that NeoForge's ModList reports.
        ModList.get().add(new ModContainer("minecraft", "1.21.1", null));
        ModList.get().add(new ModContainer("neoforge", "21.1.0", null));
        for (StandInMods.NeoForgeMods mods : StandInMods.neoForgeMods()) {
            mods.mods().forEach((id, version) -> {
                IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
                BUSES.put(id, bus);
                ModList.get().add(new ModContainer(id, version, bus));
            });
        }
        // Mods are constructed in the order this scan meets their classes, common ones first.
        // NeoForge instead sorts mods by their declared dependencies before constructing them.
        List<ModClass> classes = findModClasses();
        // The CLIENT pass always runs, so dist = CLIENT mods are always constructed, and
        // FMLEnvironment.dist is fixed at CLIENT. A NeoForge dedicated server leaves such mod
        // classes out and passes DEDICATED_SERVER.
        for (Dist pass : List.of(Dist.DEDICATED_SERVER, Dist.CLIENT)) {
            for (ModClass mod : classes) {
                boolean common = mod.dists().contains(Dist.CLIENT) && mod.dists().contains(Dist.DEDICATED_SERVER);
                boolean thisPass = pass == Dist.DEDICATED_SERVER ? common : !common && mod.dists().contains(Dist.CLIENT);
                if (thisPass) construct(mod);
            }
        }
        for (IEventBus bus : BUSES.values()) bus.start();
        postRegistration();
        postToAll(new EntityAttributeCreationEvent());
        postToAll(new RegisterCapabilitiesEvent());
        // Setup events reach each bus in turn, on the calling thread. NeoForge dispatches
        // FMLCommonSetupEvent and FMLClientSetupEvent to mods in parallel. Client setup and the
        // client registration events that follow are posted here even for a server-side run.
        postToAll(new FMLCommonSetupEvent());
        postToAll(new FMLClientSetupEvent());
        postToAll(new EntityRenderersEvent.RegisterRenderers());
        postToAll(new RegisterMenuScreensEvent());
        postToAll(new RegisterKeyMappingsEvent());
        postToAll(new RegisterParticleProvidersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            postToAll(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id)));
        }
    }

    /** Boots, posts GatherDataEvent (server and client data) and runs the providers added into the output folder. */
    public static List<String> runDataGeneration(Path output, CompletableFuture<HolderLookup.Provider> registries) {
        boot();
        DataGenerator generator = new DataGenerator(output);
        // Both include flags are fixed at true and the event is posted in the same JVM after a
        // full boot. NeoForge sets these flags from the data run's --client and --server
        // arguments.
        postToAll(new GatherDataEvent(generator, registries, true, true));
        return generator.run();
    }

    /** Posts a mod-bus event to every mod's bus. */
    public static void postToAll(Event event) {
        for (IEventBus bus : BUSES.values()) bus.post(event);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void postRegistration() {
        Map<String, Registry<?>> registries = new LinkedHashMap<>();
        registries.put(NeoForgeRegistries.Keys.FLUID_TYPES.location().toString(), NeoForgeRegistries.FLUID_TYPES);
        registries.put(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS.location().toString(), NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) registries.put(registry.key().location().toString(), registry);
        List<String> order = new ArrayList<>();
        for (String id : FIRST) if (registries.containsKey(id)) order.add(id);
        for (String id : registries.keySet()) if (!order.contains(id)) order.add(id);
        for (String id : order) {
            Registry registry = registries.get(id);
            postToAll(new RegisterEvent(registry.key(), registry));
        }
    }

    private static void construct(ModClass mod) {
        try {
            Class<?> type = Class.forName(mod.className(), true, Thread.currentThread().getContextClassLoader());
            IEventBus bus = BUSES.computeIfAbsent(mod.modId(), id -> {
                IEventBus b = BusBuilder.builder().markerType(IModBusEvent.class).build();
                ModList.get().add(new ModContainer(id, "0", b));
                return b;
            });
            ModContainer container = ModList.get().getModContainerById(mod.modId()).orElseThrow();
            Constructor<?> chosen = null;
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                boolean ok = true;
                for (Class<?> p : c.getParameterTypes()) {
                    ok &= p == IEventBus.class || p == ModContainer.class || p == Dist.class;
                }
                if (ok && (chosen == null || c.getParameterCount() > chosen.getParameterCount())) chosen = c;
            }
            if (chosen == null) throw new IllegalStateException(type + " has no constructor taking IEventBus/ModContainer/Dist");
            Object[] args = new Object[chosen.getParameterCount()];
            Class<?>[] params = chosen.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                args[i] = params[i] == IEventBus.class ? bus : params[i] == ModContainer.class ? container : FMLEnvironment.dist;
            }
            chosen.setAccessible(true);
            chosen.newInstance(args);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("cannot construct @Mod class " + mod.className(), cause);
        }
    }

    /** Reads the class files under each class path root that holds a neoforge.mods.toml, keeping those marked @Mod. */
    private static List<ModClass> findModClasses() {
        List<ModClass> out = new ArrayList<>();
        eachModClassFile(bytes -> read(bytes, out));
        return out;
    }

    /**
     * The names of the mod classes (under the roots that hold a neoforge.mods.toml) that carry the
     * annotation of that descriptor, e.g. "Lmezz/jei/api/JeiPlugin;": how NeoForge's scan data lets
     * other mods find their plugins.
     */
    public static List<String> classesAnnotatedWith(String descriptor) {
        List<String> out = new ArrayList<>();
        eachModClassFile(bytes -> {
            ClassReader reader;
            try {
                reader = new ClassReader(bytes);
            } catch (IllegalArgumentException e) {
                return;
            }
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (desc.equals(descriptor)) out.add(reader.getClassName().replace('/', '.'));
                    return null;
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        });
        return out;
    }

    private static void eachModClassFile(Consumer<byte[]> action) {
        try {
            Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources(StandInMods.NEOFORGE_FILE);
            for (URL url : Collections.list(tomls)) {
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (!entry.getName().endsWith(".class")) continue;
                            try (InputStream in = jar.getInputStream(entry)) {
                                action.accept(in.readAllBytes());
                            }
                        }
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) action.accept(Files.readAllBytes(file));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("cannot scan for @Mod classes", e);
        }
    }

    private static void read(byte[] bytes, List<ModClass> out) {
        ClassReader reader;
        try {
            reader = new ClassReader(bytes);
        } catch (IllegalArgumentException e) {
            return;
        }
        String[] modId = {null};
        List<Dist> dists = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(MOD_DESC)) return null;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals("value")) modId[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String descriptor, String value) {
                                dists.add(Dist.valueOf(value));
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (modId[0] != null) {
            if (dists.isEmpty()) dists.addAll(List.of(Dist.CLIENT, Dist.DEDICATED_SERVER));
            out.add(new ModClass(reader.getClassName().replace('/', '.'), modId[0], dists));
        }
    }
}
