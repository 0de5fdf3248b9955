// Stand-in for Minecraft 1.21.1's ClientInformation: only what this project calls.
package net.minecraft.server.level;

/** The client settings a player joins with (language and view distance are all the stand-in keeps). */
public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us", 2);
    }
}
