/*
 * Writes statistichePratica entities into an ObjectBox store. put reads each field and pairs every
 * nullable one with its property id, or with 0 when it is null. It passes all of them to one
 * collect call and sets the store's returned id back on the entity. The Date is sent as its
 * millisecond time and the Integers as plain ints. getId and the Factory work as in the other
 * entity cursors, using the statistichePratica_ metadata.
 */
package org.godotengine.ACDTools;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * ObjectBox cursor for {@link statistichePratica} entities.
 */
public final class statistichePraticaCursor extends Cursor<statistichePratica> {
    private static final statistichePratica_.statistichePraticaIdGetter ID_GETTER = statistichePratica_.__ID_GETTER;

    private final static int __ID_data = statistichePratica_.data.id;
    private final static int __ID_tecnicaEseguita = statistichePratica_.tecnicaEseguita.id;
    private final static int __ID_gruppoTecnicheNumero = statistichePratica_.gruppoTecnicheNumero.id;
    private final static int __ID_gruppoTecnicheNome = statistichePratica_.gruppoTecnicheNome.id;
    /**
     * Used in put without a null check, since tempo is a primitive int and is always written.
     */
    private final static int __ID_tempo = statistichePratica_.tempo.id;
    static final class Factory implements CursorFactory<statistichePratica> {

        @Override
        public Cursor<statistichePratica> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new statistichePraticaCursor(tx, cursor, boxStore);
        }
    }

    public statistichePraticaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, statistichePratica_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(statistichePratica entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(statistichePratica entity) {
        Long id = entity.getId();
        String gruppoTecnicheNome = entity.getGruppoTecnicheNome();
        // A 0 id tells collect to skip that slot, so null fields are not written. For example, a
        // null data gives __id2 0 and value 0, while tecnicaEseguita 7 gives __id3 3 and value 7.
        int __id5 = gruppoTecnicheNome != null ? __ID_gruppoTecnicheNome : 0;

        Date data = entity.getData();
        int __id2 = data != null ? __ID_data : 0;
        Integer tecnicaEseguita = entity.getTecnicaEseguita();
        int __id3 = tecnicaEseguita != null ? __ID_tecnicaEseguita : 0;
        Integer gruppoTecnicheNumero = entity.getGruppoTecnicheNumero();
        int __id4 = gruppoTecnicheNumero != null ? __ID_gruppoTecnicheNumero : 0;


        // The store returns the id it assigned to the entity
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id5, gruppoTecnicheNome, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? data.getTime() : 0, __id3, __id3 != 0 ? tecnicaEseguita.intValue() : 0, __id4, __id4 != 0 ? gruppoTecnicheNumero.intValue() : 0, __ID_tempo, entity.getTempo(), 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }
}
