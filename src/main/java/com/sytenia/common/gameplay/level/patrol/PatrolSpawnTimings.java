package com.sytenia.common.gameplay.level.patrol;

/**
 * When a patrol kind tries to spawn: a first attempt after {@code delayTicks} plus up to
 * {@code randomDelayTicks}, again after each such wait, and each attempt goes ahead with
 * {@code chance}.
 */
public record PatrolSpawnTimings(int delayTicks, int randomDelayTicks, float chance) {

    public static final PatrolSpawnTimings TACTICAL_MARINE_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
    public static final PatrolSpawnTimings WY_APE_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
    public static final PatrolSpawnTimings WY_COMMANDO_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
    public static final PatrolSpawnTimings WY_ELITE_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
    public static final PatrolSpawnTimings WY_SPEC_OPS_COMMANDO_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
    public static final PatrolSpawnTimings WY_SPEC_OPS_ELITE_PATROLS = new PatrolSpawnTimings(12000, 1200, 0.2F);
}
