/*
 * Generic single callback that passes each new value of type T.
 */
package talbenia;

public interface ValueListener<T> {
    void onValueChanged(T value);
}
