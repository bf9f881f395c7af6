/*
 * Carries one required navigation argument, the date dataMeditazioni, kept in a map under that
 * key. fromBundle reads it from a Bundle and rejects a missing or null value, toBundle writes it
 * back, and the nested Builder gathers a value and copies it into a new instance on build. Because
 * java.util.Date is Serializable but not Parcelable, the type checks below take the Serializable
 * path for a non-null date.
 */
package org.godotengine.ACDTools;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class meditazioniArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private meditazioniArgs() {
  }

  private meditazioniArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static meditazioniArgs fromBundle(@NonNull Bundle bundle) {
    meditazioniArgs __result = new meditazioniArgs();
    // The class loader is set first so the Bundle can deserialize the stored value.
    bundle.setClassLoader(meditazioniArgs.class.getClassLoader());
    if (bundle.containsKey("dataMeditazioni")) {
      Date dataMeditazioni;
      // java.util.Date implements Serializable, so this check passes and the unsupported-type
      // branch is not reached for this argument.
      if (Parcelable.class.isAssignableFrom(Date.class) || Serializable.class.isAssignableFrom(Date.class)) {
        // Bundle.get returns the stored object untyped; it is cast back to Date.
        dataMeditazioni = (Date) bundle.get("dataMeditazioni");
      } else {
        throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key mapped to null is rejected like a missing key, with its own message.
      if (dataMeditazioni == null) {
        throw new IllegalArgumentException("Argument \"dataMeditazioni\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("dataMeditazioni", dataMeditazioni);
    } else {
      throw new IllegalArgumentException("Required argument \"dataMeditazioni\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Date getDataMeditazioni() {
    return (Date) arguments.get("dataMeditazioni");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("dataMeditazioni")) {
      Date dataMeditazioni = (Date) arguments.get("dataMeditazioni");
      // A null date takes this branch and stores null; a non-null date fails the Parcelable check
      // and is stored with putSerializable in the next branch.
      if (Parcelable.class.isAssignableFrom(Date.class) || dataMeditazioni == null) {
        __result.putParcelable("dataMeditazioni", (Parcelable) Parcelable.class.cast(dataMeditazioni));
      } else if (Serializable.class.isAssignableFrom(Date.class)) {
        __result.putSerializable("dataMeditazioni", (Serializable) Serializable.class.cast(dataMeditazioni));
      } else {
        throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    meditazioniArgs that = (meditazioniArgs) object;
    // The key must be present on both or neither before the dates are compared with Date.equals,
    // which compares their millisecond times.
    if (arguments.containsKey("dataMeditazioni") != that.arguments.containsKey("dataMeditazioni")) {
      return false;
    }
    if (getDataMeditazioni() != null ? !getDataMeditazioni().equals(that.getDataMeditazioni()) : that.getDataMeditazioni() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Single-field hash: 31 plus the date's hash, or 31 when the date is null.
    result = 31 * result + (getDataMeditazioni() != null ? getDataMeditazioni().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "meditazioniArgs{"
        + "dataMeditazioni=" + getDataMeditazioni()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull Date dataMeditazioni) {
      // Rejects a null date up front, matching the non-null rule in fromBundle.
      if (dataMeditazioni == null) {
        throw new IllegalArgumentException("Argument \"dataMeditazioni\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dataMeditazioni", dataMeditazioni);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull meditazioniArgs original) {
      // Copies the original's entries, so changes made here leave it untouched.
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public meditazioniArgs build() {
      // The constructor copies the map, so later setDataMeditazioni calls do not change instances
      // already built.
      meditazioniArgs result = new meditazioniArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDataMeditazioni(@NonNull Date dataMeditazioni) {
      if (dataMeditazioni == null) {
        throw new IllegalArgumentException("Argument \"dataMeditazioni\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("dataMeditazioni", dataMeditazioni);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Date getDataMeditazioni() {
      return (Date) arguments.get("dataMeditazioni");
    }
  }
}
