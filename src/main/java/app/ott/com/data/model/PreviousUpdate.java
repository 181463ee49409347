package app.ott.com.data.model;

import androidx.room.Entity;

// The snapshot of last updates taken before the newest fetch.
@Entity
public class PreviousUpdate extends LastUpdateModel {
}
