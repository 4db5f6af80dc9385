// Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime, which no
// registry serves): the interface the generated bindings pass around. The app's layouts use no
// binding adapters, so it declares no getters.
package androidx.databinding;

public interface DataBindingComponent {
}
