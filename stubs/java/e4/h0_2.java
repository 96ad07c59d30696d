package e4;

import java.util.AbstractList;

/*
 * Stands in for the Guava ImmutableList that Media3/ExoPlayer (renderer, no audio device) uses:
 * RegularImmutableList, an unmodifiable list over an array; f is the empty list.
 */
public final class h0_2<E> extends AbstractList<E>
{
    public static final h0_2<Object> f = new h0_2<>(new Object[0]);

    private final Object[] array;

    h0_2(Object[] array)
    {
        this.array = array;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index)
    {
        return (E) this.array[index];
    }

    @Override
    public int size()
    {
        return this.array.length;
    }
}
