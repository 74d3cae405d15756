// Stand-in for JCraft (net.arna.jcraft.api.component.living.CommonStandComponent): a living entity's stand type, skin and summoned stand, kept plain.
package net.arna.jcraft.api.component.living;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;

import org.jetbrains.annotations.Nullable;

public interface CommonStandComponent {
    @Nullable
    StandType getType();

    int getSkin();

    void setTypeAndSkin(@Nullable StandType type, int skin, boolean loading);

    @Nullable
    StandEntity<?, ?> getStand();

    void setStand(@Nullable StandEntity<?, ?> stand);

    void setTagged(boolean tagged);
}
