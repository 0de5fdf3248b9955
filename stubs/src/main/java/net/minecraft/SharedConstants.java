// Stand-in for Minecraft 1.21.1's SharedConstants: only what this project calls.
package net.minecraft;

public final class SharedConstants {
    private SharedConstants() {}
    public static final int TICKS_PER_SECOND = 20;
    public static final int TICKS_PER_MINUTE = 1200;
    public static final int TICKS_PER_GAME_DAY = 24000;
    public static boolean IS_RUNNING_IN_IDE = false;

    public static boolean isAllowedChatCharacter(char c) { return c != '\u00a7' && c >= ' ' && c != 127; }
}
