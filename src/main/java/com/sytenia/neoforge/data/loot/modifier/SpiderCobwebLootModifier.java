/*
 * A global loot modifier that keeps the loot a table has already produced and adds extra stacks to
 * it. Those stacks come from the shared spider-cobweb table modifier, which is rolled with the id
 * of the table being queried and the current loot context. The codec reads only the base
 * conditions, so the serialized form has no fields of its own.
 */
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

public class SpiderCobwebLootModifier extends LootModifier {
    /**
     * codecStart reads the conditions array, and apply hands it to the protected constructor.
     */
    public static final MapCodec<SpiderCobwebLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, SpiderCobwebLootModifier::new));
    public static final String NAME = "spider_cobweb_loot_modifier";

    public SpiderCobwebLootModifier() {
        // With an empty condition array, no condition blocks the modifier from being applied.
        this(new LootItemCondition[0]);
    }

    protected SpiderCobwebLootModifier(LootItemCondition[] conditionsIn) {
        super(conditionsIn);
    }

    @Override
    protected @NotNull ObjectArrayList<ItemStack> doApply(@NotNull ObjectArrayList<ItemStack> objectArrayList, @NotNull LootContext lootContext) {
        // The rolled stacks are appended to the incoming list in place, and that same list is
        // returned.
        objectArrayList.addAll(LootTableModifiers.SPIDER_COBWEB_LOOT_TABLE_MODIFIER.roll(lootContext.getQueriedLootTableId(), lootContext));
        return objectArrayList;
    }

    @Override
    public @NotNull MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
