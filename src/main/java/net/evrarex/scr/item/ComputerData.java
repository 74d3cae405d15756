/*
 * Carries one computer-screen snapshot over the network with a hand-written codec. write puts the
 * fields in a fixed order and read takes them back in the same order, so the two must always
 * change together. The optional parts, Rome and the route, travel as a presence boolean followed
 * by their values.
 */
package net.evrarex.scr.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * What a Passione Computer screen shows, built on the server and sent whole: Rome's position, the
 * player's position and facing, the laptop's level, whether a search is still running, the route
 * kept on the laptop and the structures found nearby.
 *
 * @param rome      Rome's x and z, or null while it is unknown
 * @param yaw       the player's facing when the data was built, in degrees
 * @param level     the laptop's upgrade level, 0 to {@link ComputerUpgrades#MAX_LEVEL}
 * @param searching true while a background search for this player is running
 * @param route     the route kept on the laptop for this dimension, or null
 * @param entries   the nearest find of each structure kind, in no particular order
 */
public record ComputerData(@Nullable int[] rome, int playerX, int playerZ, float yaw, int level,
                           boolean searching, @Nullable Entry route, List<Entry> entries) {

    /**
     * One place on the map: a structure id ("rome" for Rome itself) and its x and z. An empty id
     * means "no route".
     */
    public record Entry(String id, int x, int z) {
        public static Entry read(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the string is read first, then x, then z,
            // which matches write.
            return new Entry(buf.m_130277_(), buf.readInt(), buf.readInt());
        }

        public void write(FriendlyByteBuf buf) {
            buf.m_130070_(id);
            buf.writeInt(x);
            buf.writeInt(z);
        }
    }

    /** Reads the fields in the order {@link #write} puts them. */
    public static ComputerData read(FriendlyByteBuf buf) {
        // The flag from write decides whether two ints follow. False gives a null Rome, not an
        // empty array.
        int[] rome = buf.readBoolean() ? new int[]{buf.readInt(), buf.readInt()} : null;
        int playerX = buf.readInt();
        int playerZ = buf.readInt();
        float yaw = buf.readFloat();
        int level = buf.m_130242_();
        boolean searching = buf.readBoolean();
        Entry route = buf.readBoolean() ? Entry.read(buf) : null;
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) entries.add(Entry.read(buf));
        // The entries are copied into an unmodifiable list, so the reader cannot edit a received
        // snapshot.
        return new ComputerData(rome, playerX, playerZ, yaw, level, searching, route, List.copyOf(entries));
    }

    public void write(FriendlyByteBuf buf) {
        // Only rome[0] and rome[1] are sent, so a non-null Rome needs at least two elements.
        buf.writeBoolean(rome != null);
        if (rome != null) {
            buf.writeInt(rome[0]);
            buf.writeInt(rome[1]);
        }
        buf.writeInt(playerX);
        buf.writeInt(playerZ);
        buf.writeFloat(yaw);
        buf.m_130130_(level);
        buf.writeBoolean(searching);
        buf.writeBoolean(route != null);
        if (route != null) route.write(buf);
        // The count is written first so read knows how many entries to take back.
        buf.m_130130_(entries.size());
        for (Entry e : entries) e.write(buf);
    }
}
