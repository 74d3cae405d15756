// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerPlayer): only what this mod calls, kept plain.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private final MinecraftServer server;
    private Entity camera;
    private ResourceKey<Level> respawnDimension = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0f, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.camera = this;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return this.server;
    }

    /** Teleports, into another level when it differs: the player leaves the old one, joins the new one, and Forge hears of the change. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        this.m_8127_();
        ServerLevel from = this.m_284548_();
        this.m_7678_(x, y, z, yRot, xRot);
        if (level == from) return;
        from.leave(this);
        this.m_284535_(level);
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /** Change of dimension: to the same place in the other level. */
    public Entity m_5489_(ServerLevel level) {
        // Keeps the same coordinates; the game works out a portal-based destination, scaled
        // between dimensions such as the Nether.
        this.m_8999_(level, this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
        return this;
    }

    @Override
    public boolean m_5833_() {
        return this.f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    @Override
    public boolean m_7500_() {
        return this.f_8941_.m_9290_() == GameType.CREATIVE;
    }

    public boolean m_143403_(GameType gameMode) {
        // Only the mode changes here; the game also posts Forge's game mode change event, updates
        // abilities and tells the clients.
        return this.f_8941_.m_143473_(gameMode);
    }

    /** A player looking through another entity's eyes goes where it goes; when it is gone, the view comes back. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.camera == this) return;
        if (this.camera.m_6084_()) {
            this.m_7678_(this.camera.m_20185_(), this.camera.m_20186_(), this.camera.m_20189_(), this.camera.m_146908_(), this.camera.m_146909_());
        } else {
            this.m_9213_(this);
        }
    }

    public Entity m_8954_() {
        return this.camera;
    }

    public void m_9213_(Entity camera) {
        this.camera = camera == null ? this : camera;
    }

    public ResourceKey<Level> m_8963_() {
        return this.respawnDimension;
    }

    public BlockPos m_8961_() {
        return this.respawnPosition;
    }

    /** A system line goes to the player's connection (the chat, or the action bar when actionBar). */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (this.f_8906_ != null) this.f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    @Override
    public void m_213846_(Component message) {
        this.m_5661_(message, false);
    }

    public PlayerAdvancements m_8960_() {
        return ServerAdvancementManager.get().getPlayerAdvancements(this);
    }
}
