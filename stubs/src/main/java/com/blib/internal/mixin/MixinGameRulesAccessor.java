// Stand-in for BLib's MixinGameRulesAccessor: only what this project calls.
package com.blib.internal.mixin;

import net.minecraft.world.level.GameRules;

/** Access to GameRules' rule registration (a plain static call in the stand-in). */
public interface MixinGameRulesAccessor {
    static <T extends GameRules.Value<T>> GameRules.Key<T> blib$register(String name, GameRules.Category category, GameRules.Type<T> type) {
        return GameRules.register(name, category, type);
    }
}
