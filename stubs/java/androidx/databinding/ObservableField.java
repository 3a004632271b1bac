/*
 * Replacement for androidx.databinding's ObservableField (databinding-runtime is not served): the members
 * the code calls.
 */
package androidx.databinding;

public class ObservableField<T> {

    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
