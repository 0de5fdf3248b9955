/*
 * Gives villagers of the commissary profession every listing of each level, by lifting the
 * per-level trade cap during updateTrades. On load, saved offers are deduplicated and backfilled
 * up to the villager's level. One seen-set of keys, built by avp_human$key, drives both steps:
 * removal of repeats and skipping of listings already offered. Non-commissary villagers pass
 * through unchanged.
 */
package com.sytenia.mixin;

import com.sytenia.common.registry.init.HumanVillagerProfessions;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.HashSet;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Commissaries get every listing of each level they reach instead of a random few. When a
 * commissary is loaded, duplicate offers are removed and listings missing up to its
 * {@link VillagerData#getLevel} are added.
 */
@Mixin(Villager.class)
public abstract class MixinVillager_CommissaryTrades extends AbstractVillager {

    /**
     * This constructor exists only to satisfy extending AbstractVillager.
     */
    protected MixinVillager_CommissaryTrades(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Shadow
    public abstract VillagerData getVillagerData();

    /**
     * Index 2 is the int count argument of addOffersFromItemListings.
     */
    @ModifyArg(method = "updateTrades", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/npc/Villager;addOffersFromItemListings(Lnet/minecraft/world/item/trading/MerchantOffers;[Lnet/minecraft/world/entity/npc/VillagerTrades$ItemListing;I)V"), index = 2)
    private int avp_human$everyCommissaryTrade(int maxNewTrades) {
        // Integer.MAX_VALUE makes every listing of the level eligible instead of a limited random
        // pick.
        return avp_human$isCommissary() ? Integer.MAX_VALUE : maxNewTrades;
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void avp_human$addMissingCommissaryTrades(CompoundTag tag, CallbackInfo ci) {
        // Trades are only repaired on the server, and only for commissaries with an offers list.
        if (offers == null || level().isClientSide || !avp_human$isCommissary()) {
            return;
        }
        HashSet<List<Object>> seen = new HashSet<>();
        // The first offer with a key is kept and later ones are removed. For example, two saved
        // offers both giving the same item for the same first cost keep only the earlier one, even
        // if their prices differ.
        offers.removeIf(offer -> !seen.add(avp_human$key(offer))); // drop duplicate saved offers
        VillagerData data = getVillagerData();
        // A profession with no entry in VillagerTrades.TRADES has nothing to backfill.
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(data.getProfession());
        if (byLevel == null) {
            return;
        }
        // add any listing up to the villager's level that it doesn't offer yet
        for (int level = 1; level <= data.getLevel(); level++) {
            // For a level-3 villager this loop visits levels 1, 2 and 3. A level with no listings
            // is skipped.
            VillagerTrades.ItemListing[] listings = byLevel.get(level);
            if (listings == null) {
                continue;
            }
            for (VillagerTrades.ItemListing listing : listings) {
                // Each listing produces a freshly rolled offer, which may be null.
                MerchantOffer offer = listing.getOffer(this, random);
                // Adding to seen here also stops two listings with the same key from both being
                // added.
                if (offer != null && seen.add(avp_human$key(offer))) {
                    offers.add(offer);
                }
            }
        }
    }

    @Unique
    private boolean avp_human$isCommissary() {
        return getVillagerData().getProfession() == HumanVillagerProfessions.COMMISSARY.get();
    }

    // identifies an offer by its result item and its first cost item
    @Unique
    private static List<Object> avp_human$key(MerchantOffer offer) {
        // Counts, the second cost and components are ignored, so offers differing only in those
        // are treated as the same.
        return List.of(offer.getResult().getItem(), offer.getItemCostA().item().value());
    }
}
