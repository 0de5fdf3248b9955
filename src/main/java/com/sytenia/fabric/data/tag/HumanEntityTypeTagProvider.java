package com.sytenia.fabric.data.tag;

import com.blib.api.common.tag.v1.BLibEntityTypeTags;
import com.sytenia.common.registry.init.HumanEntityTypes;
import com.sytenia.common.registry.tag.HumanEntityTypeTags;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider;
import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_3483;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/**
 * Generates entity type tags for this mod and for other mods' namespaces; every tag file is
 * written at data generation time, so edits here take effect only after rerunning datagen.
 */
public class HumanEntityTypeTagProvider extends FabricTagProvider.EntityTypeTagProvider {
    public HumanEntityTypeTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> completableFuture) {
        super(output, completableFuture);
    }

    @Override
    protected void method_10514(class_7225.class_7874 wrapperLookup) {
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
        // The heat tiers split entries by source: soldiers are large warm bodies, the dog is plain
        // warm-blooded, and explosive or fiery projectiles count as burning.
        this.getOrCreateTagBuilder(predatorHeatTag("warm_blooded_large"))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
        this.getOrCreateTagBuilder(predatorHeatTag("warm_blooded"))
                .add(HumanEntityTypes.MARINE_DOG.get());
        this.getOrCreateTagBuilder(predatorHeatTag("burning"))
                .add(
                        HumanEntityTypes.FLAMETHROW.get(),
                        HumanEntityTypes.ROCKET.get(),
                        HumanEntityTypes.NUKE.get(),
                        HumanEntityTypes.MUSHROOM_CLOUD.get()
                );
    }

    private void addPredatorNetEscapeTier() {
        // Writes into the avp_predator namespace; the file is only read if that mod defines or
        // uses this tag, and entries here merge with its own.
        this.getOrCreateTagBuilder(class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_predator", "net_escape_medium")))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    /**
     * Builds an avp_predator entity type tag under the heat folder, for example "warm_blooded"
     * gives avp_predator:heat/warm_blooded.
     */
    private static class_6862<class_1299<?>> predatorHeatTag(String tier) {
        return class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_predator", "heat/" + tier));
    }

    private void addIgnoredByMarines() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.IGNORED_BY_MARINES)
                .addOptionalTag(class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_predator", "predators")));
    }

    private void addHatedByMarines() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.HATED_BY_MARINES)
                .addOptionalTag(class_3483.field_48287)
                .addOptionalTag(class_3483.field_48293)
                .addOptionalTag(class_3483.field_46232)
                .addOptionalTag(class_3483.field_48292)
                .add(class_1299.field_6084)
                .add(class_1299.field_6046)
                .add(class_1299.field_6099)
                .add(class_1299.field_47244)
                .add(class_1299.field_6086)
                .add(class_1299.field_6107)
                .add(class_1299.field_6118)
                .add(class_1299.field_21973)
                .add(class_1299.field_6102)
                .add(class_1299.field_22281)
                .add(class_1299.field_25751)
                .add(class_1299.field_6109)
                .add(class_1299.field_6125)
                .add(class_1299.field_6069)
                .add(class_1299.field_6079)
                .add(class_1299.field_6059)
                .add(class_1299.field_38095)
                .addOptional(class_2960.method_60655("ad_astra", "star_crawler"))
                .addOptional(class_2960.method_60655("ad_astra", "zombified_mogler"))
                .addOptional(class_2960.method_60655("ad_astra", "zombified_pygro"))
                .addOptional(class_2960.method_60655("ad_astra", "sulfur_creeper"))
                .addOptional(class_2960.method_60655("ad_astra", "corrupted_lunarian"))
                .addOptional(class_2960.method_60655("ad_astra", "pygro"))
                .addOptional(class_2960.method_60655("ad_astra", "pygro_brute"))
                .addOptional(class_2960.method_60655("ad_astra", "martian_raptor"))
                .addOptional(class_2960.method_60655("ad_astra", "mogler"))
                .addOptional(class_2960.method_60655("ad_astra", "glacian_ram"))
                .addOptional(class_2960.method_60655("slimpatch", "pillager"))
                .addOptional(class_2960.method_60655("slimpatch", "vindicator"))
                .addOptional(class_2960.method_60655("slimpatch", "evoker"))
                .addOptionalTag(class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("avp_alien", "aliens")));
    }

    private void addSmartTargetable() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SMART_TARGETABLE)
                .addOptionalTag(HumanEntityTypeTags.HATED_BY_MARINES);
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SMART_TARGETING_IGNORED)
                .add(class_1299.field_6091);
    }

    private void addHumanoids() {
        this.getOrCreateTagBuilder(BLibEntityTypeTags.HUMANOIDS)
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    private void addRadiationResistant() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.RADIATION_RESISTANT)
                .addOptionalTag(class_3483.field_46232)
                .add(class_1299.field_6046);

        this.getOrCreateTagBuilder(HumanEntityTypeTags.CRYOFLUID_IMMUNE)
                .addOptionalTag(class_3483.field_29825);

        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZE_SOLID_IMMUNE)
                .add(class_1299.field_6116, class_1299.field_6119);

        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZES_INSTANTLY)
                .addOptional(class_2960.method_60655("avp_alien", "ovomorph"))
                .addOptional(class_2960.method_60655("avp_alien", "aberrant_ovomorph"))
                .addOptional(class_2960.method_60655("avp_alien", "royal_ovomorph"))
                .addOptional(class_2960.method_60655("avp_alien", "royal_aberrant_ovomorph"));

        this.getOrCreateTagBuilder(HumanEntityTypeTags.SHATTERS_FROM_COLD)
                .addOptional(class_2960.method_60655("avp_alien", "nether_ovomorph"))
                .addOptional(class_2960.method_60655("avp_alien", "royal_nether_ovomorph"));

        // Entries listed here are only the nether alien variants; the ovomorph forms are split
        // between the freeze-instantly and shatter tags above.
        this.getOrCreateTagBuilder(HumanEntityTypeTags.FREEZE_OR_EXPLODE)
                .addOptional(class_2960.method_60655("avp_alien", "nether_drone"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_warrior"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_runner"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_prowler"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_spitter"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_boiler"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_burster"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_carrier"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_chrysalis"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_crusher"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_praetorian"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_ravager"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_razor_claw"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_harbinger"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_predalien"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_queen"))
                .addOptional(class_2960.method_60655("avp_alien", "nether_empress"));

        this.getOrCreateTagBuilder(HumanEntityTypeTags.CRYOTANK_BLACKLIST)
                .add(class_1299.field_6119, class_1299.field_6116, class_1299.field_6086, class_1299.field_38095);
    }

    private void addHatedByXenomorphs() {
        // Tags in other mods' namespaces are appended to, not replaced, so these entries add to
        // whatever the owning mod lists.
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "hated_by_xenomorphs"))
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
    }

    private void addHosts() {
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "hosts"))
                .add(HumanEntityTypes.MARINE.get())
                .add(HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());
    }

    private void addGigeresqueHosts() {
        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "neohost"))
                .add(HumanEntityTypes.MARINE.get(), HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());

        // Marine, colonist and split soldiers are valid hosts for both neohost and
        // classicalienhost, while the dog only goes into the runner and large mutant host tags.
        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "classicalienhost"))
                .add(HumanEntityTypes.MARINE.get(), HumanEntityTypes.COLONIST.get())
                .add(splitSoldiers());

        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "runnerhost"))
                .add(HumanEntityTypes.MARINE_DOG.get());

        this.getOrCreateTagBuilder(foreignEntityTypeTag("gigeresque", "largemutanthost"))
                .add(HumanEntityTypes.MARINE_DOG.get());
    }

    private void addSoldiers() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.SOLDIERS)
                .add(HumanEntityTypes.MARINE.get())
                .add(splitSoldiers());
        // Only the split soldiers go into this tag and the skinnable tag below; MARINE is left out
        // of both on purpose by the shown calls.
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_alien", "xenomorph_threat_3_high_danger"))
                .add(splitSoldiers());
        this.getOrCreateTagBuilder(foreignEntityTypeTag("avp_predator", "skinnable"))
                .add(splitSoldiers());
    }

    private void addCaptureCordBlacklist() {
        this.getOrCreateTagBuilder(HumanEntityTypeTags.CAPTURE_CORD_BLACKLIST)
                .add(class_1299.field_6116)
                .add(class_1299.field_38095)
                .add(class_1299.field_6119)
                .add(HumanEntityTypes.SENTRY_TURRET.get());
    }

    /**
     * Returns a new array on each call, so every tag that lists these six types gets its own copy.
     * A soldier type added here joins the humanoid, soldier, host, heat, net escape and xenomorph
     * tags together; MARINE is listed separately at each use because it is not part of this array.
     */
    private static class_1299<?>[] splitSoldiers() {
        return new class_1299<?>[] {
                HumanEntityTypes.TACTICAL_MARINE.get(),
                HumanEntityTypes.WY_COMMANDO.get(),
                HumanEntityTypes.WY_ELITE.get(),
                HumanEntityTypes.WY_SPEC_OPS_COMMANDO.get(),
                HumanEntityTypes.WY_SPEC_OPS_ELITE.get(),
                HumanEntityTypes.WY_APE_TROOPER.get()
        };
    }

    /**
     * Builds a tag key for any namespace, used for tags owned by other mods; path may contain
     * slashes for nested tag folders.
     */
    private static class_6862<class_1299<?>> foreignEntityTypeTag(String namespace, String path) {
        return class_6862.method_40092(class_7924.field_41266, class_2960.method_60655(namespace, path));
    }
}
