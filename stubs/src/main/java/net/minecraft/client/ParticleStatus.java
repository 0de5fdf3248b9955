// Stand-in for Minecraft 1.21.1's ParticleStatus: only what this project calls.
package net.minecraft.client;

/** How many particles the options ask for. */
public enum ParticleStatus {
    ALL(0, "options.particles.all"), DECREASED(1, "options.particles.decreased"), MINIMAL(2, "options.particles.minimal");

    private final int id;
    private final String key;

    ParticleStatus(int id, String key) {
        this.id = id;
        this.key = key;
    }

    public int getId() { return id; }

}
