/*
 * Checks the mod's renderers by rendering frames and counting vertices per render type,
 * render-type requests, recorded item-render calls and GUI calls. Each test starts the player at a
 * fixed spot with zero rotation. Stands are set up through the JCraft stand component and removed
 * again at the end. Scene-driven checks wait on the client copy of an entity rather than the
 * server one, because that copy is what the renderer draws. Camera mode and the shadow switch are
 * shared, so both are restored.
 */
package net.evrarex.scr.client;

import java.util.List;

import mod.azure.azurelib.animation.AzAnimatorAccessor;
import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.registry.JStandTypeRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.scr.SCRConfig;
import net.evrarex.scr.boss.RequiemBossEntity;
import net.evrarex.scr.entity.EvolvingChariotEntity;
import net.evrarex.scr.entity.LightOrbEntity;
import net.evrarex.scr.registry.SCREntityTypes;
import net.evrarex.scr.registry.SCRItems;
import net.evrarex.scr.registry.SCRStandTypes;
import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.StandInClient;
import net.minecraft.server.StandInGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's renderers as the client draws its level each frame. */
class SCRRenderersTest extends ClientTestBase {
    @BeforeEach
    void place() {
        // Stands the player at x 0, z 200 on the surface facing rotation zero, so the later
        // entities at z 203 to 230 are placed relative to this spot.
        p.m_7678_(0, StandInGame.FLAT_SURFACE, 200, 0, 0);
        game.tick(1);
    }

    @AfterEach
    void restore() {
        mc.f_91066_.setCameraType(CameraType.FIRST_PERSON);
    }

    /**
     * Sums vertices over every buffer whose render type has this name.
     */
    private static long vertices(StandInClient.Frame frame, String type) {
        return frame.buffers().buffers.entrySet().stream().filter(b -> b.getKey().name().equals(type))
                .mapToLong(b -> b.getValue().vertices.size()).sum();
    }

    private static StandEntity<?, ?> summon(ServerPlayer user, StandType type) {
        // Skin 0; the final flag is passed as false here and as true when clearing in dismiss.
        JComponentPlatformUtils.getStandComponent(user).setTypeAndSkin(type, 0, false);
        return JCraft.summon(user.m_9236_(), user);
    }

    private static void dismiss(ServerPlayer user) {
        StandEntity<?, ?> stand = JComponentPlatformUtils.getStandComponent(user).getStand();
        // A player may have a stand type set and no summoned stand.
        if (stand != null) stand.desummon(false);
        JComponentPlatformUtils.getStandComponent(user).setTypeAndSkin(null, 0, true);
    }

    /**
     * Ticks one at a time until the client copy's scene time reaches the target, so that each
     * check lands in the intended phase of the scene.
     */
    private void tickUntil(Entity clientCopy, float sceneTime) {
        while (((EvolvingChariotEntity) clientCopy).sceneTime(0) < sceneTime) game.tick(1);
    }

    @Test
    void theEvolutionSceneFliesTheArrowThenShinesAndFlashesTheScreen() {
        summon(p, JStandTypeRegistry.SILVER_CHARIOT.get());
        ItemStack arrow = new ItemStack(SCRItems.REQUIEM_ARROW.get());
        p.m_21008_(InteractionHand.MAIN_HAND, arrow);
        // Using the Requiem arrow on a summoned Silver Chariot is what starts the evolution scene.
        p.f_8941_.m_6261_(p, p.m_9236_(), arrow, InteractionHand.MAIN_HAND);
        game.tick(1);
        // The scene entity is found on the server within 5 blocks of the player, then fetched on
        // the client by its id.
        Entity scene = mc.f_91073_.m_6815_(p.m_284548_().m_45976_(EvolvingChariotEntity.class, p.m_20191_().m_82400_(5)).get(0).m_19879_());
        ItemRenderer items = mc.m_91291_();

        tickUntil(scene, 10);
        // The call log is cleared so that only this frame's item renders are counted.
        items.calls.clear();
        game.renderFrame(0);
        List<ItemRenderer.Call> flying = items.calls.stream().filter(c -> c.stack().m_150930_(SCRItems.REQUIEM_ARROW.get())).toList();
        // Exactly one arrow render shows that the flying arrow is drawn once per frame.
        assertEquals(1, flying.size());
        assertNotEquals(ModelManager.MISSING, flying.get(0).model(), "the 3D arrow model");

        tickUntil(scene, 90);
        StandInClient.Frame shining = game.renderFrame(0);
        assertTrue(vertices(shining, "lightning") > 0);
        assertTrue(shining.gui().calls.stream().anyMatch(c -> c.op().equals("fill")
                && c.args().subList(0, 4).equals(List.of(0, 0, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_()))), "the flash");

        tickUntil(scene, EvolvingChariotEntity.FINISH + 1);
        assertEquals(0, vertices(game.renderFrame(0), "lightning"));
        // Lets the fade finish before the stand is dismissed.
        game.tick(EvolvingChariotEntity.FADE + 2);
        dismiss(p);
    }

    @Test
    void requiemCastsItsShadowAndGlowButNotOnItsOwnUserInFirstPerson() {
        // A second Requiem user 3 blocks east and 3 south lets the test tell this player's stand
        // from another's.
        ServerPlayer other = game.join("Bystander");
        other.m_7678_(3, StandInGame.FLAT_SURFACE, 203, 0, 0);
        summon(other, SCRStandTypes.SILVER_CHARIOT_REQUIEM.get());
        summon(p, SCRStandTypes.SILVER_CHARIOT_REQUIEM.get());
        game.tick(3);
        StandInClient.Frame frame = game.renderFrame(0);
        // Each stand's shadow is a quad of 4 vertices, so two shadows give at least 8.
        assertTrue(vertices(frame, "entity_shadow") >= 8, "two shadow quads");
        // In first person only the other stand requests the eyes layer; this player's own stand
        // does not.
        assertEquals(1, frame.buffers().requests.stream().filter(t -> t.name().equals("eyes")).count());

        mc.f_91066_.setCameraType(CameraType.THIRD_PERSON_BACK);
        // In third person the player's own stand glows too, making two requests.
        assertEquals(2, game.renderFrame(0).buffers().requests.stream().filter(t -> t.name().equals("eyes")).count());

        SCRConfig.STAND_SHADOW.set(false);
        try {
            assertEquals(0, vertices(game.renderFrame(0), "entity_shadow"));
        } finally {
            SCRConfig.STAND_SHADOW.set(true);
        }
        dismiss(p);
        dismiss(other);
        game.leave(other);
    }

    @Test
    void onlyTheOwnerSeesHisOrbAndDiavoloIsUnseenWhileSkipping() {
        ServerPlayer other = game.join("OrbKeeper");
        RequiemBossEntity boss = SCREntityTypes.REQUIEM_BOSS.get().m_20615_(p.m_9236_());
        boss.m_6034_(0, StandInGame.FLAT_SURFACE, 230);
        p.m_9236_().m_7967_(boss);
        // Two orbs on the same boss, one owned by this player and one by the second player.
        LightOrbEntity mine = LightOrbEntity.create(p.m_284548_(), p, boss);
        LightOrbEntity theirs = LightOrbEntity.create(p.m_284548_(), other, boss);
        Entity diavolo = SCREntityTypes.DIAVOLO.get().m_20615_(p.m_9236_());
        diavolo.m_6034_(2, StandInGame.FLAT_SURFACE, 204);
        p.m_9236_().m_7967_(diavolo);
        game.tick(2);
        List<Integer> drawn = game.renderFrame(0).entities().stream().map(Entity::m_19879_).toList();
        assertTrue(drawn.contains(mine.m_19879_()));
        // The orb owned by the second player is not drawn for this player.
        assertFalse(drawn.contains(theirs.m_19879_()));
        assertTrue(drawn.contains(diavolo.m_19879_()));

        // Diavolo's translucent vertices are counted while he is visible, as a baseline for the
        // next check.
        long seen = vertices(game.renderFrame(0), "entity_translucent");
        diavolo.m_6842_(true);
        game.tick(1);
        // After the call with true, Diavolo's state is the one the assertion calls skipping time,
        // and fewer translucent vertices are drawn.
        assertTrue(vertices(game.renderFrame(0), "entity_translucent") < seen, "no Diavolo while he skips time");
        for (Entity e : List.of(boss, mine, theirs, diavolo)) e.m_146870_();
        game.leave(other);
    }

    @Test
    void theWanderingRequiemHoldsTheArrowAndTheDyingBossCrumblesBoneByBone() {
        // The wandering Requiem and the boss are spawned 4 blocks apart, 6 blocks south of the
        // player.
        Entity wandering = SCREntityTypes.WANDERING_REQUIEM.get().m_20615_(p.m_9236_());
        wandering.m_6034_(0, StandInGame.FLAT_SURFACE, 206);
        p.m_9236_().m_7967_(wandering);
        RequiemBossEntity boss = SCREntityTypes.REQUIEM_BOSS.get().m_20615_(p.m_9236_());
        boss.m_6034_(4, StandInGame.FLAT_SURFACE, 206);
        p.m_9236_().m_7967_(boss);
        game.tick(2);
        // The call log is cleared so that only the next frame's item renders count.
        mc.m_91291_().calls.clear();
        game.renderFrame(0);
        assertTrue(mc.m_91291_().calls.stream().anyMatch(c -> c.stack().m_150930_(SCRItems.REQUIEM_ARROW.get())
                && c.model() != ModelManager.MISSING), "the arrow in the wandering Requiem's hand");

        boss.m_21153_(0);
        // Waits on the client copy, whose counter drives the crumbling.
        Entity dying = mc.f_91073_.m_6815_(boss.m_19879_());
        while (((RequiemBossEntity) dying).f_20919_ < 40) game.tick(1);
        game.renderFrame(0);
        // Reads the bones the renderer last used for the dying boss.
        var bones = AzAnimatorAccessor.getOrNull(dying).context().boneCache().getBakedModel();
        assertTrue(bones.getBoneOrNull("leaf").isHidden() && bones.getBoneOrNull("armLeft").isHidden());
        // At this counter value the leaf and left arm are hidden while the head and body still
        // show.
        assertFalse(bones.getBoneOrNull("head").isHidden() || bones.getBoneOrNull("body").isHidden());
        wandering.m_146870_();
        boss.m_146870_();
    }
}
