// Stand-in for Minecraft 1.21.1's SoundManager: only what this project calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Keeps the playing sounds (nothing is heard): tickable ones tick with the client and end once stopped. */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        if (!playing.contains(sound)) playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public void stop(ResourceLocation id, SoundSource source) {
        playing.removeIf(s -> (id == null || s.getLocation().equals(id)) && (source == null || s.getSource() == source));
    }

    public void stop() { playing.clear(); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            } else {
                // A sound that does not tick ends on the first unpaused tick here, while in
                // Minecraft it stays active until its audio finishes.
                playing.remove(sound);
            }
        }
    }
}
