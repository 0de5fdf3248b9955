// Stand-in for BLib's AzAnimator: only what this project calls.
package com.blib.api.client.animation.v1.animator;

import com.blib.api.client.animation.v1.track.AzAnimationTrack;
import com.blib.api.client.animation.v1.track.AzAnimationTrackContainer;

import net.minecraft.resources.ResourceLocation;

/**
 * Animates one kind of animatable: it owns named tracks (registered once by registerTracks) and
 * advances them each frame by the time passed since the previous frame.
 */
public abstract class AzAnimator<T> {
    private final AzAnimatorConfig config;
    private final AzAnimationTrackContainer<T> tracks = new AzAnimationTrackContainer<>();
    private boolean registered;
    private double lastTick = Double.NaN;

    protected AzAnimator(AzAnimatorConfig config) {
        this.config = config;
    }

    protected AzAnimator() {
        this(AzAnimatorConfig.defaultConfig());
    }

    private final java.util.Map<String, Double> clipLengths = new java.util.HashMap<>();
    private ResourceLocation loadedFrom;

    /**
     * A clip's length in ticks from the animation file (assets/<ns>/<path>, its animation_length in
     * seconds); 0 when the file or clip is not known, and then the clip never ends by itself.
     */
    public double getClipLength(String clip) {
        Double length = clipLengths.get(clip);
        return length == null ? 0 : length;
    }

    /** Reads clip lengths from the animatable's animation file once. */
    protected void loadClipLengths(T animatable) {
        ResourceLocation location = getAnimationLocation(animatable);
        if (location == null || location.equals(loadedFrom)) return;
        loadedFrom = location;
        clipLengths.clear();
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (java.io.InputStream in = AzAnimator.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            com.google.gson.JsonObject root = com.google.gson.JsonParser.parseReader(
                    new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            com.google.gson.JsonObject animations = root.getAsJsonObject("animations");
            if (animations == null) return;
            for (String name : animations.keySet()) {
                com.google.gson.JsonObject clip = animations.getAsJsonObject(name);
                if (clip.has("animation_length")) clipLengths.put(name, clip.get("animation_length").getAsDouble() * 20.0);
            }
        } catch (java.io.IOException | RuntimeException e) {
            clipLengths.clear();
        }
    }

    public abstract void registerTracks(AzAnimationTrackContainer<T> container);

    public abstract ResourceLocation getAnimationLocation(T animatable);

    /** Called every frame after the tracks advance; for code-driven bone changes. */
    public void setCustomAnimations(T animatable, float partialTick) {}

    public AzAnimatorConfig config() { return config; }

    public AzAnimationTrackContainer<T> getAnimationTrackContainer() {
        if (!registered) {
            registered = true;
            registerTracks(tracks);
        }
        return tracks;
    }

    /** Advances every track to the given time (in ticks) and applies custom animations. */
    public void animate(T animatable, double currentTick, float partialTick) {
        double delta = Double.isNaN(lastTick) ? 0 : Math.max(0, currentTick - lastTick);
        lastTick = currentTick;
        loadClipLengths(animatable);
        for (AzAnimationTrack<T> track : getAnimationTrackContainer().getAll()) track.tick(delta * config.speed());
        setCustomAnimations(animatable, partialTick);
    }

    public void animate(T animatable, float partialTick) {
        animate(animatable, (Double.isNaN(lastTick) ? 0 : lastTick) + 1, partialTick);
    }
}
