/*
 * Writes nomiTecniche entities into an ObjectBox store. The Factory creates a cursor tied to the
 * nomiTecniche_ metadata. put flattens the entity's name and color into one native collect call,
 * then sets the id the store hands back onto the entity. getId goes through the shared id getter,
 * so a null id reads as 0.
 */
package org.godotengine.ACDTools;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link nomiTecniche} entities.
 */
public final class nomiTecnicheCursor extends Cursor<nomiTecniche> {
    private static final nomiTecniche_.nomiTecnicheIdGetter ID_GETTER = nomiTecniche_.__ID_GETTER;

    private final static int __ID_nomeTecnica = nomiTecniche_.nomeTecnica.id;
    private final static int __ID_colore = nomiTecniche_.colore.id;

    static final class Factory implements CursorFactory<nomiTecniche> {

        @Override
        public Cursor<nomiTecniche> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new nomiTecnicheCursor(tx, cursor, boxStore);
        }
    }

    public nomiTecnicheCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, nomiTecniche_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(nomiTecniche entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(nomiTecniche entity) {
        Long id = entity.getId();
        String nomeTecnica = entity.getNomeTecnica();
        // A property id of 0 makes collect skip this string slot, so a null name is left
        // unwritten.
        int __id2 = nomeTecnica != null ? __ID_nomeTecnica : 0;

        // The store returns the id it assigned to the entity
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, nomeTecnica, 0, null, 0, null, 0, null, __ID_colore, entity.getColore(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // With the assigned id on the entity, a later put of the same object replaces its record
        // instead of adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
