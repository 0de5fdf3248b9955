package com.sytenia.common.gameplay.item.gun.pipeline.step;

import com.sytenia.common.gameplay.item.gun.pipeline.GunShootContext;
import com.sytenia.common.gameplay.item.gun.pipeline.GunShootResult;

/**
 * One check of the shoot pipeline. {@link GunShootResult#CONTINUE} hands the shot to the next step;
 * any other result ends the pipeline with it.
 */
public interface GunShootStep {

    GunShootResult apply(GunShootContext context);
}
