/*
 * Pairs a leaf property key with a default value of the same type.
 */
package com.sytenia.common.property;

import com.blib.api.common.property.v1.BLibPropertyKey;

public record HumanProperty<T>(BLibPropertyKey.Leaf<T> key, T defaultValue) {}
