// Stand-in for Minecraft 1.21.1's VillagerProfession: only what this project calls.
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

public record VillagerProfession(String name, Predicate<Holder<PoiType>> heldJobSite, Predicate<Holder<PoiType>> acquirableJobSite,
                                 ImmutableSet<Item> requestedItems, ImmutableSet<Block> secondaryPoi, @Nullable SoundEvent workSound) {
    /**
     * Minecraft accepts only points of interest in the acquirable job site tag; this accepts any
     * keyed one except home and meeting.
     */
    public static final Predicate<Holder<PoiType>> ALL_ACQUIRABLE_JOBS = holder -> holder.unwrapKey().map(k -> !k.equals(PoiTypes.HOME) && !k.equals(PoiTypes.MEETING)).orElse(false);
    public static final VillagerProfession NONE = register("none", PoiType.NONE, ALL_ACQUIRABLE_JOBS);
    public static final VillagerProfession ARMORER = register("armorer", PoiTypes.ARMORER);
    public static final VillagerProfession BUTCHER = register("butcher", PoiTypes.BUTCHER);
    public static final VillagerProfession CARTOGRAPHER = register("cartographer", PoiTypes.CARTOGRAPHER);
    public static final VillagerProfession CLERIC = register("cleric", PoiTypes.CLERIC);
    public static final VillagerProfession FARMER = register("farmer", PoiTypes.FARMER);
    public static final VillagerProfession FISHERMAN = register("fisherman", PoiTypes.FISHERMAN);
    public static final VillagerProfession FLETCHER = register("fletcher", PoiTypes.FLETCHER);
    public static final VillagerProfession LEATHERWORKER = register("leatherworker", PoiTypes.LEATHERWORKER);
    public static final VillagerProfession LIBRARIAN = register("librarian", PoiTypes.LIBRARIAN);
    public static final VillagerProfession MASON = register("mason", PoiTypes.MASON);
    public static final VillagerProfession SHEPHERD = register("shepherd", PoiTypes.SHEPHERD);
    public static final VillagerProfession TOOLSMITH = register("toolsmith", PoiTypes.TOOLSMITH);
    public static final VillagerProfession WEAPONSMITH = register("weaponsmith", PoiTypes.WEAPONSMITH);

    private static VillagerProfession register(String name, ResourceKey<PoiType> jobSite) {
        Predicate<Holder<PoiType>> site = holder -> holder.is(jobSite);
        return register(name, site, site);
    }

    private static VillagerProfession register(String name, Predicate<Holder<PoiType>> held, Predicate<Holder<PoiType>> acquirable) {
        // Every profession here gets empty item and block sets and no work sound; Minecraft gives
        // farmers requested crops and farmland, and job professions their work sounds.
        return Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, ResourceLocation.withDefaultNamespace(name),
                new VillagerProfession(name, held, acquirable, ImmutableSet.of(), ImmutableSet.of(), null));
    }

    @Override
    public String toString() { return name; }
}
