package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe base {@link android.os.Parcelable} che conserva lo stato della superclasse.
 */
public abstract class AbsSavedState implements Parcelable {
    
    /**
     * Segnaposto usato al posto di uno stato della superclasse assente.
     */
    public static final EmptyState EMPTY_STATE = new EmptyState();
    /**
     * Null when built with EMPTY_STATE or with the no-argument constructor.
     */
    public final Parcelable superState;

    public static final Parcelable.Creator<AbsSavedState> CREATOR = new AbsSavedStateCreator(3);

    public AbsSavedState() {
        superState = null;
    }

    /**
     * Null is rejected. EMPTY_STATE is stored as null so it is never written into a parcel.
     */
    public AbsSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    /**
     * Utilizzato quando si estraggono i dati dal Parcel.
     */
    public AbsSavedState(Parcel in, ClassLoader loader) {
        // A null read back becomes EMPTY_STATE, so a written-and-read object holds EMPTY_STATE
        // where the original held null.
        Parcelable superState = in.readParcelable(loader);
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        // Zero: no special contents such as file descriptors.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *     May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
    
}
