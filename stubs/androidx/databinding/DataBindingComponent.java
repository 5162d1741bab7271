// Stand-in for the Android data-binding runtime (androidx.databinding:databinding-runtime), which
// no registry here serves: only the members this app calls.
package androidx.databinding;

/**
 * Passed through inflate and bind to the bindings. The app defines no binding adapters, so it
 * carries nothing.
 */
public interface DataBindingComponent {
}
