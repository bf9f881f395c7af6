/*
 * Describes the statistichePratica entity to ObjectBox: entity id 6, the database name, six
 * properties and the cursor factory used to read and write it. Each Property pairs a 0-based
 * ordinal with a property id one higher. The cursor reads those ids (data 2 up to tempo 6) when it
 * builds a put. The EntityInfo getters only hand out these static fields, and __ID_GETTER maps a
 * null id to 0, so entities not yet stored can be told apart from stored ones.
 */
package org.godotengine.ACDTools;

import io.objectbox.EntityInfo;

import java.util.Date;

/**
 * ObjectBox entity metadata for {@link statistichePratica}.
 */

public final class statistichePratica_ implements EntityInfo<statistichePratica> {

    public static final Class<statistichePratica> __ENTITY_CLASS = statistichePratica.class;
    public static final String __DB_NAME = "statistichePratica";

    public static final int __ENTITY_ID = 6;
    public static final java.lang.String __ENTITY_NAME = "statistichePratica";
    public static final io.objectbox.internal.CursorFactory<statistichePratica> __CURSOR_FACTORY = new statistichePraticaCursor.Factory();
    static final statistichePraticaIdGetter __ID_GETTER = new statistichePraticaIdGetter();
    /**
     * Created before the Property fields because each of them is built with this instance and
     * static initialisers run top to bottom.
     */
    public static final statistichePratica_ __INSTANCE = new statistichePratica_();
    public static final io.objectbox.Property<statistichePratica> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * Date and the Integer wrappers can be null, and the cursor then writes them with property id
     * 0; tempo is a primitive int and is never null.
     */
    public static final io.objectbox.Property<statistichePratica> data = new io.objectbox.Property<>(__INSTANCE, 1, 2, Date.class, "data");
    public static final io.objectbox.Property<statistichePratica> tecnicaEseguita = new io.objectbox.Property<>(__INSTANCE, 2, 3, Integer.class, "tecnicaEseguita");
    public static final io.objectbox.Property<statistichePratica> gruppoTecnicheNumero = new io.objectbox.Property<>(__INSTANCE, 3, 4, Integer.class, "gruppoTecnicheNumero");
    public static final io.objectbox.Property<statistichePratica> gruppoTecnicheNome = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "gruppoTecnicheNome");
    public static final io.objectbox.Property<statistichePratica> tempo = new io.objectbox.Property<>(__INSTANCE, 5, 6, int.class, "tempo");

    /**
     * The array order follows the ordinals 0 to 5.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<statistichePratica>[] __ALL_PROPERTIES =
            new io.objectbox.Property[]{
                    id, data, tecnicaEseguita, gruppoTecnicheNumero, gruppoTecnicheNome, tempo};

    public static final io.objectbox.Property<statistichePratica> __ID_PROPERTY = id;

    @Override
    public Class<statistichePratica> getEntityClass() {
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
    public io.objectbox.Property<statistichePratica>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<statistichePratica> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.CursorFactory<statistichePratica> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    public io.objectbox.internal.IdGetter<statistichePratica> getIdGetter() {
        return __ID_GETTER;
    }

    static final class statistichePraticaIdGetter implements io.objectbox.internal.IdGetter<statistichePratica> {
        public long getId(statistichePratica object) {
            Long id = object.getId();
            // Returns 0 for an entity whose id is still null.
            return id != null ? id : 0;
        }
    }

}
