/*
 * Generates entity-type tag files during Fabric data generation. addTags is the entry point the
 * provider calls, and it runs one private helper per group of tags; each helper gets a tag builder
 * and appends entries to it. Concrete entity types are added with add, which makes them required
 * entries. Vanilla tags, and ids or tags in other namespaces, are added as optional so the
 * generated tags still load when those entries are absent. splitSoldiers and the two TagKey
 * factories are shared by the helpers, so a soldier added to that array reaches every tag that
 * calls it.
 */
package com.sytenia.fabric.data.tag;

import com.blib.api.common.tag.v1.BLibEntityTypeTags;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public class HumanEntityTypeTagProvider extends FabricTagProvider.EntityTypeTagProvider {
    /**
     * Passes the output and the pending registry lookup to the Fabric base provider, which hands
     * the resolved lookup to addTags.
     */
    public HumanEntityTypeTagProvider(FabricDataOutput output, CompletableFuture<HolderLookup.Provider> completableFuture) {
        super(output, completableFuture);
    }

    @Override
    protected void addTags(HolderLookup.Provider wrapperLookup) {
        // No helper reads another's result. The one cross-link, from the smart-targetable tag to
        // the hated-by-marines tag, is written as a tag reference that is resolved when tags load,
        // so this order only decides the order of builder calls.
        this.addHatedByMarines();
        this.addIgnoredByMarines();
        this.addSmartTargetable();
        this.addHumanoids();
        this.addRadiationResistant();
        this.addHatedByXenomorphs();
        this.addHosts();
        this.addGigeresqueHosts();
        this.addPredatorHeatTiers();
        this.addPredatorNetEscapeTier();
        this.addSoldiers();
        this.addCaptureCordBlacklist();
    }

    private void addPredatorHeatTiers() {
        // The large tier holds the marine plus the six split soldier types, while the dog goes in
        // the plain warm-blooded tier. For example, "warm_blooded_large" becomes the path
        // heat/warm_blooded_large.
        this.getOrCreateTagBuilder(predatorHeatTag("warm_blooded_large"))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
        this.getOrCreateTagBuilder(predatorHeatTag("warm_blooded"))
                .add(HumanEntityTypes.MARINE_DOG.get());
        // Both types go in through the varargs overload of add.
        this.getOrCreateTagBuilder(predatorHeatTag("burning"))
                .add(
                        // No flamethrow or rocket entity types exist in the first commit.
                        HumanEntityTypes.NUKE.get(),
                        HumanEntityTypes.MUSHROOM_CLOUD.get()
                );
    }

    private void addPredatorNetEscapeTier() {
        // The id is built inline rather than through predatorHeatTag because this path has no
        // heat/ prefix. Its membership matches the warm_blooded_large tier.
        this.getOrCreateTagBuilder(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_predator", "net_escape_medium")))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    /**
     * Prefixes the tier with "heat/", so "burning" gives heat/burning. The tier is not checked
     * here, and fromNamespaceAndPath throws on characters that are invalid in a path, such as
     * uppercase letters.
     */
    private static TagKey<EntityType<?>> predatorHeatTag(String tier) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_predator", "heat/" + tier));
    }

    private void addIgnoredByMarines() {
        // The predator tag is an optional reference, so IGNORED_BY_MARINES stays loadable even
        // when that tag is never defined.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.IGNORED_BY_MARINES)
                .addOptionalTag(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_predator", "predators")));
    }

    private void addHatedByMarines() {
        // The tag is the union of four vanilla tags, the listed vanilla types (required entries),
        // optional single ids in other namespaces and one optional foreign tag. If any optional id
        // is missing, only that entry is skipped; the rest of the tag still loads.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.HATED_BY_MARINES)
                .addOptionalTag(EntityTypeTags.ILLAGER)
                .addOptionalTag(EntityTypeTags.ILLAGER_FRIENDS)
                .addOptionalTag(EntityTypeTags.UNDEAD)
                .addOptionalTag(EntityTypeTags.WITHER_FRIENDS)
                .add(EntityType.CAVE_SPIDER)
                .add(EntityType.CREEPER)
                .add(EntityType.BLAZE)
                .add(EntityType.BREEZE)
                .add(EntityType.ELDER_GUARDIAN)
                .add(EntityType.GHAST)
                .add(EntityType.GUARDIAN)
                .add(EntityType.HOGLIN)
                .add(EntityType.MAGMA_CUBE)
                .add(EntityType.PIGLIN)
                .add(EntityType.PIGLIN_BRUTE)
                .add(EntityType.SHULKER)
                .add(EntityType.SILVERFISH)
                .add(EntityType.SLIME)
                .add(EntityType.SPIDER)
                .add(EntityType.VEX)
                .add(EntityType.WARDEN)
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "star_crawler"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "zombified_mogler"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "zombified_pygro"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "sulfur_creeper"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "corrupted_lunarian"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "pygro"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "pygro_brute"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "martian_raptor"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "mogler"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("ad_astra", "glacian_ram"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("slimpatch", "pillager"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("slimpatch", "vindicator"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("slimpatch", "evoker"))
                .addOptionalTag(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("avp_alien", "aliens")));
    }

    private void addSmartTargetable() {
        // SMART_TARGETABLE holds nothing except a reference to HATED_BY_MARINES, so changes to
        // that list carry over here without editing this method. The ignored list is kept separate
        // and holds only the enderman.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SMART_TARGETABLE)
                .addOptionalTag(HumanEntityTypeTags.HATED_BY_MARINES);
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SMART_TARGETING_IGNORED)
                .add(EntityType.ENDERMAN);
    }

    private void addHumanoids() {
        // HUMANOIDS belongs to an external tags class; this provider only appends the marine and
        // the soldier types to it.
        this.getOrCreateTagBuilder(BLibEntityTypeTags.HUMANOIDS)
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    private void addRadiationResistant() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.RADIATION_RESISTANT)
                .addOptionalTag(EntityTypeTags.UNDEAD)
                .add(EntityType.CREEPER);

        // Reuses the vanilla freeze-immune tag as an optional reference rather than copying its
        // members.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.CRYOFLUID_IMMUNE)
                .addOptionalTag(EntityTypeTags.FREEZE_IMMUNE_ENTITY_TYPES);

        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZE_SOLID_IMMUNE)
                .add(EntityType.ENDER_DRAGON, EntityType.WITHER);

        // The plain and royal ovomorphs go here, while the nether variants go in
        // SHATTERS_FROM_COLD below. Nothing here stops one id from appearing in both tags.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZES_INSTANTLY)
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "ovomorph"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "aberrant_ovomorph"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "royal_ovomorph"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "royal_aberrant_ovomorph"));

        this.getOrCreateTagBuilder(HumanEntityTypeTags.SHATTERS_FROM_COLD)
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_ovomorph"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "royal_nether_ovomorph"));

        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZE_OR_EXPLODE)
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_drone"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_warrior"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_runner"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_prowler"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_spitter"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_boiler"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_burster"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_carrier"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_chrysalis"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_crusher"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_praetorian"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_ravager"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_razor_claw"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_harbinger"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_predalien"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_queen"))
                .addOptional(ResourceLocation.fromNamespaceAndPath("avp_alien", "nether_empress"));

        // Uses the varargs overload to block the four boss-class vanilla types.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.CRYOTANK_BLACKLIST)
                .add(EntityType.WITHER, EntityType.ENDER_DRAGON, EntityType.ELDER_GUARDIAN, EntityType.WARDEN);
    }

    private void addHatedByXenomorphs() {
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "hated_by_xenomorphs"))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    private void addHosts() {
        // Unlike the hostile-target tags, hosts also include the colonist. The marine dog is not
        // listed.
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "hosts"))
                .add(HumanEntityTypes.MARINE.get())
                .add(HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());
    }

    private void addGigeresqueHosts() {
        // neohost and classicalienhost get identical members, while the runner and large-mutant
        // host tags get only the marine dog.
        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "neohost"))
                .add(HumanEntityTypes.MARINE.get(), HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());

        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "classicalienhost"))
                .add(HumanEntityTypes.MARINE.get(), HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());

        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "runnerhost"))
                .add(HumanEntityTypes.MARINE_DOG.get());

        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "largemutanthost"))
                .add(HumanEntityTypes.MARINE_DOG.get());
    }

    private void addSoldiers() {
        // SOLDIERS includes the marine, but the two foreign tags below get only the six split
        // soldier types.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SOLDIERS)
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "xenomorph_threat_3_high_danger"))
                .add(splitSoldiers());
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_predator", "skinnable"))
                .add(splitSoldiers());
    }

    private void addCaptureCordBlacklist() {
        // Mixes vanilla boss types with this mod's own sentry turret type.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.CAPTURE_CORD_BLACKLIST)
                .add(EntityType.ENDER_DRAGON)
                .add(EntityType.WARDEN)
                .add(EntityType.WITHER)
                .add(HumanEntityTypes.SENTRY_TURRET.get());
    }

    /**
     * Builds a new array on each call, holding six types and never the marine, which callers add
     * separately. The array goes straight into the varargs add, so every tag that uses it receives
     * the same six entries.
     */
    private static EntityType<?>[] splitSoldiers() {
        return new EntityType<?>[] {
                HumanEntityTypes.TACTICAL_MARINE.get(),
                HumanEntityTypes.WY_COMMANDO.get(),
                HumanEntityTypes.WY_ELITE.get(),
                HumanEntityTypes.WY_SPEC_OPS_COMMANDO.get(),
                HumanEntityTypes.WY_SPEC_OPS_ELITE.get(),
                HumanEntityTypes.WY_APE_TROOPER.get()
        };
    }

    /**
     * Joins namespace and path into a tag key with no prefix, so ("ns", "hosts") gives ns:hosts.
     */
    private static TagKey<EntityType<?>> foreignEntityTypeTag(String namespace, String path) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }
}
