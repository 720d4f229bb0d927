// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding), which no registry
// here serves: the app's hand-written bindings take it and pass it on.
package androidx.databinding;

public interface DataBindingComponent {
}
