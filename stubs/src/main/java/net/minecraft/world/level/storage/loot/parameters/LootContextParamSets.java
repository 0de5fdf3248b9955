// Stand-in for Minecraft 1.21.1's LootContextParamSets: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;

import static net.minecraft.world.level.storage.loot.parameters.LootContextParams.*;

public final class LootContextParamSets {
    public static final LootContextParamSet EMPTY = LootContextParamSet.builder().build();
    public static final LootContextParamSet CHEST = LootContextParamSet.builder().required(ORIGIN).optional(THIS_ENTITY).build();
    public static final LootContextParamSet COMMAND = LootContextParamSet.builder().required(ORIGIN).optional(THIS_ENTITY).build();
    public static final LootContextParamSet FISHING = LootContextParamSet.builder().required(ORIGIN).required(TOOL).optional(THIS_ENTITY).build();
    public static final LootContextParamSet ENTITY = LootContextParamSet.builder().required(THIS_ENTITY).required(ORIGIN).required(DAMAGE_SOURCE)
            .optional(ATTACKING_ENTITY).optional(DIRECT_ATTACKING_ENTITY).optional(LAST_DAMAGE_PLAYER).build();
    public static final LootContextParamSet EQUIPMENT = LootContextParamSet.builder().required(ORIGIN).required(THIS_ENTITY).build();
    public static final LootContextParamSet GIFT = LootContextParamSet.builder().required(ORIGIN).required(THIS_ENTITY).build();
    public static final LootContextParamSet BLOCK = LootContextParamSet.builder().required(BLOCK_STATE).required(ORIGIN).required(TOOL)
            .optional(THIS_ENTITY).optional(BLOCK_ENTITY).optional(EXPLOSION_RADIUS).build();
    public static final LootContextParamSet ALL_PARAMS = LootContextParamSet.builder().optional(THIS_ENTITY).optional(LAST_DAMAGE_PLAYER)
            .optional(DAMAGE_SOURCE).optional(ATTACKING_ENTITY).optional(DIRECT_ATTACKING_ENTITY).optional(ORIGIN).optional(BLOCK_STATE)
            .optional(BLOCK_ENTITY).optional(TOOL).optional(EXPLOSION_RADIUS).build();

    private LootContextParamSets() {}
}
