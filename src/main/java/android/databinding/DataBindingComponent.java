package android.databinding;

/**
 * The app's binding component: the layouts declare no binding adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
