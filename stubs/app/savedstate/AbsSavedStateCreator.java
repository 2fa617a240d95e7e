// Stand-in for the R8-merged Parcelable creator of androidx.customview's AbsSavedState, used as
// app.savedstate.AbsSavedState.CREATOR (mode 3): a state written without a superclass state reads
// back as AbsSavedState.EMPTY_STATE.
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

public final class AbsSavedStateCreator implements Parcelable.ClassLoaderCreator<AbsSavedState> {
    public AbsSavedStateCreator(int mode) {
    }

    @Override
    public AbsSavedState createFromParcel(Parcel in, ClassLoader loader) {
        if (in.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return AbsSavedState.EMPTY_STATE;
    }

    @Override
    public AbsSavedState createFromParcel(Parcel in) {
        return createFromParcel(in, null);
    }

    @Override
    public AbsSavedState[] newArray(int size) {
        return new AbsSavedState[size];
    }
}
