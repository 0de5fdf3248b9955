package com.sytenia.common.gameplay.gene.discovery;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** Client-side mirror of the discovered genes, species and profiles, filled from newline-joined lists. The server
 *  remains authoritative ({@link GeneDiscoveries}). */
public final class ClientGeneDiscoveries {

    /**
     * Each field is swapped whole for an immutable set, so volatile lets readers see either the
     * old or the new set, never a half-built one.
     */
    private static volatile Set<String> genes = Set.of();
    private static volatile Set<String> species = Set.of();
    private static volatile Set<String> profiles = Set.of();

    private ClientGeneDiscoveries() {}

    public static void accept(String geneList, String speciesList, String profileList) {
        // An empty string would split into one empty element, hence the isEmpty guard. Set.of
        // throws on duplicates, so each list must hold distinct ids.
        genes = geneList.isEmpty() ? Set.of() : Set.of(geneList.split("\n"));
        species = speciesList.isEmpty() ? Set.of() : Set.of(speciesList.split("\n"));
        profiles = profileList.isEmpty() ? Set.of() : Set.of(profileList.split("\n"));
    }

    /** Whether this player has a profile for the given entity type id. */
    public static boolean hasProfile(@Nullable String entityTypeId) {
        return entityTypeId != null && profiles.contains(entityTypeId);
    }

    public static boolean knowsGene(ResourceLocation id) {
        return genes.contains(id.toString());
    }

    public static boolean knowsSpecies(ResourceLocation id) {
        return species.contains(id.toString());
    }

    public static int geneCount() {
        return genes.size();
    }

    public static int speciesCount() {
        return species.size();
    }
}
