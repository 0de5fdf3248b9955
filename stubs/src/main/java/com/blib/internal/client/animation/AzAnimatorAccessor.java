// Stand-in for BLib's AzAnimatorAccessor: only what this project calls.
package com.blib.internal.client.animation;

import com.blib.api.client.animation.v1.animator.AzAnimator;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * Which animator animates which animatable (block entity, entity or item stack). A renderer
 * attaches its animator the first time it draws the animatable; until then there is none.
 */
public final class AzAnimatorAccessor {
    private AzAnimatorAccessor() {}

    private static final Map<Object, AzAnimator<?, ?>> ANIMATORS = Collections.synchronizedMap(new WeakHashMap<>());

    @SuppressWarnings("unchecked")
    public static <T> @Nullable AzAnimator<?, T> getOrNull(T animatable) {
        return animatable == null ? null : (AzAnimator<?, T>) ANIMATORS.get(animatable);
    }

    public static <T> void set(T animatable, AzAnimator<?, T> animator) {
        ANIMATORS.put(animatable, animator);
    }

    @SuppressWarnings("unchecked")
    public static <T> AzAnimator<?, T> getOrCreate(T animatable, Supplier<? extends AzAnimator<?, T>> factory) {
        synchronized (ANIMATORS) {
            return (AzAnimator<?, T>) ANIMATORS.computeIfAbsent(animatable, a -> factory.get());
        }
    }
}
