/*
 * Describes the navigation action from the custom timers list to a single custom timer. The static
 * factory builds an action holding databaseIndex and titoloCustomTimer in a map; getArguments
 * packs them into a Bundle under the keys that custom_timerArgs.fromBundle reads, and getActionId
 * names the action resource. Setters return the same object, so values can be changed in a chain
 * before navigating.
 */
package org.godotengine.ACDTools;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class custom_timersDirections {
  private custom_timersDirections() {
  }

  @NonNull
  public static ActionCustomTimersToCustomTimer actionCustomTimersToCustomTimer(
      int databaseIndex, @NonNull String titoloCustomTimer) {
    // Both arguments are required here, so the returned action carries both keys from the start.
    return new ActionCustomTimersToCustomTimer(databaseIndex, titoloCustomTimer);
  }

  public static class ActionCustomTimersToCustomTimer implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCustomTimersToCustomTimer(int databaseIndex, @NonNull String titoloCustomTimer) {
      // The index is stored before the null check on the title, so a null title throws and no
      // action object is returned.
      this.arguments.put("databaseIndex", databaseIndex);
      if (titoloCustomTimer == null) {
        throw new IllegalArgumentException("Argument \"titoloCustomTimer\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("titoloCustomTimer", titoloCustomTimer);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCustomTimersToCustomTimer setDatabaseIndex(int databaseIndex) {
      // Replaces the value in place and returns this, so calls can be chained.
      this.arguments.put("databaseIndex", databaseIndex);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionCustomTimersToCustomTimer setTitoloCustomTimer(
        @NonNull String titoloCustomTimer) {
      if (titoloCustomTimer == null) {
        throw new IllegalArgumentException("Argument \"titoloCustomTimer\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("titoloCustomTimer", titoloCustomTimer);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor fills both keys and the setters never remove them, so the Bundle holds
      // databaseIndex as an int and titoloCustomTimer as a String.
      if (arguments.containsKey("databaseIndex")) {
        int databaseIndex = (int) arguments.get("databaseIndex");
        __result.putInt("databaseIndex", databaseIndex);
      }
      if (arguments.containsKey("titoloCustomTimer")) {
        String titoloCustomTimer = (String) arguments.get("titoloCustomTimer");
        __result.putString("titoloCustomTimer", titoloCustomTimer);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of the action in the navigation graph; it also takes part in equals, hashCode
      // and toString.
      return R.id.action_custom_timers_to_custom_timer;
    }

    @SuppressWarnings("unchecked")
    public int getDatabaseIndex() {
      return (int) arguments.get("databaseIndex");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitoloCustomTimer() {
      return (String) arguments.get("titoloCustomTimer");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCustomTimersToCustomTimer that = (ActionCustomTimersToCustomTimer) object;
      if (arguments.containsKey("databaseIndex") != that.arguments.containsKey("databaseIndex")) {
        return false;
      }
      if (getDatabaseIndex() != that.getDatabaseIndex()) {
        return false;
      }
      if (arguments.containsKey("titoloCustomTimer") != that.arguments.containsKey("titoloCustomTimer")) {
        return false;
      }
      if (getTitoloCustomTimer() != null ? !getTitoloCustomTimer().equals(that.getTitoloCustomTimer()) : that.getTitoloCustomTimer() != null) {
        return false;
      }
      // Unlike custom_timerArgs.equals, the action id is compared as well, after the two
      // arguments.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getDatabaseIndex();
      result = 31 * result + (getTitoloCustomTimer() != null ? getTitoloCustomTimer().hashCode() : 0);
      // Example: index 2 and title "a" give 1120 as in the argument class, then 31*1120 = 34720
      // plus the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCustomTimersToCustomTimer(actionId=" + getActionId() + "){"
          + "databaseIndex=" + getDatabaseIndex()
          + ", titoloCustomTimer=" + getTitoloCustomTimer()
          + "}";
    }
  }
}
