/*
 * The app's data-binding component, in the form the data-binding compiler generates it. The
 * layouts use no instance binding adapters, so it declares no getters; the binding classes only
 * pass it through to ViewDataBinding.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
