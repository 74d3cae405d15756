package net.evrarex.scr.client;

import dev.architectury.networking.NetworkManager;

import java.util.UUID;

import net.evrarex.scr.client.computer.PassioneComputerScreen;
import net.evrarex.scr.item.ComputerData;
import net.evrarex.scr.net.SCRNet;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * Handlers de red en el cliente. Cada paquete se lee en el hilo de red y su
 * efecto se aplica en el hilo del juego mediante {@code ctx.queue}.
 */
public final class SCRNetClient {
    private SCRNetClient() {
    }

    public static void register() {
        // Un `look` vacío = quitar el disfraz.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCRNet.DISGUISE, (buf, ctx) -> {
            // Reads must follow the server's write order exactly.
            int id = buf.m_130242_();
            String look = buf.m_130277_();
            // An unknown type name also resolves to null, so it clears the disguise the same way.
            ctx.queue(() -> SCRDisguises.set(id, look.isEmpty() ? null
                    : EntityType.m_20632_(look).orElse(null)));
        });
        // Jugador y, opcionalmente, el UUID de su apariencia.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCRNet.BODIES, (buf, ctx) -> {
            UUID player = buf.m_130259_();
            // A leading boolean tells whether a look UUID follows.
            UUID look = buf.readBoolean() ? buf.m_130259_() : null;
            ctx.queue(() -> SCRBodiesClient.set(player, look));
        });
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCRNet.FOG, (buf, ctx) -> {
            Vec3 c = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
            float radius = buf.readFloat();
            int ticks = buf.m_130242_();
            // Every field is read before queueing; the queued lambdas capture only decoded values,
            // never the buffer.
            ctx.queue(() -> RequiemFogClient.add(c, radius, ticks));
        });
        // Zona de Roma: límites XZ, altura del suelo y duración en ticks.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCRNet.ROME_ZONE, (buf, ctx) -> {
            int minX = buf.readInt();
            int minZ = buf.readInt();
            int maxX = buf.readInt();
            int maxZ = buf.readInt();
            int floorY = buf.readInt();
            int ticks = buf.m_130242_();
            ctx.queue(() -> RequiemFogClient.setRome(minX, minZ, maxX, maxZ, floorY, ticks));
        });
        // Datos de la Passione Computer: si la pantalla ya está abierta se actualiza;
        // si no, se abre, salvo que el paquete sea solo de refresco.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SCRNet.COMPUTER, (buf, ctx) -> {
            boolean refreshOnly = buf.readBoolean();
            ComputerData data = ComputerData.read(buf);
            ctx.queue(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // An open screen is always updated, even when refreshOnly is false.
                if (mc.f_91080_ instanceof PassioneComputerScreen open) {
                    open.setData(data);
                } else if (!refreshOnly) {
                    mc.m_91152_(new PassioneComputerScreen(data));
                }
            });
        });
    }
}
