// Stand-in for BLib's Version: only what this project calls.
package com.blib.api.common.mod.v1.model;

/** A dotted version number (major.minor.patch); missing or non-numeric parts read as 0. */
public record Version(int major, int minor, int patch) implements Comparable<Version> {

    public static Version parse(String text) {
        String core = text.trim();
        int cut = core.length();
        for (char stop : new char[]{'-', '+', ' '}) {
            int i = core.indexOf(stop);
            if (i >= 0) cut = Math.min(cut, i);
        }
        String[] parts = core.substring(0, cut).split("\\.");
        return new Version(part(parts, 0), part(parts, 1), part(parts, 2));
    }

    private static int part(String[] parts, int index) {
        if (index >= parts.length) return 0;
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int compareTo(Version o) {
        int c = Integer.compare(major, o.major);
        if (c == 0) c = Integer.compare(minor, o.minor);
        if (c == 0) c = Integer.compare(patch, o.patch);
        return c;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
