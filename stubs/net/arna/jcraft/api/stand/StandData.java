// Stand-in for JCraft (net.arna.jcraft.api.stand.StandData): a stand's data-pack data, kept plain.
package net.arna.jcraft.api.stand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class StandData {
    public static final Codec<StandData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("evolution", false).forGetter(StandData::isEvolution),
            Codec.FLOAT.optionalFieldOf("idle_distance", Builder.IDLE_DISTANCE).forGetter(StandData::getIdleDistance),
            Codec.FLOAT.optionalFieldOf("idle_rotation", 0.0F).forGetter(StandData::getIdleRotation),
            StandInfo.CODEC.optionalFieldOf("info", null).forGetter(StandData::getInfo),
            SummonData.CODEC.optionalFieldOf("summon_data", SummonData.of(null)).forGetter(StandData::getSummonData)
    ).apply(i, StandData::new));

    private final boolean evolution;
    private final float idleDistance;
    private final float idleRotation;
    private final StandInfo info;
    private final SummonData summonData;

    private StandData(boolean evolution, float idleDistance, float idleRotation, StandInfo info, SummonData summonData) {
        this.evolution = evolution;
        this.idleDistance = idleDistance;
        this.idleRotation = idleRotation;
        this.info = info;
        this.summonData = summonData;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isEvolution() {
        return evolution;
    }

    public float getIdleDistance() {
        return idleDistance;
    }

    public float getIdleRotation() {
        return idleRotation;
    }

    public StandInfo getInfo() {
        return info;
    }

    public SummonData getSummonData() {
        return summonData;
    }

    public static final class Builder {
        static final float IDLE_DISTANCE = 1.0F;
        private boolean evolution;
        private float idleRotation;
        private StandInfo info;
        private SummonData summonData = SummonData.of(null);

        public Builder evolution(boolean evolution) {
            this.evolution = evolution;
            return this;
        }

        public Builder idleRotation(float idleRotation) {
            this.idleRotation = idleRotation;
            return this;
        }

        public Builder info(StandInfo info) {
            this.info = info;
            return this;
        }

        public Builder summonData(SummonData summonData) {
            this.summonData = summonData;
            return this;
        }

        public StandData build() {
            return new StandData(evolution, IDLE_DISTANCE, idleRotation, info, summonData);
        }
    }
}
