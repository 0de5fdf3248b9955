// Stand-in for Minecraft 1.21.1's Villager: only what this project calls.
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerType.PLAINS, VillagerProfession.NONE, 1);
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).add(Attributes.FOLLOW_RANGE, 48.0);
    }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        if (villagerData.getProfession() != data.getProfession()) offers = null;
        this.villagerData = data;
    }

    @Override
    public int getVillagerXp() { return villagerXp; }

    @Override
    protected void updateTrades() {
        VillagerData data = getVillagerData();
        Int2ObjectMap<VillagerTrades.ItemListing[]> byLevel = VillagerTrades.TRADES.get(data.getProfession());
        if (byLevel == null || byLevel.isEmpty()) return;
        VillagerTrades.ItemListing[] listings = byLevel.get(data.getLevel());
        if (listings != null) addOffersFromItemListings(getOffers(), listings, 2);
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // Minecraft spawns experience orbs and levels up only after a 40-tick delay; this stub
        // levels up and adds the next level's offers at once, with no orbs.
        villagerXp += offer.getXp();
        if (VillagerData.canLevelUp(villagerData.getLevel()) && villagerXp >= VillagerData.getMaxXpPerLevel(villagerData.getLevel())) {
            setVillagerData(villagerData.setLevel(villagerData.getLevel() + 1));
            updateTrades();
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!isAlive() || isTrading() || isBaby() || villagerData.getProfession() == VillagerProfession.NONE) return super.mobInteract(player, hand);
        if (!level().isClientSide && !getOffers().isEmpty()) {
            setTradingPlayer(player);
            openTradingScreen(player, getDisplayName(), villagerData.getLevel());
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    @Nullable
    public Villager getBreedOffspring(ServerLevel level, AgeableMob otherParent) {
        Villager child = EntityType.VILLAGER.create(level);
        // Minecraft takes the child's type from the local biome half the time and from each parent
        // a quarter of the time, then finalizes the spawn; here each parent has an even chance.
        if (child != null) child.setVillagerData(child.getVillagerData().setType(random.nextBoolean() ? villagerData.getType() : ((Villager) otherParent).getVillagerData().getType()));
        return child;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        CompoundTag data = new CompoundTag();
        // Minecraft saves a namespaced registry key; this bare name is what VillagerType.byName
        // matches, so a namespaced type loads as plains.
        data.putString("type", villagerData.getType().toString());
        ResourceLocation profession = BuiltInRegistries.VILLAGER_PROFESSION.getKey(villagerData.getProfession());
        data.putString("profession", String.valueOf(profession));
        data.putInt("level", villagerData.getLevel());
        tag.put("VillagerData", data);
        tag.putInt("Xp", villagerXp);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("VillagerData", Tag.TAG_COMPOUND)) {
            CompoundTag data = tag.getCompound("VillagerData");
            VillagerProfession profession = BuiltInRegistries.VILLAGER_PROFESSION.get(ResourceLocation.tryParse(data.getString("profession")));
            // Loading is no profession change: the saved offers read above are kept.
            this.villagerData = new VillagerData(VillagerType.byName(data.getString("type")),
                    profession == null ? VillagerProfession.NONE : profession, data.getInt("level"));
        }
        if (tag.contains("Xp", Tag.TAG_INT)) villagerXp = tag.getInt("Xp");
    }
}
