// Stand-in for EMI's plugin loading: only what this project calls.
package dev.emi.emi.runtime;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.model.loader.ModLoaderType;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.StandInFml;

/**
 * EMI as a host: finds the plugins (the {@code @EmiEntrypoint} classes on NeoForge, the "emi"
 * entrypoints on Fabric), hands each the registry over the given recipe manager and returns it.
 */
public final class StandInEmi {

    private StandInEmi() {}

    public static EmiRegistry load(RecipeManager recipes) {
        List<EmiPlugin> plugins = new ArrayList<>();
        if (BLibAPI.getModLoaderType() == ModLoaderType.FABRIC) {
            plugins.addAll(FabricLoader.getInstance().getEntrypoints("emi", EmiPlugin.class));
        } else {
            for (String name : StandInFml.classesAnnotatedWith("Ldev/emi/emi/api/EmiEntrypoint;")) {
                try {
                    Class<?> type = Class.forName(name, true, Thread.currentThread().getContextClassLoader());
                    plugins.add((EmiPlugin) type.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot construct EMI plugin " + name, e);
                }
            }
        }
        EmiRegistry registry = new EmiRegistry(recipes);
        for (EmiPlugin plugin : plugins) plugin.register(registry);
        return registry;
    }
}
