package net.evrarex.scr.client;

import java.util.UUID;

import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.arna.jcraft.client.renderer.entity.layer.AbstractRenderLayer;
import net.arna.jcraft.client.renderer.entity.stands.StandEntityRenderer;
import net.evrarex.scr.SCRMod;
import net.evrarex.scr.stand.SilverChariotRequiemEntity;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Contorno claro de SCR: vuelve a dibujar el modelo con la textura de contorno a
 * luz completa. Se omite en el Stand propio en primera persona y con la
 * propiedad scr.autotest.noGlow.
 */
public class SCRGlowLayer<T extends Entity> extends AbstractRenderLayer<T> {
    /**
     * Outline texture drawn over the model in a second pass.
     */
    private static final ResourceLocation GLOW = SCRMod.id("textures/entity/silver_chariot_requiem_outline.png");

    /** Stand propio con alpha aplicable y sin estar de guardia. */
    private static boolean isOwnFirstPerson(SilverChariotRequiemEntity stand) {
        return StandEntityRenderer.shouldApplyAlpha(stand) && !stand.isGuardian();
    }

    /** Propio en 1ª persona, sin descansar ni bloquear. */
    static boolean isOwnFirstPersonAttack(SilverChariotRequiemEntity stand) {
        return isOwnFirstPerson(stand) && !stand.isResting() && !stand.m_21254_();
    }

    /** Propio en 1ª persona fuera de ataque y con alpha baja (< 0.95). */
    static boolean isOwnFirstPersonClose(SilverChariotRequiemEntity stand) {
        // Never true together with isOwnFirstPersonAttack. Alpha is sampled at partial tick 1.0.
        return isOwnFirstPerson(stand) && !isOwnFirstPersonAttack(stand)
                && StandEntityRenderer.getAlpha(stand, 1.0F) < 0.95F;
    }

    public void render(AzRendererPipelineContext<UUID, T> pc) {
        // The property is read every frame, so setting it at runtime takes effect immediately.
        if (Boolean.getBoolean("scr.autotest.noGlow")) {
            return;
        }

        // Stand propio en 1ª persona: sin glow.
        if (pc.animatable() instanceof SilverChariotRequiemEntity stand && isOwnFirstPerson(stand)) {
            return;
        }

        // The vertex consumer must come from this same render type, or the outline vertices land
        // in another buffer.
        RenderType glow = RenderType.m_110488_(GLOW);

        pc.setRenderType(glow);
        pc.setVertexConsumer(pc.multiBufferSource().m_6299_(glow));
        // 15728880 packs block light 15 and sky light 15.
        pc.setPackedLight(15728880); // luz completa → el contorno se ve siempre
        // White at alpha 1 replaces the tint and alpha left by the main pass, so stand fading does
        // not dim the outline.
        pc.setRed(1.0F);
        pc.setGreen(1.0F);
        pc.setBlue(1.0F);
        pc.setAlpha(1.0F);
        pc.rendererPipeline().reRender(pc);
    }
}
