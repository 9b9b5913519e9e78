package android.databinding;

/**
 * What the data-binding compiler writes into each app: the runtime only uses it as a type, and
 * this app binds no adapters through it.
 */
public interface DataBindingComponent {
}
