// Stand-in for BLib's AzAnimationTrackContainer: only what this project calls.
package com.blib.api.client.animation.v1.track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** The tracks of an animator, by name, in the order they were added. */
public class AzAnimationTrackContainer<T> {
    private final List<AzAnimationTrack<T>> tracks = new ArrayList<>();

    public void add(AzAnimationTrack<T> track) {
        if (getOrNull(track.name()) != null) throw new IllegalStateException("duplicate track " + track.name());
        tracks.add(track);
    }

    @SafeVarargs
    public final void add(AzAnimationTrack<T> first, AzAnimationTrack<T>... more) {
        add(first);
        for (AzAnimationTrack<T> track : more) add(track);
    }

    public @Nullable AzAnimationTrack<T> getOrNull(String name) {
        for (AzAnimationTrack<T> track : tracks) if (track.name().equals(name)) return track;
        return null;
    }

    public List<AzAnimationTrack<T>> getAll() {
        return Collections.unmodifiableList(tracks);
    }
}
