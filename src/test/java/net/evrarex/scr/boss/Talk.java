/*
 * Helpers shared by the boss character tests. keys reads the translation keys of the system chat
 * lines a player was sent, walking each component tree so keys nested as arguments or siblings are
 * counted too. zone builds a box from an offset, in finds entities of a type around a zone, tough
 * lets a player survive long fights, and clear removes everything in a zone except players.
 */
package net.evrarex.scr.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/** Shared bits of the character tests: the lines a player was sent, a zone, entities in it. */
final class Talk {
    private Talk() {
    }

    /** The translation keys of the system lines (chat and action bar) the server sent the player. */
    static List<String> keys(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        // Reads every packet sent on the player's connection, so keys build up over the whole
        // test; callers check for a key or compare counts.
        p.f_8906_.sentPackets().forEach(pk -> {
            if (pk instanceof ClientboundSystemChatPacket chat) collect(chat.content(), out);
        });
        return out;
    }

    private static void collect(Component c, List<String> out) {
        // A translatable part adds its key, then recurses into any component arguments; siblings
        // are recursed after, so a line built from several parts gives all its keys, outer ones
        // first.
        if (c.m_214077_() instanceof TranslatableContents t) {
            out.add(t.m_237508_());
            for (Object a : t.m_237523_()) if (a instanceof Component sub) collect(sub, out);
        }
        c.m_7360_().forEach(s -> collect(s, out));
    }

    /** A zone off the Rome layout's size, so its streets are the flat ground's surface. */
    static BoundingBox zone(int at) {
        // For example, zone(28000) spans 28000 to 28199 on x and z and -64 to -8 on y, a 200 by 57
        // by 200 box.
        return new BoundingBox(at, -64, at, at + 199, -8, at + 199);
    }

    static <T extends Entity> List<T> in(ServerLevel level, Class<T> type, BoundingBox zone) {
        // The box is grown by 16 on every side, so entities just outside the zone are found too,
        // and clear removes those as well.
        return level.m_45976_(type, AABB.m_82321_(zone).m_82400_(16));
    }

    /** A player who lasts through a long fight. */
    static ServerPlayer tough(ServerPlayer p) {
        p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        p.m_21051_(Attributes.f_22284_).m_22100_(20);
        p.m_21153_(1000);
        return p;
    }

    /** Removes what the test left in the zone (players leave separately). */
    static void clear(ServerLevel level, BoundingBox zone) {
        in(level, Entity.class, zone).forEach(e -> {
            // Players are skipped; tests make them leave through the game instead.
            if (!(e instanceof ServerPlayer)) e.m_146870_();
        });
    }
}
