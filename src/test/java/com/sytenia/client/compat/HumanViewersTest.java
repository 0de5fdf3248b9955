package com.sytenia.client.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.blib.api.client.viewer.v1.BLibViewers;
import com.blib.api.client.viewer.v1.ViewerPage;
import com.sytenia.client.HumanClientRenderingTestAccess;
import com.sytenia.common.registry.init.block.CoreBlocks;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Job 1.6 / 16.1: the client start registers the BLib viewer pages: commissary trades and the latex tap. */
class HumanViewersTest {

    @Test
    void clientStartListsCommissaryTradesAndTheLatexTap() {
        HumanClientRenderingTestAccess.client(StandInStart.boot());
        assertTrue(BLibViewers.pages(HumanViewers.TRADES).stream()
                .anyMatch(page -> page.notes().stream().map(Component::getString).anyMatch(n -> n.startsWith("Commissary"))));
        assertTrue(BLibViewers.pages().stream().map(ViewerPage::inputs).flatMap(java.util.List::stream)
                .anyMatch(slot -> slot.stacks().stream().anyMatch(s -> s.is(CoreBlocks.LATEX_TAP.get().asItem()))));
    }
}
