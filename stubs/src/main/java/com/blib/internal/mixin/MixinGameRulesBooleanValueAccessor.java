// Stand-in for BLib's MixinGameRulesBooleanValueAccessor: only what this project calls.
package com.blib.internal.mixin;

import net.minecraft.world.level.GameRules;

/** Access to the boolean rule type factory (a plain static call in the stand-in). */
public interface MixinGameRulesBooleanValueAccessor {
    static GameRules.Type<GameRules.BooleanValue> blib$create(boolean defaultValue) {
        return GameRules.BooleanValue.create(defaultValue);
    }
}
