package internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * Play Billing's immutable list (a shaded ImmutableList): a fixed copy of the elements it is
 * made from.
 */
public final class ProductList<E> extends AbstractList<E> implements RandomAccess {
    private final ArrayList<E> elements;

    private ProductList(Collection<? extends E> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public static <E> ProductList<E> copyOf(Collection<? extends E> elements) {
        for (E element : elements) {
            if (element == null) {
                throw new NullPointerException("ProductList holds no null element");
            }
        }
        return new ProductList<>(elements);
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public RecordListIterator<E> listIterator(int index) {
        return new RecordListIterator<>(this, index);
    }
}
