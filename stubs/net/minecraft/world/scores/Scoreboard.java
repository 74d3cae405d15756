// Stand-in for Minecraft 1.20.1 (net.minecraft.world.scores.Scoreboard): only what this mod calls, kept plain.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub keeps only the two maps, so no change of team or membership calls the callbacks that
 * the real server scoreboard uses to send updates.
 */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teamsByName.get(name);
    }

    public PlayerTeam m_83492_(String name) {
        if (teamsByName.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    public void m_83475_(PlayerTeam team) {
        teamsByName.remove(team.m_5758_());
        for (String player : team.m_6809_()) teamsByPlayer.remove(player);
    }

    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.get(player);
        if (old != null) old.m_6809_().remove(player);
        teamsByPlayer.put(player, team);
        return team.m_6809_().add(player);
    }

    public void m_6519_(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) != team) throw new IllegalStateException("Player is either on another team or not on any team.");
        teamsByPlayer.remove(player);
        team.m_6809_().remove(player);
    }
}
