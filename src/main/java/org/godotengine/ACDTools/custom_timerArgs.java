/*
 * Holds the two navigation arguments of the custom timer screen, an int databaseIndex and a
 * non-null String titoloCustomTimer, in a map keyed by argument name. fromBundle reads and
 * validates them from a Bundle and toBundle writes them back under the same keys; the nested
 * Builder collects values and build copies them into a new instance. equals, hashCode and toString
 * all go through the getters, which expect both keys to be present.
 */
package org.godotengine.ACDTools;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class custom_timerArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; values are an Integer for databaseIndex and a String for
   * titoloCustomTimer.
   */
  private final HashMap arguments = new HashMap();

  private custom_timerArgs() {
  }

  private custom_timerArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not reach this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static custom_timerArgs fromBundle(@NonNull Bundle bundle) {
    custom_timerArgs __result = new custom_timerArgs();
    // The class loader is set before any key is read so the Bundle can unmarshal app classes.
    bundle.setClassLoader(custom_timerArgs.class.getClassLoader());
    // Both arguments are required: a missing key throws IllegalArgumentException, since neither
    // has a default.
    if (bundle.containsKey("databaseIndex")) {
      int databaseIndex;
      databaseIndex = bundle.getInt("databaseIndex");
      __result.arguments.put("databaseIndex", databaseIndex);
    } else {
      throw new IllegalArgumentException("Required argument \"databaseIndex\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("titoloCustomTimer")) {
      String titoloCustomTimer;
      titoloCustomTimer = bundle.getString("titoloCustomTimer");
      // getString yields null when the key maps to null or to a non-String value; either is
      // rejected because the title is non-null.
      if (titoloCustomTimer == null) {
        throw new IllegalArgumentException("Argument \"titoloCustomTimer\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("titoloCustomTimer", titoloCustomTimer);
    } else {
      throw new IllegalArgumentException("Required argument \"titoloCustomTimer\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getDatabaseIndex() {
    // Unboxes the stored Integer; fromBundle and both Builder paths put this key.
    return (int) arguments.get("databaseIndex");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTitoloCustomTimer() {
    return (String) arguments.get("titoloCustomTimer");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only keys present in the map are written, so a round trip through fromBundle gives back the
    // same two keys.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    custom_timerArgs that = (custom_timerArgs) object;
    // Presence is compared before value, then the int and the String in turn; two instances are
    // equal only when all of these match.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: databaseIndex 2 and title "a" give 31*1+2 = 33, then 31*33 + 97 = 1120.
    result = 31 * result + getDatabaseIndex();
    result = 31 * result + (getTitoloCustomTimer() != null ? getTitoloCustomTimer().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "custom_timerArgs{"
        + "databaseIndex=" + getDatabaseIndex()
        + ", titoloCustomTimer=" + getTitoloCustomTimer()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int databaseIndex, @NonNull String titoloCustomTimer) {
      this.arguments.put("databaseIndex", databaseIndex);
      if (titoloCustomTimer == null) {
        throw new IllegalArgumentException("Argument \"titoloCustomTimer\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("titoloCustomTimer", titoloCustomTimer);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull custom_timerArgs original) {
      // Copies every entry of the original, so setters on this Builder leave the original
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public custom_timerArgs build() {
      // Each build() gives a new instance with its own copy of the current entries, so one Builder
      // can produce several independent results.
      custom_timerArgs result = new custom_timerArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDatabaseIndex(int databaseIndex) {
      this.arguments.put("databaseIndex", databaseIndex);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTitoloCustomTimer(@NonNull String titoloCustomTimer) {
      if (titoloCustomTimer == null) {
        throw new IllegalArgumentException("Argument \"titoloCustomTimer\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("titoloCustomTimer", titoloCustomTimer);
      return this;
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
  }
}
