package com.sytenia.neoforge.data.loot.modifier;

import com.sytenia.common.data.loot.LootTableModifiers;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

/**
 * Global loot modifier that appends what the shared nether_bridge table modifier rolls for nether fortress chests; other tables
 * yield nothing extra.
 */
public class NetherBridgeLootModifier extends LootModifier {
    public static final MapCodec<NetherBridgeLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, NetherBridgeLootModifier::new));
    public static final String NAME = "nether_bridge_loot_modifier";

    /** No conditions: the filtering by table id happens inside the shared roll. */
    public NetherBridgeLootModifier() {
        this(new LootItemCondition[0]);
    }

    protected NetherBridgeLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(@NotNull ObjectArrayList<ItemStack> objectArrayList, @NotNull LootContext lootContext) {
        objectArrayList.addAll(LootTableModifiers.NETHER_BRIDGE_LOOT_TABLE_MODIFIER.roll(lootContext.getQueriedLootTableId(), lootContext));
        return objectArrayList;
    }

    @Override
    public @NotNull MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
