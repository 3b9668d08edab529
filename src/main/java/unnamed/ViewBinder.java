/*
 * Binds one data item of type T onto a view of type V.
 */
package unnamed;

import android.view.View;

public interface ViewBinder<T, V extends View> {

    void bind(T data, V view);
}
