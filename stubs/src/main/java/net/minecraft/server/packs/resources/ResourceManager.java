// Stand-in for Minecraft 1.21.1's ResourceManager: only what this project calls.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface ResourceManager extends ResourceProvider {
    Set<String> getNamespaces();
    List<Resource> getResourceStack(ResourceLocation location);
    /** Every file below the given folder (in every namespace) whose full id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
    Stream<PackResources> listPacks();
}
