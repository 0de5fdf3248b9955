/*
 * Treats a marine's query about another marine or a marine dog as allied unless MarineHostility
 * reports a broken alliance; every other pairing is not allied.
 */
package com.sytenia.common.gameplay.entity.living.human.marine;

import com.sytenia.common.gameplay.entity.living.dog.MarineDog;

import net.minecraft.world.entity.Entity;

public class MarineAllyUtil {
    public static boolean isMarineAlly(Entity requester, Entity target) {
        if(requester instanceof Marine){
            if (target instanceof Marine || target instanceof MarineDog) {
                return !MarineHostility.hasBrokenAlliance(requester, target);
            }
        }

        return false;
    }

    private MarineAllyUtil() {
        throw new UnsupportedOperationException();
    }
}
