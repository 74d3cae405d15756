// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerBossEvent): only what this mod calls, kept plain.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/**
 * Adding or removing a player only changes the recorded sets; the game also sends the bar to that
 * player when visible, and removing them removes it.
 */
public class ServerBossEvent extends BossEvent {
    /** The bars shown to someone, held weakly so a bar goes with its boss; the host shows them on its clients. */
    private static final Set<ServerBossEvent> SHOWN = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        players.add(player);
        SHOWN.add(this);
    }

    /** The bars this player sees now. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        synchronized (SHOWN) {
            return SHOWN.stream().filter(b -> b.players.contains(player)).toList();
        }
    }

    public void m_6539_(ServerPlayer player) {
        players.remove(player);
    }

    public void m_7706_() {
        players.clear();
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }
}
