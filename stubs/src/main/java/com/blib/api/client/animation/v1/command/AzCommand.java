// Stand-in for BLib's AzCommand: only what this project calls.
package com.blib.api.client.animation.v1.command;

import com.blib.api.client.animation.v1.animator.AzAnimator;
import com.blib.api.client.animation.v1.command.play_behavior.AzPlayBehavior;
import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.internal.client.animation.AzAnimatorAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A list of track actions (play a clip, set a speed or a start offset) sent to the animator of an
 * animatable. An idempotent command does not restart a clip its track is already playing.
 * Sending to an animatable without an animator does nothing.
 */
public final class AzCommand<T> {
    private final List<Consumer<AzAnimator<?, ?>>> actions;

    private AzCommand(List<Consumer<AzAnimator<?, ?>>> actions) {
        this.actions = List.copyOf(actions);
    }

    public static <T> Builder<T> idempotent() {
        return new Builder<>(true);
    }

    /** A command that restarts its clips even when they are playing already. */
    public static <T> Builder<T> replay() {
        return new Builder<>(false);
    }

    public void apply(AzAnimator<?, ?> animator) {
        for (Consumer<AzAnimator<?, ?>> action : actions) action.accept(animator);
    }

    private static boolean send(Object animatable, AzCommand<?> command) {
        AzAnimator<?, Object> animator = AzAnimatorAccessor.getOrNull(animatable);
        if (animator == null) return false;
        command.apply(animator);
        return true;
    }

    public boolean dispatchForBlockEntity(BlockEntity blockEntity) {
        return send(blockEntity, this);
    }

    public boolean dispatchForEntity(Entity entity) {
        return send(entity, this);
    }

    /** Sends to the animator of a stack held by an entity. */
    public boolean dispatchForItem(Entity holder, ItemStack stack) {
        return send(stack, this);
    }

    public static final class Builder<T> {
        private final boolean idempotent;
        private final List<Consumer<AzAnimator<?, ?>>> actions = new ArrayList<>();

        private Builder(boolean idempotent) {
            this.idempotent = idempotent;
        }

        private static AzAnimationTrack<?> track(AzAnimator<?, ?> animator, AzTarget target) {
            return animator.getAnimationTrackContainer().getOrNull(target.trackName());
        }

        public Builder<T> play(AzTarget target, String clip, AzPlayBehavior behavior) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track == null) return;
                if (idempotent && track.isPlaying(clip) && track.currentAnimation().behavior().equals(behavior)) return;
                track.play(clip, behavior);
            });
            return this;
        }

        public Builder<T> setSpeed(AzTarget target, double speed) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.setAnimationProperties(track.animationProperties().withAnimationSpeed(speed));
            });
            return this;
        }

        public Builder<T> setStartTickOffset(AzTarget target, double ticks) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.setAnimationProperties(track.animationProperties().withStartTickOffset(ticks));
            });
            return this;
        }

        /** Starts the target's next clip at the given tick and holds it there (a frozen frame). */
        public Builder<T> setFreezeTickOffset(AzTarget target, double ticks) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.setAnimationProperties(track.animationProperties().withStartTickOffset(ticks).withAnimationSpeed(0.0));
            });
            return this;
        }

        /** How fast the target blends into its next clip (1 = over one tick). */
        public Builder<T> setTransitionSpeed(AzTarget target, float speed) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.setAnimationProperties(track.animationProperties().withTransitionLength(speed <= 0 ? 0 : 1.0 / speed));
            });
            return this;
        }

        public Builder<T> stop(AzTarget target) {
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.stop();
            });
            return this;
        }

        /** Plays the sequence's clips one after another on the target track. */
        public Builder<T> playSequence(AzTarget target, UnaryOperator<AzAnimationTrack.Sequence> sequence) {
            AzAnimationTrack.Sequence built = sequence.apply(new AzAnimationTrack.Sequence());
            actions.add(animator -> {
                AzAnimationTrack<?> track = track(animator, target);
                if (track != null) track.playSequence(built);
            });
            return this;
        }

        public <U> AzCommand<U> build() {
            return new AzCommand<>(actions);
        }
    }
}
