// Stand-in for the player library's (b7..f7) progress command ViewModel.
package e7;

import androidx.lifecycle.ViewModel;

public class a_2 extends ViewModel {
}
