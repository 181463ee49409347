// Stand-in for the player library's (b7..f7) player command: a component and its ViewModel, started with the player.
package c7;

import androidx.lifecycle.ViewModel;

public class a_2<A extends a_2.Component<VM>, VM extends ViewModel> {
    private final A component;
    private final VM viewModel;

    public a_2(A component, VM viewModel) {
        this.component = component;
        this.viewModel = viewModel;
    }

    public void start() {
        component.viewModel = viewModel;
    }

    public abstract static class Component<VM> {
        protected VM viewModel;
    }
}
