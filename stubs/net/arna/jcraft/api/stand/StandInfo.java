// Stand-in for JCraft (net.arna.jcraft.api.stand.StandInfo): a stand's display texts, kept plain.
package net.arna.jcraft.api.stand;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class StandInfo {
    // A text is written as its translation key (a plain text as itself) and read back as a translatable text.
    private static final Codec<Component> TEXT = Codec.STRING.xmap(Component::m_237115_,
            c -> c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString());
    static final Codec<StandInfo> CODEC = RecordCodecBuilder.create(i -> i.group(
            TEXT.optionalFieldOf("name", null).forGetter(info -> info.name),
            TEXT.optionalFieldOf("free_space", null).forGetter(info -> info.freeSpace)
    ).apply(i, StandInfo::new));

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
