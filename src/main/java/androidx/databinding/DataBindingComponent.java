package androidx.databinding;

/**
 * The component passed to bindings for their binding adapters. The data-binding compiler writes this
 * interface in each app; this app's layouts use no instance binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
