// Stand-in for JCraft (net.arna.jcraft.common.component.impl.living.CommonStandComponentImpl): the stored stand component, kept plain.
package net.arna.jcraft.common.component.impl.living;

import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;

import org.jetbrains.annotations.Nullable;

public class CommonStandComponentImpl implements CommonStandComponent {
    @Nullable
    private StandType type;
    private int skin;
    @Nullable
    private StandEntity<?, ?> stand;
    private boolean tagged;

    @Override
    @Nullable
    public StandType getType() {
        return type;
    }

    @Override
    public int getSkin() {
        return skin;
    }

    @Override
    public void setTypeAndSkin(@Nullable StandType type, int skin, boolean loading) {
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
