package com.sytenia.fabric.common.item;

import com.sytenia.common.gameplay.item.gun.GunData;

/**
 * The Fabric build of Old Painless, the minigun, from its fixed config.
 */
public class FabricOldPainlessItem extends FabricGunItem {

    public FabricOldPainlessItem() {
        super(GunData.OLD_PAINLESS);
    }
}
