// Stand-in for Minecraft 1.20.1 (net.minecraft.util.RandomSource): a plain java.util.Random behind the interface.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    static RandomSource m_216335_(long seed) {
        return new Simple(new Random(seed));
    }

    int m_188503_(int bound);

    long m_188505_();

    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    final class Simple implements RandomSource {
        private final Random random;

        private Simple(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long m_188505_() {
            return random.nextLong();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

    }
}
