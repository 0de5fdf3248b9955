// Stand-in for Fabric Loader's Knot launcher (the mixin part), as a java agent: only what this project needs.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots the real sponge-mixin in a plain JVM and hands every class the application loads to the mixin transformer.
 * Start the JVM with {@code -javaagent:stubs.jar[=fabric|neoforge]}; with a loader name (or the system property
 * {@code standin.loader}) the mixin configs of that loader's mod file are added at once, before any game class loads;
 * without one they are added when the loader boots ({@link #addConfigurations}).
 */
public final class StandInMixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "net/fabricmc/loader/impl/launch/", "org/slf4j/", "org/junit/", "org/apache/maven/",
            "com/google/", "it/unimi/dsi/", "io/netty/", "org/lwjgl/", "org/joml/", "org/apache/logging/",
            "net/neoforged/bus/", "net/jodah/", "org/opentest4j/", "org/apiguardian/", "kotlin/"};
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static final Set<String> CONFIGS = ConcurrentHashMap.newKeySet();
    private static final List<String> FAILURES = new ArrayList<>();
    private static final List<String> ERRORS = new ArrayList<>();
    private static volatile Instrumentation instrumentation;
    private static volatile boolean booted;
    private static volatile boolean defaultPhase;

    private StandInMixinAgent() {}

    public static void premain(String args, Instrumentation inst) {
        instrumentation = inst;
        boot();
        inst.addTransformer(new Transformer());
        String loader = args != null && !args.isBlank() ? args.trim() : System.getProperty("standin.loader");
        if (loader != null && !loader.isBlank()) {
            addConfigurations(StandInMods.mixinConfigs(loader));
        }
    }

    /** True when the agent runs in this JVM (mixins can apply). */
    public static boolean isActive() {
        return instrumentation != null;
    }

    private static synchronized void boot() {
        if (booted) return;
        booted = true;
        // Name our services outright: the mixin jar also lists LaunchWrapper and ModLauncher ones, absent here.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandInMixinServiceBootstrap.class.getName());
        MixinBootstrap.init();
    }

    /** Adds mixin configs (resource names) and moves mixin to its default phase; classes loaded after this are mixed. */
    public static synchronized void addConfigurations(Collection<String> configs) {
        if (!booted) return;
        for (String config : configs) {
            if (CONFIGS.add(config)) {
                if (StandInMixinService.loader().getResource(config) == null) {
                    System.err.println("[mixin] config " + config + " is named but not on the class path; skipped");
                    continue;
                }
                Mixins.addConfiguration(config);
            }
        }
        if (!defaultPhase) {
            defaultPhase = true;
            try {
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot move mixin to its default phase", e);
            }
        }
    }

    /**
     * Loads every target class of the added configs that is not loaded yet, so every mixin is applied now; returns the
     * errors mixin logged plus the failed transformations (empty when every mixin applied).
     */
    public static List<String> audit() {
        IMixinTransformer transformer = StandInMixinService.transformer();
        if (transformer != null && defaultPhase) transformer.audit(MixinEnvironment.getCurrentEnvironment());
        List<String> problems = new ArrayList<>(errors());
        problems.addAll(failures());
        return problems;
    }

    /** The configs added so far. */
    public static Set<String> configurations() {
        return Set.copyOf(CONFIGS);
    }

    /** Classes whose transformation threw (a required mixin failed, or a mixin class was loaded directly). */
    public static synchronized List<String> failures() {
        return List.copyOf(FAILURES);
    }

    /** Errors that mixin logged (single mixins that failed to apply in configs that are not required). */
    public static synchronized List<String> errors() {
        return List.copyOf(ERRORS);
    }

    static synchronized void recordError(String message) {
        ERRORS.add(message);
    }

    static boolean isLoaded(String name) {
        return LOADED.contains(name.replace('.', '/'));
    }

    private static final class Transformer implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || name == null || redefined != null) return null;
            for (String prefix : SKIPPED) {
                if (name.startsWith(prefix)) return null;
            }
            IMixinTransformer transformer = StandInMixinService.transformer();
            if (transformer == null || !defaultPhase) {
                LOADED.add(name);
                return null;
            }
            String dotted = name.replace('/', '.');
            try {
                byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                synchronized (StandInMixinAgent.class) {
                    FAILURES.add(dotted + ": " + t);
                }
                System.err.println("[mixin] transforming " + dotted + " failed: " + t);
                t.printStackTrace();
                return null;
            } finally {
                LOADED.add(name);
            }
        }
    }
}
