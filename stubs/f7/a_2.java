// Stand-in for the player library's (b7..f7) edit-tracks command ViewModel.
package f7;

import androidx.lifecycle.ViewModel;

public class a_2 extends ViewModel {
}
