// Stand-in for JCraft (net.arna.jcraft.api.attack.MoveMap): the moves of a move set by MoveClass, kept plain.
package net.arna.jcraft.api.attack;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.arna.jcraft.api.JRegistries;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class MoveMap<A extends IAttacker<? extends A, S>, S extends Enum<S>> {
    private final Multimap<MoveClass, Entry<A, S>> entries = ArrayListMultimap.create();

    public Entry<A, S> register(MoveClass moveClass, AbstractMove<?, A> move, S state) {
        Entry<A, S> entry = new Entry<>(move, state, null, null, false);
        entries.put(moveClass, entry);
        return entry;
    }

    public Entry<A, S> registerImmediate(MoveClass moveClass, AbstractMove<?, A> move, S state) {
        Entry<A, S> entry = new Entry<>(move, state, null, null, true);
        entries.put(moveClass, entry);
        return entry;
    }

    public Multimap<MoveClass, Entry<A, S>> getEntries() {
        return entries;
    }

    public static class Entry<A extends IAttacker<? extends A, S>, S extends Enum<S>> {
        private final AbstractMove<?, A> move;
        private final S state;
        private S crouchingState;
        private S followupState;
        private final boolean immediate;

        public Entry(AbstractMove<?, A> move, S state, @Nullable S crouchingState, @Nullable S followupState, boolean immediate) {
            this.move = move;
            this.state = state;
            this.crouchingState = crouchingState;
            this.followupState = followupState;
            this.immediate = immediate;
        }

        public AbstractMove<?, A> getMove() {
            return move;
        }

        public S getState() {
            return state;
        }

        @Nullable
        public S getCrouchingState() {
            return crouchingState;
        }

        @Nullable
        public S getFollowupState() {
            return followupState;
        }

        public boolean isImmediate() {
            return immediate;
        }

        public Entry<A, S> withCrouchingVariant(S crouchingState) {
            this.crouchingState = crouchingState;
            return this;
        }

        public Entry<A, S> withFollowup(S followupState) {
            this.followupState = followupState;
            return this;
        }

        public static <A extends IAttacker<? extends A, S>, S extends Enum<S>> Codec<Entry<A, S>> codecFor(Class<S> stateClass) {
            Codec<S> states = Codec.STRING.xmap(name -> Enum.valueOf(stateClass, name), Enum::name);
            Codec<AbstractMove<?, A>> moves = new MoveCodec<>();
            return RecordCodecBuilder.create(i -> i.group(
                    moves.fieldOf("move").forGetter(Entry::getMove),
                    states.fieldOf("state").forGetter(Entry::getState),
                    states.optionalFieldOf("crouching_state", null).forGetter(Entry::getCrouchingState),
                    states.optionalFieldOf("followup_state", null).forGetter(Entry::getFollowupState),
                    Codec.BOOL.optionalFieldOf("immediate", false).forGetter(Entry::isImmediate)
            ).apply(i, Entry::new));
        }
    }

    // Writes a move as its type's id, its type's codec and its crouching variant; reads it back through the move type registry.
    private static final class MoveCodec<A extends IAttacker<? extends A, ?>> implements Codec<AbstractMove<?, A>> {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<T> encode(AbstractMove<?, A> input, DynamicOps<T> ops, T prefix) {
            ResourceLocation type = types().m_7981_(input.getMoveType());
            if (type == null) return DataResult.error(() -> "Unregistered move type of " + input);
            DataResult<T> move = ((Codec) input.getMoveType().getCodec()).encode(input, ops, prefix);
            move = move.flatMap(map -> ops.mergeToMap(map, "type", ops.createString(type.toString())));
            AbstractMove<?, A> crouching = input.getCrouchingVariant();
            if (crouching == null) return move;
            return move.flatMap(map -> encodeStart(ops, crouching).flatMap(variant -> ops.mergeToMap(map, "crouching_variant", variant)));
        }

        @Override
        public <T> DataResult<Pair<AbstractMove<?, A>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<AbstractMove<?, A>> move = ops.get(input, "type").flatMap(ops::getStringValue).flatMap(id -> {
                MoveType<?> type = types().m_7745_(new ResourceLocation(id));
                if (type == null) return DataResult.error(() -> "Unknown move type " + id);
                return type.<AbstractMove<?, A>>cast().getCodec().parse(ops, input);
            });
            DataResult<T> crouching = ops.get(input, "crouching_variant");
            if (!crouching.isError()) move = move.flatMap(m -> crouching.flatMap(c -> parse(ops, c)).map(m::withCrouchingVariant));
            return move.map(m -> Pair.of(m, input));
        }

        private static Registry<MoveType<?>> types() {
            return BuiltInRegistries.registry(JRegistries.MOVE_TYPE_REGISTRY_KEY);
        }
    }
}
