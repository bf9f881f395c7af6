/*
 * Writes minutiFase objects into the ObjectBox store. Property ids are read once from minutiFase_;
 * put turns each field into an id/value pair for one collect call and writes the returned key into
 * the entity. The nested Factory lets the store create this cursor for a transaction.
 */
package org.godotengine.ACDTools;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

public final class minutiFaseCursor extends Cursor<minutiFase> {
  private static final minutiFase_.minutiFaseIdGetter ID_GETTER = minutiFase_.__ID_GETTER;

  private static final int __ID_nomeListaFasi = minutiFase_.nomeListaFasi.id;
  private static final int __ID_minutiFasi = minutiFase_.minutiFasi.id;
  private static final int __ID_nomiFasi = minutiFase_.nomiFasi.id;
  private static final int __ID_numeroEsecuzioni = minutiFase_.numeroEsecuzioni.id;
  private static final int __ID_ultimaVolta = minutiFase_.ultimaVolta.id;

  public minutiFaseCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, minutiFase_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(minutiFase entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(minutiFase entity) {
    Long id = entity.getId();
    String nomeListaFasi = entity.getNomeListaFasi();
    // A null field gets property id 0, which makes the collect call skip that slot.
    int __id2 = nomeListaFasi != null ? __ID_nomeListaFasi : 0;
    String minutiFasi = entity.getMinutiFasi();
    int __id3 = minutiFasi != null ? __ID_minutiFasi : 0;
    String nomiFasi = entity.getNomiFasi();
    int __id4 = nomiFasi != null ? __ID_nomiFasi : 0;
    Date ultimaVolta = entity.getUltimaVolta();
    int __id6 = ultimaVolta != null ? __ID_ultimaVolta : 0;

    // A null id is passed as 0, asking the store for a new id; the date goes as epoch
    // milliseconds, and numeroEsecuzioni is always sent as a primitive int.
    long __key = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id2, __id2 != 0 ? nomeListaFasi : null, __id3, __id3 != 0 ? minutiFasi : null, __id4, __id4 != 0 ? nomiFasi : null, 0, null, __id6, __id6 != 0 ? ultimaVolta.getTime() : 0, __ID_numeroEsecuzioni, entity.getNumeroEsecuzioni(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
    // With the key written back, a later put of the same object updates it instead of inserting
    // again.
    entity.setId(__key);
    return __key;
  }

  static final class Factory implements CursorFactory<minutiFase> {
    @Override
    public Cursor<minutiFase> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new minutiFaseCursor(tx, cursor, boxStore);
    }
  }
}
