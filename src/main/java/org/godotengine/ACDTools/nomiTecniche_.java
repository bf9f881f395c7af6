/*
 * Describes the nomiTecniche entity to ObjectBox: its name, entity id, the three stored properties
 * with their ordinals and property ids, the id property and the cursor factory. Every getter
 * returns one of the static fields, so all callers share the same Property objects. The cursor
 * class reads its numeric property ids from here (nomeTecnica.id is 2, colore.id is 3) and reaches
 * this metadata through __INSTANCE.
 */
package org.godotengine.ACDTools;

import io.objectbox.EntityInfo;

/**
 * ObjectBox entity metadata for {@link nomiTecniche}.
 */

public final class nomiTecniche_ implements EntityInfo<nomiTecniche> {

    public static final Class<nomiTecniche> __ENTITY_CLASS = nomiTecniche.class;
    public static final String __DB_NAME = "nomiTecniche";

    public static final int __ENTITY_ID = 3;
    public static final java.lang.String __ENTITY_NAME = "nomiTecniche";
    public static final io.objectbox.internal.CursorFactory<nomiTecniche> __CURSOR_FACTORY = new nomiTecnicheCursor.Factory();
    static final nomiTecnicheIdGetter __ID_GETTER = new nomiTecnicheIdGetter();
    /**
     * Must be initialised before the Property fields below, because static initialisers run in
     * textual order and each Property receives this instance.
     */
    public static final nomiTecniche_ __INSTANCE = new nomiTecniche_();
    /**
     * The numbers are ordinal 0 and property id 1; the true flag marks this as the id property,
     * which getIdProperty also returns.
     */
    public static final io.objectbox.Property<nomiTecniche> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final io.objectbox.Property<nomiTecniche> nomeTecnica = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "nomeTecnica");
    public static final io.objectbox.Property<nomiTecniche> colore = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "colore");

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<nomiTecniche>[] __ALL_PROPERTIES =
            new io.objectbox.Property[]{
                    id, nomeTecnica, colore};

    public static final io.objectbox.Property<nomiTecniche> __ID_PROPERTY = id;

    @Override
    public Class<nomiTecniche> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public io.objectbox.Property<nomiTecniche>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<nomiTecniche> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<nomiTecniche> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public io.objectbox.internal.IdGetter<nomiTecniche> getIdGetter() {
        return __ID_GETTER;
    }

    static final class nomiTecnicheIdGetter implements io.objectbox.internal.IdGetter<nomiTecniche> {
        public long getId(nomiTecniche object) {
            Long id = object.getId();
            // An entity that has not been stored yet, with a null id, reports 0.
            return id != null ? id : 0;
        }
    }

}
