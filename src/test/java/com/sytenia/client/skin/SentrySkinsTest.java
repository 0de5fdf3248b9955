/*
 * Reloads the client's resource packs and checks that SentrySkins resolves the desert skin to its
 * texture and colour, and falls back for a skin with no texture.
 */
package com.sytenia.client.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sytenia.client.HumanClientRenderingTestAccess;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The client sentry_skins listener reads assets/<ns>/avp_human/skins on a resource reload. */
class SentrySkinsTest {

    @Test
    void reloadLoadsSkinsWhoseTextureExists() {
        Minecraft mc = HumanClientRenderingTestAccess.client(StandInStart.boot());
        // join() blocks until the reload finishes, so the skins listener has run before the
        // lookups.
        mc.reloadResourcePacks().join();

        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath("avp_human", "textures/entity/sentry_turret.png");
        ResourceLocation desert = ResourceLocation.fromNamespaceAndPath("avp_human", "desert");
        // A known skin id maps to textures/entity/sentry/<id>.png in its namespace, instead of the
        // fallback passed in.
        assertEquals(ResourceLocation.fromNamespaceAndPath("avp_human", "textures/entity/sentry/desert.png"), SentrySkins.texture(desert, fallback));
        assertEquals(0xFFC2B280, SentrySkins.colour(desert));
        // A skin whose texture no pack has is dropped.
        assertEquals(fallback, SentrySkins.texture(ResourceLocation.fromNamespaceAndPath("avp_human", "ghost"), fallback));
    }
}
