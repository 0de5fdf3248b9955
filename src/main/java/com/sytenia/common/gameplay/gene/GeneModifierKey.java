/*
 * Pairs a gene id with an operation; as a record it compares by both, so each pair keys its own
 * map entry.
 */
package com.sytenia.common.gameplay.gene;

import net.minecraft.resources.ResourceLocation;

public record GeneModifierKey(ResourceLocation resourceLocation, GeneOperationType operation) { }
