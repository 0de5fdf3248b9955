// Stand-in for BLib's AzAnimationTrack: only what this project calls.
package com.blib.api.client.animation.v1.track;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.internal.client.animation.property.AzAnimationProperties;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

/**
 * One channel of an animator: it plays one named clip at a time with a play behaviour, and keeps
 * the clip's elapsed ticks (scaled by its speed); a sequence queues clips one after another.
 */
public class AzAnimationTrack<T> {
    /** A named clip. */
    public record Animation(String name) {}

    /** The clip a track is playing, since when, and how it ends. */
    public record Current(Animation animation, AzPlayBehavior behavior, double startTick) {}

    /** One queued clip and how it plays. */
    public record Step(String clip, AzAnimationProperties properties) {}

    /** Clips to play one after another. */
    public static final class Sequence {
        private final List<Step> steps = new ArrayList<>();

        public Sequence queue(String clip, UnaryOperator<AzAnimationProperties> properties) {
            steps.add(new Step(clip, properties.apply(AzAnimationProperties.DEFAULT)));
            return this;
        }

        public List<Step> steps() { return List.copyOf(steps); }
    }

    private final ArrayDeque<Step> queue = new ArrayDeque<>();
    private final AzAnimator<?, T> animator;
    private final String name;
    private AzAnimationProperties properties;
    private @Nullable Current current;
    private double elapsed;

    protected AzAnimationTrack(AzAnimator<?, T> animator, String name, AzAnimationProperties properties) {
        this.animator = animator;
        this.name = name;
        this.properties = properties;
    }

    public static <T> Builder<T> builder(AzAnimator<?, T> animator, String name) {
        return new Builder<>(animator, name);
    }

    public String name() { return name; }

    public AzAnimator<?, T> animator() { return animator; }

    public @Nullable Current currentAnimation() { return current; }

    public AzAnimationProperties animationProperties() { return properties; }

    public void setAnimationProperties(AzAnimationProperties properties) { this.properties = properties; }

    /** Elapsed ticks of the current clip. */
    public double elapsedTicks() { return elapsed; }

    public void play(String clip, AzPlayBehavior behavior) {
        queue.clear();
        current = new Current(new Animation(clip), behavior, properties.startTickOffset());
        elapsed = properties.startTickOffset();
    }

    /** Replaces whatever plays with the sequence's first clip; the rest follow as each ends. */
    public void playSequence(Sequence sequence) {
        queue.clear();
        queue.addAll(sequence.steps());
        next();
    }

    private void next() {
        Step step = queue.poll();
        if (step == null) return;
        current = new Current(new Animation(step.clip()), step.properties().playBehavior(), 0);
        elapsed = 0;
    }

    public boolean isPlaying(String clip) {
        return current != null && current.animation().name().equals(clip);
    }

    public void stop() {
        queue.clear();
        current = null;
        elapsed = 0;
    }

    /** Advances the current clip by the given ticks at the track's speed. */
    public void tick(double ticks) {
        if (current == null) return;
        elapsed += ticks * properties.animationSpeed();
        double length = animator.getClipLength(current.animation().name());
        if (length > 0 && elapsed >= length) {
            if (!queue.isEmpty()) next();
            else if (current.behavior().loops()) elapsed %= length;
            else if (!current.behavior().holdsLastFrame()) stop();
            else elapsed = length;
        }
    }

    public static final class Builder<T> {
        private final AzAnimator<?, T> animator;
        private final String name;
        private AzAnimationProperties properties = AzAnimationProperties.DEFAULT;

        private Builder(AzAnimator<?, T> animator, String name) {
            this.animator = animator;
            this.name = name;
        }

        public Builder<T> setTransitionLength(double ticks) {
            properties = properties.withTransitionLength(ticks);
            return this;
        }

        public AzAnimationTrack<T> build() {
            return new AzAnimationTrack<>(animator, name, properties);
        }
    }
}
