// Stand-in for Minecraft 1.21.1's ReloadableResourceManager: only what this project calls (the client's one resource
// manager; a reload opens the class path's packs anew and runs the listeners registered on it).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ReloadableResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private ResourceManager resources;

    public ReloadableResourceManager(PackType type) {
        this.type = type;
        this.resources = new ClassPathResourceManager(type, ReloadableResourceManager.class.getClassLoader(), List.of());
    }

    public void registerReloadListener(PreparableReloadListener listener) { listeners.add(listener); }

    /** Opens the packs anew and runs the registered listeners (stand-in for the game's reload instance). */
    public void reloadNow() {
        resources = new ClassPathResourceManager(type, ReloadableResourceManager.class.getClassLoader(), List.of());
        for (PreparableReloadListener listener : listeners) listener.reloadNow(this);
    }

    @Override public Optional<Resource> getResource(ResourceLocation location) { return resources.getResource(location); }
    @Override public Set<String> getNamespaces() { return resources.getNamespaces(); }
    @Override public List<Resource> getResourceStack(ResourceLocation location) { return resources.getResourceStack(location); }
    @Override public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) { return resources.listResources(path, filter); }
    @Override public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) { return resources.listResourceStacks(path, filter); }
    @Override public Stream<PackResources> listPacks() { return resources.listPacks(); }
}
