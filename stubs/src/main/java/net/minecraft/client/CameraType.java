// Stand-in for Minecraft 1.21.1's CameraType: only what this project calls.
package net.minecraft.client;

/** Where the camera sits: in the eyes, behind or in front of the player. */
public enum CameraType {
    FIRST_PERSON(true, false), THIRD_PERSON_BACK(false, false), THIRD_PERSON_FRONT(false, true);

    private final boolean firstPerson;
    private final boolean mirrored;

    CameraType(boolean firstPerson, boolean mirrored) {
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() { return firstPerson; }

    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
