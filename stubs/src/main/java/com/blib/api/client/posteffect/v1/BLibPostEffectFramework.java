// Stand-in for BLib's BLibPostEffectFramework: only what this project calls.
package com.blib.api.client.posteffect.v1;

/** Post effects over the frame; the stand-in draws none, so no classification pass is ever running. */
public final class BLibPostEffectFramework {
    private BLibPostEffectFramework() {}

    private static boolean classificationPass;

    public static boolean isClassificationPassActive() { return classificationPass; }

}
