/*
 * Holds the one required Date argument, "dataTecniche", that the techniques screen receives
 * through navigation. fromBundle rebuilds it from an incoming Bundle and rejects a missing or null
 * date, and toBundle writes it back out. Builder creates or edits an instance by hand before build
 * copies its map into a new tecnicheArgs. equals and hashCode depend only on the date.
 */
package org.godotengine.ACDTools;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class tecnicheArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; instances made by fromBundle or build always hold a non-null
     * Date under "dataTecniche".
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used by fromBundle, which fills the map itself.
     */
    private tecnicheArgs() {
    }

    private tecnicheArgs(HashMap argumentsMap) {
        // Copies the builder's entries, so later builder changes do not reach the built instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static tecnicheArgs fromBundle(@NonNull Bundle bundle) {
        tecnicheArgs __result = new tecnicheArgs();
        // Sets the class loader the Bundle uses when it unpacks stored values, such as the
        // serialized Date.
        bundle.setClassLoader(tecnicheArgs.class.getClassLoader());
        if (bundle.containsKey("dataTecniche")) {
            // Always true for Date, since it is Serializable, so the UnsupportedOperationException
            // branch is not reached.
            if (Parcelable.class.isAssignableFrom(Date.class) || Serializable.class.isAssignableFrom(Date.class)) {
                // The cast throws ClassCastException if the key holds something other than a Date.
                Date dataTecniche = (Date) bundle.get("dataTecniche");
                if (dataTecniche == null) {
                    throw new IllegalArgumentException("Argument \"dataTecniche\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("dataTecniche", dataTecniche);
            } else {
                throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A bundle without the key fails here, because the argument has no default value.
            throw new IllegalArgumentException("Required argument \"dataTecniche\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Date getDataTecniche() {
        return (Date) arguments.get("dataTecniche");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __outBundle = new Bundle();
        if (arguments.containsKey("dataTecniche")) {
            Date dataTecniche = (Date) arguments.get("dataTecniche");
            // The stored date is never null and Date is not Parcelable, so it goes out through
            // putSerializable.
            if (Parcelable.class.isAssignableFrom(Date.class) || dataTecniche == null) {
                __outBundle.putParcelable("dataTecniche", (Parcelable) Parcelable.class.cast(dataTecniche));
            } else if (Serializable.class.isAssignableFrom(Date.class)) {
                __outBundle.putSerializable("dataTecniche", (Serializable) Serializable.class.cast(dataTecniche));
            } else {
                throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __outBundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        tecnicheArgs that = (tecnicheArgs) object;
        if (arguments.containsKey("dataTecniche") != that.arguments.containsKey("dataTecniche")) {
            return false;
        }
        if (getDataTecniche() != null ? !getDataTecniche().equals(that.getDataTecniche()) : that.getDataTecniche() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Equals 31 plus the date's hash, for example 1031 for a date at 1000 ms; unlike the
        // direction classes, no action id is mixed in.
        result = 31 * result + (getDataTecniche() != null ? getDataTecniche().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "tecnicheArgs{"
                + "dataTecniche=" + getDataTecniche()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Starts a builder with the required date and refuses null.
         */
        public Builder(@NonNull Date dataTecniche) {
            if (dataTecniche == null) {
                throw new IllegalArgumentException("Argument \"dataTecniche\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataTecniche", dataTecniche);
        }

        public Builder(@NonNull tecnicheArgs original) {
            // Copies the entry map of an existing instance so it can be edited without changing
            // the original.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public tecnicheArgs build() {
            tecnicheArgs result = new tecnicheArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setDataTecniche(@NonNull Date dataTecniche) {
            if (dataTecniche == null) {
                throw new IllegalArgumentException("Argument \"dataTecniche\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataTecniche", dataTecniche);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Date getDataTecniche() {
            return (Date) arguments.get("dataTecniche");
        }
    }
}
