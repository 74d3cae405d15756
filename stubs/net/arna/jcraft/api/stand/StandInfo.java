// Stand-in for JCraft (net.arna.jcraft.api.stand.StandInfo): a stand's display texts, kept plain.
package net.arna.jcraft.api.stand;

import net.minecraft.network.chat.Component;

public final class StandInfo {
    private final Component name;
    private final Component freeSpace;

    private StandInfo(Component name, Component freeSpace) {
        this.name = name;
        this.freeSpace = freeSpace;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getName() {
        return name;
    }

    public static final class Builder {
        private Component name;
        private Component freeSpace;

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder freeSpace(Component freeSpace) {
            this.freeSpace = freeSpace;
            return this;
        }

        public StandInfo build() {
            return new StandInfo(name, freeSpace);
        }
    }
}
