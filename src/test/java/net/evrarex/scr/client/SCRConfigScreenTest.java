/*
 * Opens the mod's config screen through the factory the mod registers, edits it by pressing and
 * typing into its row widgets, and closes it with the bottom buttons. rows flattens the screen's
 * list into one widget per option, row maps an option to its widget, and click hits a button by
 * its offset from the centre. Done validates every field before applying anything and writes the
 * client file, Cancel drops the edits, and Defaults only refills the widgets. Whether the game has
 * a local server decides whether all options or only the client ones are shown.
 */
package net.evrarex.scr.client;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dev.architectury.platform.Platform;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's config screen, opened from its factory, edited through its widgets; Done validates and saves, Cancel drops. */
class SCRConfigScreenTest {
    /**
     * Taken straight from the static instance, since this class has no shared test base.
     */
    private final Minecraft mc = Minecraft.m_91087_();

    @AfterEach
    void restore() {
        SCRConfig.MUSIC.set(true);
        SCRConfig.FOG_DISTANCE.set(32);
        // Saving after the reset rewrites the client file, so a value written by the Done test
        // doesn't stay on disk.
        SCRConfig.CLIENT_SPEC.save();
        // Clears any screen a failed test left open.
        mc.m_91152_(null);
    }

    private Screen open() {
        // Called for its side effect before the factory is looked up.
        TestGame.game();
        Screen screen = ModLoadingContext.get().getExtensionPoint(SCRMod.MOD_ID, ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(mc, null);
        // Making it the current screen lets the tests see Done and Cancel close it.
        mc.m_91152_(screen);
        return screen;
    }

    /** The option widgets of the screen's list, one per row that has one, in list order. */
    private static List<AbstractWidget> rows(Screen screen) {
        List<AbstractWidget> out = new ArrayList<>();
        // The screen's first child is expected to be the option list.
        AbstractSelectionList<?> list = (AbstractSelectionList<?>) screen.m_6702_().get(0);
        for (Object row : list.m_6702_()) ((ContainerEventHandler) row).m_6702_().forEach(w -> out.add((AbstractWidget) w));
        return out;
    }

    private static AbstractWidget row(Screen screen, SCRConfig.ConfigValue<?> value) {
        // A local game shows every option, so list indices match OPTIONS directly; otherwise only
        // client options are shown and the indices are taken from those. For example, with OPTIONS
        // [A server, B client, C client] on a remote server, C's row is index 1.
        List<SCRConfig.Option> shown = SCRConfig.OPTIONS.stream().filter(o -> rows(screen).size() == SCRConfig.OPTIONS.size() || o.client()).toList();
        for (int i = 0; i < shown.size(); i++) if (shown.get(i).value() == value) return rows(screen).get(i);
        throw new AssertionError("no row");
    }

    /** Clicks the bottom button whose left edge is at dx from the centre: Defaults -154, Cancel -50, Done 54. */
    private static void click(Screen screen, int dx) {
        // Clicks 5 pixels inside the button's left edge and 23 pixels above the bottom. With a
        // width of 400, Done is clicked at x = 200 + 54 + 5 = 259.
        screen.m_6375_(screen.f_96543_ / 2 + dx + 5, screen.f_96544_ - 23, 0);
    }

    @Test
    void doneSavesTheEditsAndRefusesAnOutOfRangeField() throws Exception {
        Screen screen = open();
        // Runs on the local test server, so every option is expected to have a row.
        assertEquals(SCRConfig.OPTIONS.size(), rows(screen).size(), "a local game edits every option");
        ((CycleButton<?>) row(screen, SCRConfig.MUSIC)).m_5691_();
        // The music button was pressed above, so MUSIC shows as off but is not yet applied.
        EditBox distance = (EditBox) row(screen, SCRConfig.FOG_DISTANCE);
        distance.m_94144_("200");
        // An out-of-range value is accepted into the box but shown in a different text colour.
        assertEquals(0xFF5555, distance.getTextColor());
        distance.m_94144_("6x");
        // The filter rejects the letter, so the whole edit is dropped and the earlier 200 remains.
        assertEquals("200", distance.m_94155_(), "only digits and dots");
        click(screen, 54);
        assertSame(screen, mc.f_91080_, "an invalid field keeps the screen open");
        // Refusing one field applies none of them: MUSIC is still on despite the pressed button.
        assertTrue(SCRConfig.get(SCRConfig.MUSIC), "and saves nothing");

        distance.m_94144_("64");
        click(screen, 54);
        assertNull(mc.f_91080_);
        assertEquals(64, SCRConfig.get(SCRConfig.FOG_DISTANCE));
        assertEquals(false, SCRConfig.get(SCRConfig.MUSIC));
        // Checks the saved client file as well as the in-memory value.
        assertTrue(Files.readString(Platform.getConfigFolder().resolve("jcraft_scr-client.toml")).contains("\tdistance = 64\n"));

        screen = open();
        // Defaults only refills the widgets; the values are applied by the Done that follows.
        click(screen, -154);
        click(screen, 54);
        assertEquals(32, SCRConfig.get(SCRConfig.FOG_DISTANCE), "Defaults");
        assertTrue(SCRConfig.get(SCRConfig.MUSIC));
    }

    @Test
    void cancelDropsTheEditsAndARemoteServerOffersOnlyClientOptions() {
        Screen screen = open();
        ((EditBox) row(screen, SCRConfig.FOG_DISTANCE)).m_94144_("100");
        // Cancel closes the screen and the 100 typed into the box is never applied.
        click(screen, -50);
        assertNull(mc.f_91080_);
        assertEquals(32, SCRConfig.get(SCRConfig.FOG_DISTANCE));

        MinecraftServer local = mc.singleplayerServer;
        // Without a singleplayer server the screen should offer client options only.
        mc.singleplayerServer = null;
        try {
            assertEquals(SCRConfig.OPTIONS.stream().filter(SCRConfig.Option::client).count(), rows(open()).size());
        } finally {
            // Restored in finally so later tests and the cleanup still see the local server.
            mc.singleplayerServer = local;
        }
    }
}
