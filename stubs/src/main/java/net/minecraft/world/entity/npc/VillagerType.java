// Stand-in for Minecraft 1.21.1's VillagerType: only what this project calls.
package net.minecraft.world.entity.npc;

public final class VillagerType {
    public static final VillagerType DESERT = new VillagerType("desert");
    public static final VillagerType JUNGLE = new VillagerType("jungle");
    public static final VillagerType PLAINS = new VillagerType("plains");
    public static final VillagerType SAVANNA = new VillagerType("savanna");
    public static final VillagerType SNOW = new VillagerType("snow");
    public static final VillagerType SWAMP = new VillagerType("swamp");
    public static final VillagerType TAIGA = new VillagerType("taiga");
    private static final VillagerType[] ALL = {DESERT, JUNGLE, PLAINS, SAVANNA, SNOW, SWAMP, TAIGA};

    private final String name;

    /**
     * Unlike Minecraft, these types are not entered in the villager type registry.
     */
    private VillagerType(String name) {
        this.name = name;
    }

    public static VillagerType byName(String name) {
        for (VillagerType type : ALL) if (type.name.equals(name)) return type;
        return PLAINS;
    }

    @Override
    public String toString() { return name; }
}
