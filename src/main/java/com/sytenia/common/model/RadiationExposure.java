package com.sytenia.common.model;

/**
 * Mixed into every living entity: radiation sources it touches mark themselves on it, and once a
 * tick the strongest mark of that tick turns into the radiation effect (see
 * {@code MixinLivingEntity_RadiationExposure}).
 */
public interface RadiationExposure {

    /** Records a radiation source of the given strength touching the entity this tick. */
    void avp_human$markRadiationSource(int strength);
}
