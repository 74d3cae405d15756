// Stand-in for JCraft (net.arna.jcraft.common.component.impl.living.CommonStandComponentImpl): the stored stand component, kept plain.
package net.arna.jcraft.common.component.impl.living;

import java.lang.ref.WeakReference;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public class CommonStandComponentImpl implements CommonStandComponent {
    @Nullable
    private StandType type;
    private int skin;
    @Nullable
    private StandEntity<?, ?> stand;
    private boolean tagged;
    // Weak: the components are kept in a weak map keyed by their owner.
    private final WeakReference<LivingEntity> owner;

    public CommonStandComponentImpl(LivingEntity owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    @Nullable
    public StandType getType() {
        return type;
    }

    @Override
    public int getSkin() {
        return skin;
    }

    // A Standless owner keeps its stand type until the effect wears off (loading a saved type always takes).
    @Override
    public void setTypeAndSkin(@Nullable StandType type, int skin, boolean loading) {
        LivingEntity entity = owner.get();
        if (!loading && entity != null && entity.m_21023_(JStatusRegistry.STANDLESS.get())) return;
        this.type = type;
        this.skin = skin;
    }

    @Override
    @Nullable
    public StandEntity<?, ?> getStand() {
        return stand;
    }

    @Override
    public void setStand(@Nullable StandEntity<?, ?> stand) {
        this.stand = stand;
    }

    @Override
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }
}
