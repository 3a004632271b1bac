/*
 * Replacement for androidx.databinding's ObservableArrayList (databinding-runtime is not served): a list
 * that tells its callbacks of the items added and removed.
 */
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Only add(T) and remove(int) notify callbacks here; androidx's class also notifies on addAll,
 * indexed add, set, clear and remove(Object).
 */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {

    private final List<OnListChangedCallback> callbacks = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.remove(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean add(T item) {
        super.add(item);
        for (OnListChangedCallback callback : callbacks) {
            callback.onItemRangeInserted(this, size() - 1, 1);
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T remove(int index) {
        T item = super.remove(index);
        for (OnListChangedCallback callback : callbacks) {
            callback.onItemRangeRemoved(this, index, 1);
        }
        return item;
    }
}
