// Stand-in for BLib's AzAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;
import com.blib.internal.client.render.util.RenderUtil;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/**
 * Animates one kind of animatable (K is the kind of key its instances have): it owns named tracks
 * (registered once by registerTracks), advances them each frame by the ticks passed since the
 * previous frame, then applies code-driven bone changes (setCustomAnimations).
 */
public abstract class AzAnimator<K, T> {
    private final AzAnimatorConfig config;
    private final AzAnimatorContext<T> context = new AzAnimatorContext<>();
    private final AzAnimationTrackContainer<T> tracks = new AzAnimationTrackContainer<>();
    private final Map<String, Double> clipLengths = new HashMap<>();
    private final Set<String> clipNames = new LinkedHashSet<>();
    private boolean registered;
    private ResourceLocation loadedFrom;

    protected AzAnimator(AzAnimatorConfig config) { this.config = config; }

    protected AzAnimator() { this(AzAnimatorConfig.defaultConfig()); }

    public abstract void registerTracks(AzAnimationTrackContainer<T> container);

    public abstract ResourceLocation getAnimationLocation(T animatable);

    /** Called every frame after the tracks advance; for code-driven bone changes. */
    public void setCustomAnimations(T animatable, float partialTick) {}

    public AzAnimatorConfig config() { return config; }

    public AzAnimatorContext<T> context() { return context; }

    public AzAnimationTrackContainer<T> getAnimationTrackContainer() {
        if (!registered) {
            registered = true;
            registerTracks(tracks);
        }
        return tracks;
    }

    /**
     * A clip's length in ticks from the animation file (assets/<ns>/<path>, its animation_length in
     * seconds); 0 when the file or clip is not known, and then the clip never ends by itself.
     */
    public double getClipLength(String clip) {
        Double length = clipLengths.get(clip);
        return length == null ? 0 : length;
    }

    /** The clip of that name in the animatable's animation file, or null when the file has none. */
    public AzAnimationTrack.Animation getAnimation(T animatable, String name) {
        loadClipLengths(animatable);
        return clipNames.contains(name) ? new AzAnimationTrack.Animation(name) : null;
    }

    /** Reads the clip names and lengths of the animatable's animation file once. */
    protected void loadClipLengths(T animatable) {
        ResourceLocation location = getAnimationLocation(animatable);
        if (location == null || location.equals(loadedFrom)) return;
        loadedFrom = location;
        clipLengths.clear();
        clipNames.clear();
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (java.io.InputStream in = AzAnimator.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            com.google.gson.JsonObject root = com.google.gson.JsonParser.parseReader(
                    new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            com.google.gson.JsonObject animations = root.getAsJsonObject("animations");
            if (animations == null) return;
            for (String name : animations.keySet()) {
                clipNames.add(name);
                com.google.gson.JsonObject clip = animations.getAsJsonObject(name);
                if (clip.has("animation_length")) clipLengths.put(name, clip.get("animation_length").getAsDouble() * 20.0);
            }
        } catch (java.io.IOException | RuntimeException e) {
            clipLengths.clear();
            clipNames.clear();
        }
    }

    /** One frame at the client's current time: the tracks advance, then custom animations apply. */
    public void animate(T animatable, float partialTick) { animate(animatable, partialTick, true); }

    /**
     * One frame: with advance, the tracks move on by the ticks passed since the last frame (at the
     * config's speed); without, the timer follows the clock but the tracks hold. Custom animations apply.
     */
    public void animate(T animatable, float partialTick, boolean advance) {
        double delta = context.timer().tick(RenderUtil.getCurrentTick());
        loadClipLengths(animatable);
        if (advance) {
            for (AzAnimationTrack<T> track : getAnimationTrackContainer().getAll()) track.tick(delta * config.speed());
        }
        setCustomAnimations(animatable, partialTick);
    }
}
