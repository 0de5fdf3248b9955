/*
 * Exposes one shared BLibMod handle, created through BLibAPI with id "ad_astra".
 */
package com.sytenia.compatibility.ad_astra;

import com.blib.api.BLibAPI;
import com.blib.api.common.mod.v1.BLibMod;

public class AdAstra {
    /**
     * Created once when AdAstra is first initialized, then reused by all callers.
     */
    public static final BLibMod MOD = BLibAPI.createMod("ad_astra");
}
