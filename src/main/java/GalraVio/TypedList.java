package GalraVio;

/**
 * A typed list over TypedListBase's items.
 */
class TypedList<T> extends TypedListBase {

    public int count() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) items.get(index);
    }

    @SuppressWarnings("unchecked")
    public void add(T item) {
        items.add(item);
    }
}
