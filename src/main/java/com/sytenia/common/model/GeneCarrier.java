package com.sytenia.common.model;

import com.sytenia.common.gameplay.entity.manager.GeneManager;

/**
 * A living entity that carries genes; mixed into {@code LivingEntity}.
 */
public interface GeneCarrier {
    GeneManager getOrCreateGeneManager();
}
