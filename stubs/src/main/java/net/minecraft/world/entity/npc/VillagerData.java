// Stand-in for Minecraft 1.21.1's VillagerData: only what this project calls.
package net.minecraft.world.entity.npc;

public class VillagerData {
    public static final int MIN_VILLAGER_LEVEL = 1;
    public static final int MAX_VILLAGER_LEVEL = 5;
    private static final int[] NEXT_LEVEL_XP = {0, 10, 70, 150, 250};

    private final VillagerType type;
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerType type, VillagerProfession profession, int level) {
        this.type = type;
        this.profession = profession;
        this.level = Math.max(MIN_VILLAGER_LEVEL, level);
    }

    public VillagerType getType() { return type; }

    public VillagerProfession getProfession() { return profession; }

    public int getLevel() { return level; }

    public VillagerData setType(VillagerType type) { return new VillagerData(type, profession, level); }

    public VillagerData setProfession(VillagerProfession profession) { return new VillagerData(type, profession, level); }

    public VillagerData setLevel(int level) { return new VillagerData(type, profession, level); }

    public static int getMaxXpPerLevel(int level) { return canLevelUp(level) ? NEXT_LEVEL_XP[level] : 0; }

    public static boolean canLevelUp(int level) { return level >= MIN_VILLAGER_LEVEL && level < MAX_VILLAGER_LEVEL; }
}
