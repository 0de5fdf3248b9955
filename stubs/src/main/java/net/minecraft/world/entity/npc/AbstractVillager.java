// Stand-in for Minecraft 1.21.1's AbstractVillager: only what this project calls.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractVillager extends AgeableMob implements Merchant {
    @Nullable private Player tradingPlayer;
    @Nullable protected MerchantOffers offers;
    private final SimpleContainer inventory = new SimpleContainer(8);

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    @Override
    public void setTradingPlayer(@Nullable Player player) { this.tradingPlayer = player; }

    @Override
    @Nullable
    public Player getTradingPlayer() { return tradingPlayer; }

    public boolean isTrading() { return tradingPlayer != null; }

    @Override
    public MerchantOffers getOffers() {
        // Minecraft throws IllegalStateException when this runs on the client; this stub builds
        // offers on either side.
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {}

    @Override
    public void overrideXp(int xp) {}

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        // Minecraft also resets the ambient sound timer and fires the trade advancement trigger
        // for a server player; this stub does neither.
        rewardTradeXp(offer);
    }

    protected abstract void rewardTradeXp(MerchantOffer offer);

    protected abstract void updateTrades();

    @Override
    public void notifyTradeUpdated(ItemStack stack) {}

    @Override
    public int getVillagerXp() { return 0; }

    @Override
    public boolean showProgressBar() { return true; }

    @Override
    public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }

    @Override
    public boolean isClientSide() { return level().isClientSide; }

    /** Adds offers from up to {@code maxNumbers} distinct listings chosen at random. */
    protected void addOffersFromItemListings(MerchantOffers givenOffers, VillagerTrades.ItemListing[] listings, int maxNumbers) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < listings.length; i++) indices.add(i);
        int added = 0;
        while (added < maxNumbers && !indices.isEmpty()) {
            int index = indices.remove(random.nextInt(indices.size()));
            MerchantOffer offer = listings[index].getOffer(this, random);
            if (offer != null) {
                givenOffers.add(offer);
                added++;
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Minecraft calls getOffers here, so offers not yet built are generated before saving, and
        // it also saves the inventory; this stub does neither.
        if (offers != null && !offers.isEmpty()) tag.put("Offers", MerchantOffers.CODEC.encodeStart(registryAccess().createSerializationContext(NbtOps.INSTANCE), offers).getOrThrow());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Offers")) {
            MerchantOffers.CODEC.parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), tag.get("Offers"))
                    .resultOrPartial(error -> {}).ifPresent(parsed -> this.offers = parsed);
        }
    }
}
