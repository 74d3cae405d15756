// Stand-in for Minecraft 1.20.1 (net.minecraft.world.scores.PlayerTeam): only what this mod calls, kept plain.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new HashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String m_5758_() {
        return name;
    }

    public Set<String> m_6809_() {
        return players;
    }

    public void m_83351_(ChatFormatting color) {
        // Only stores the colour; Minecraft also tells the scoreboard that the team changed.
        this.color = color;
    }
}
