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
 * Global loot modifier that appends what the shared end_game table modifier rolls for end city treasure chests; other tables
 * yield nothing extra.
 */
public class EndGameLootModifier extends LootModifier {
    public static final MapCodec<EndGameLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, EndGameLootModifier::new));
    public static final String NAME = "end_game_loot_modifier";

    /** No conditions: the filtering by table id happens inside the shared roll. */
    public EndGameLootModifier() {
        this(new LootItemCondition[0]);
    }

    protected EndGameLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(@NotNull ObjectArrayList<ItemStack> objectArrayList, @NotNull LootContext lootContext) {
        objectArrayList.addAll(LootTableModifiers.END_GAME_LOOT_TABLE_MODIFIER.roll(lootContext.getQueriedLootTableId(), lootContext));
        return objectArrayList;
    }

    @Override
    public @NotNull MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
