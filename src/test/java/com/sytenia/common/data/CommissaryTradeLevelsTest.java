/*
 * Checks the commissary villager profession. It confirms the registry id, that the blueprint
 * table's block state belongs to the commissary's point of interest, and that a new commissary
 * holds every level 1 listing. Trading up to level 2 must add the whole of level 2. Loading a
 * saved level 3 commissary that has one duplicated offer must end with exactly the listings of
 * levels 1 to 3. Counts are compared against the CommissaryTradeLevels lists instead of fixed
 * numbers, so they follow any change to the listings.
 */
package com.sytenia.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytenia.common.registry.init.HumanBlocks;
import com.sytenia.common.registry.init.HumanVillagerProfessions;
import com.sytenia.common.registry.key.HumanVillagerPoiKeys;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

/** The commissary works at the blueprint table and trades every listing of each level it reaches. */
class CommissaryTradeLevelsTest {

    /**
     * Creates the villager without adding it to the level and switches its profession; offers are
     * only read later through getOffers, which fills them on first access.
     */
    private static Villager commissary(ServerLevel level) {
        Villager villager = EntityType.VILLAGER.create(level);
        villager.setPos(-380.5, 80, -380.5);
        villager.setVillagerData(villager.getVillagerData().setProfession(HumanVillagerProfessions.COMMISSARY.get()));
        return villager;
    }

    @Test
    void commissaryOffersEveryListingAndGainsTheNextLevelWhole() {
        MinecraftServer server = StandInStart.boot();
        ServerLevel level = server.overworld();
        VillagerProfession profession = HumanVillagerProfessions.COMMISSARY.get();
        // The id is checked as a fixed string because saves and data refer to the profession by
        // it.
        assertEquals("avp_human:commissary", BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession).toString());
        var poi = BuiltInRegistries.POINT_OF_INTEREST_TYPE.getHolderOrThrow(HumanVillagerPoiKeys.COMMISSARY_POI_KEY);
        assertTrue(poi.value().is(HumanBlocks.BLUEPRINT_BLOCK.get().defaultBlockState()), "the blueprint table is the commissary's job site");
        // The profession's job-site predicate is tested against the same holder, so profession and
        // point of interest agree.
        assertTrue(profession.heldJobSite().test(poi));

        Villager villager = commissary(level);
        // Must equal the full list size, so a random pick of a few listings fails whenever level 1
        // has more.
        assertEquals(CommissaryTradeLevels.LEVEL_1.size(), villager.getOffers().size(), "every level 1 listing, not two of them");

        // Trading earns experience until level 2, which brings all of its listings at once.
        MerchantOffer bread = villager.getOffers().get(0);
        while (villager.getVillagerData().getLevel() < 2) villager.notifyTrade(bread);
        // Level 1 offers stay and level 2 arrives whole: lists of, say, 4 and 3 listings must give
        // 7 offers.
        assertEquals(CommissaryTradeLevels.LEVEL_1.size() + CommissaryTradeLevels.LEVEL_2.size(), villager.getOffers().size());
    }

    @Test
    void aSavedCommissaryGetsItsMissingListingsBackWithoutDuplicates() {
        ServerLevel level = StandInStart.boot().overworld();
        Villager saved = commissary(level);
        // Copying offer 0 puts one duplicate into the save; the expected count below has no room
        // for it, so loading must drop it.
        saved.getOffers().add(saved.getOffers().get(0).copy()); // a duplicate offer in the save
        // Level 3 with only level 1 listings (plus the copy) held, so loading has to supply the
        // missing levels 2 and 3.
        saved.setVillagerData(saved.getVillagerData().setLevel(3));
        CompoundTag tag = new CompoundTag();
        saved.saveWithoutId(tag);

        Villager loaded = EntityType.VILLAGER.create(level);
        loaded.load(tag);
        assertSame(HumanVillagerProfessions.COMMISSARY.get(), loaded.getVillagerData().getProfession());
        // Levels 1 to 3 each counted once: no duplicate and no listing left out.
        assertEquals(CommissaryTradeLevels.LEVEL_1.size() + CommissaryTradeLevels.LEVEL_2.size() + CommissaryTradeLevels.LEVEL_3.size(),
                loaded.getOffers().size());
    }
}
