// Stand-in for Minecraft 1.21.1's DoubleBlockCombiner: only what this project calls.
package net.minecraft.world.level.block;

public class DoubleBlockCombiner {
    public enum BlockType { SINGLE, FIRST, SECOND }

    public interface Combiner<S, T> {
        T acceptDouble(S first, S second);
        T acceptSingle(S single);
        T acceptNone();
    }

    public interface NeighborCombineResult<S> {
        <T> T apply(Combiner<? super S, T> combiner);
    }

    public static final class Double<S> implements NeighborCombineResult<S> {
        private final S first;
        private final S second;
        public Double(S first, S second) { this.first = first; this.second = second; }
        @Override public <T> T apply(Combiner<? super S, T> combiner) { return combiner.acceptDouble(first, second); }
    }

    public static final class Single<S> implements NeighborCombineResult<S> {
        private final S single;
        public Single(S single) { this.single = single; }
        @Override public <T> T apply(Combiner<? super S, T> combiner) { return combiner.acceptSingle(single); }
    }
}
