/*
 * Describes the minutiFase entity to ObjectBox: its names, entity id, six stored properties and
 * helpers for reading ids and creating cursors. minutiFaseCursor reads its property ids from these
 * fields, and the interface methods return these constants.
 */
package org.godotengine.ACDTools;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class minutiFase_ implements EntityInfo<minutiFase> {
  public static final String __DB_NAME = "minutiFase";

  /**
   * Must equal the entity id 4 declared for minutiFase in MyObjectBox.getModel.
   */
  public static final int __ENTITY_ID = 4;

  public static final String __ENTITY_NAME = "minutiFase";

  public static final Class<minutiFase> __ENTITY_CLASS = minutiFase.class;

  public static final CursorFactory<minutiFase> __CURSOR_FACTORY = new minutiFaseCursor.Factory();

  @Internal
  static final minutiFaseIdGetter __ID_GETTER = new minutiFaseIdGetter();

  /**
   * Static fields initialise in textual order and each Property below takes __INSTANCE, so
   * declared after them they would receive null.
   */
  public static final minutiFase_ __INSTANCE = new minutiFase_();

  /**
   * Arguments are the entity info, the position in __ALL_PROPERTIES, the model id, type and name;
   * true marks the id property. Positions run 0 to 5 and model ids 1 to 6, matching getModel.
   */
  public static final Property<minutiFase> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

  public static final Property<minutiFase> nomeListaFasi = new Property<>(__INSTANCE, 1, 2, String.class, "nomeListaFasi");

  public static final Property<minutiFase> minutiFasi = new Property<>(__INSTANCE, 2, 3, String.class, "minutiFasi");

  public static final Property<minutiFase> nomiFasi = new Property<>(__INSTANCE, 3, 4, String.class, "nomiFasi");

  public static final Property<minutiFase> numeroEsecuzioni = new Property<>(__INSTANCE, 4, 5, int.class, "numeroEsecuzioni");

  public static final Property<minutiFase> ultimaVolta = new Property<>(__INSTANCE, 5, 6, Date.class, "ultimaVolta");

  @SuppressWarnings("unchecked")
  public static final Property<minutiFase>[] __ALL_PROPERTIES = new Property[]{
      id,
      nomeListaFasi,
      minutiFasi,
      nomiFasi,
      numeroEsecuzioni,
      ultimaVolta
  };

  public static final Property<minutiFase> __ID_PROPERTY = id;

  @Override
  public Class<minutiFase> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public Property<minutiFase>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<minutiFase> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<minutiFase> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<minutiFase> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Internal
  static final class minutiFaseIdGetter implements IdGetter<minutiFase> {
    @Override
    public long getId(minutiFase object) {
      Long id = object.getId();
      // A null id is reported as 0, the value the store treats as not yet stored.
      return id != null ? id : 0;
    }
  }
}
