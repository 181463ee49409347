// Stand-in for the player library's (b7..f7) tracking command ViewModel.
package d7;

import androidx.lifecycle.ViewModel;

public class a_2 extends ViewModel {
}
