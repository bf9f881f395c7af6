/*
 * Builds the navigation actions that leave the statistics container for the meditation or
 * technique screens, each carrying one required Date. The static factory methods create an action
 * object that keeps the date in a private map. The navigation library then asks it for getActionId
 * and getArguments to pick the destination and fill its arguments Bundle. Both action classes
 * reject a null date in their constructor and setter, so the map always holds a non-null Date
 * under its key. equals and hashCode compare the date and action id, so two actions for the same
 * date count as equal.
 */
package org.godotengine.ACDTools;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class statistiche_containerDirections {
    /**
     * Private so the class is only used through its static factory methods.
     */
    private statistiche_containerDirections() {
    }

    @NonNull
    public static ActionStatisticheContainerToMeditazioni actionStatisticheContainerToMeditazioni(@NonNull Date dataMeditazioni) {
        return new ActionStatisticheContainerToMeditazioni(dataMeditazioni);
    }

    @NonNull
    public static ActionStatisticheContainerToTecniche actionStatisticheContainerToTecniche(@NonNull Date dataTecniche) {
        return new ActionStatisticheContainerToTecniche(dataTecniche);
    }

    public static class ActionStatisticheContainerToMeditazioni implements NavDirections {
        /**
         * Raw map keyed by argument name; its only entry is "dataMeditazioni", put by the
         * constructor and replaced by the setter.
         */
        private final HashMap arguments = new HashMap();

        private ActionStatisticheContainerToMeditazioni(@NonNull Date dataMeditazioni) {
            if (dataMeditazioni == null) {
                throw new IllegalArgumentException("Argument \"dataMeditazioni\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataMeditazioni", dataMeditazioni);
        }

        @NonNull
        public ActionStatisticheContainerToMeditazioni setDataMeditazioni(@NonNull Date dataMeditazioni) {
            if (dataMeditazioni == null) {
                throw new IllegalArgumentException("Argument \"dataMeditazioni\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataMeditazioni", dataMeditazioni);
            return this;
        }

        @Override
        @SuppressWarnings({"unchecked", "deprecation"})
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("dataMeditazioni")) {
                Date dataMeditazioni = (Date) arguments.get("dataMeditazioni");
                if (Parcelable.class.isAssignableFrom(Date.class) || dataMeditazioni == null) {
                    __outBundle.putParcelable("dataMeditazioni", (Parcelable) Parcelable.class.cast(dataMeditazioni));
                } else if (Serializable.class.isAssignableFrom(Date.class)) {
                    __outBundle.putSerializable("dataMeditazioni", (Serializable) Serializable.class.cast(dataMeditazioni));
                } else {
                    throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @SuppressWarnings({"unchecked", "deprecation"})
        @NonNull
        public Date getDataMeditazioni() {
            // Returns the Date object held in the map itself, so changing it changes this action's
            // arguments.
            return (Date) arguments.get("dataMeditazioni");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionStatisticheContainerToMeditazioni that = (ActionStatisticheContainerToMeditazioni) object;
            if (arguments.containsKey("dataMeditazioni") != that.arguments.containsKey("dataMeditazioni")) {
                return false;
            }
            // Null-safe comparison of the two dates; Date.equals compares their millisecond times.
            if (getDataMeditazioni() != null ? !getDataMeditazioni().equals(that.getDataMeditazioni()) : that.getDataMeditazioni() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For example, a date at 1000 ms hashes to 1000, giving 31 + 1000 = 1031 here and 31 *
            // 1031 + actionId = 31961 + actionId on the next line.
            result = 31 * result + (getDataMeditazioni() != null ? getDataMeditazioni().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionStatisticheContainerToMeditazioni(actionId=" + getActionId() + "){"
                    + "dataMeditazioni=" + getDataMeditazioni()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Resource id of this action in the navigation graph. It is the same for every
            // instance, so equals and hashCode in effect depend only on the date.
            return R.id.action_statistiche_container_to_meditazioni;
        }
    }

    /**
     * Same structure as the meditation action, keyed by "dataTecniche" and with its own action id.
     */
    public static class ActionStatisticheContainerToTecniche implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionStatisticheContainerToTecniche(@NonNull Date dataTecniche) {
            if (dataTecniche == null) {
                throw new IllegalArgumentException("Argument \"dataTecniche\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataTecniche", dataTecniche);
        }

        @NonNull
        public ActionStatisticheContainerToTecniche setDataTecniche(@NonNull Date dataTecniche) {
            if (dataTecniche == null) {
                throw new IllegalArgumentException("Argument \"dataTecniche\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("dataTecniche", dataTecniche);
            return this;
        }

        @Override
        @SuppressWarnings({"unchecked", "deprecation"})
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("dataTecniche")) {
                Date dataTecniche = (Date) arguments.get("dataTecniche");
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

        @SuppressWarnings({"unchecked", "deprecation"})
        @NonNull
        public Date getDataTecniche() {
            return (Date) arguments.get("dataTecniche");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionStatisticheContainerToTecniche that = (ActionStatisticheContainerToTecniche) object;
            if (arguments.containsKey("dataTecniche") != that.arguments.containsKey("dataTecniche")) {
                return false;
            }
            // Dates match when both are null or their millisecond times are equal.
            if (getDataTecniche() != null ? !getDataTecniche().equals(that.getDataTecniche()) : that.getDataTecniche() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Same hash formula as the meditation action, combining the date hash and this
            // action's id.
            result = 31 * result + (getDataTecniche() != null ? getDataTecniche().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionStatisticheContainerToTecniche(actionId=" + getActionId() + "){"
                    + "dataTecniche=" + getDataTecniche()
                    + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_statistiche_container_to_tecniche;
        }
    }
}
