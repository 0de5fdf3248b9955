// Stand-in for Minecraft 1.21.1's ResourceLocationException: only what this project calls.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
