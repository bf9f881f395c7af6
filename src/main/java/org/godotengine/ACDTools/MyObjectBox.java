/*
 * Describes the database schema for three stored entities and hands it to a store builder.
 * builder() first serialises the model through getModel, which runs one build step per entity,
 * then registers each entity's metadata object, so the schema bytes and the Java-side metadata
 * cover the same three entities. Every entity and property carries a small numeric id plus a long
 * uid, and the "last" ids recorded at model and entity level repeat the highest ones defined.
 */
package org.godotengine.ACDTools;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes are built before any entity is registered; the property ids in each
        // registered EntityInfo must agree with those declared in getModel.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(statistichePratica_.__INSTANCE);
        builder.entity(minutiFase_.__INSTANCE);
        builder.entity(nomiTecniche_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 6, with the same uid as statistichePratica, the highest of the
        // entity ids used here (6, 4 and 3).
        modelBuilder.lastEntityId(6, 7751638474446857147L);
        // Zeros record that no entity here declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntitystatistichePratica(modelBuilder);
        buildEntityminutiFase(modelBuilder);
        buildEntitynomiTecniche(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntitystatistichePratica(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("statistichePratica");
        entityBuilder.id(6, 7751638474446857147L).lastPropertyId(6, 6124105060280148976L);
        // The id is a nullable Long (NON_PRIMITIVE_TYPE) whose value an object may set itself
        // (ID_SELF_ASSIGNABLE) instead of having it assigned by the store.
        entityBuilder.property("id", PropertyType.Long).id(1, 2826894118178835281L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("data", PropertyType.Date).id(2, 5789729706844555173L);
        entityBuilder.property("tecnicaEseguita", PropertyType.Int).id(3, 8986507508662316395L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("gruppoTecnicheNumero", PropertyType.Int).id(4, 2436202167166996507L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("gruppoTecnicheNome", PropertyType.String).id(5, 7714190140919627266L);
        // NOT_NULL marks tempo as a primitive int, unlike the nullable Int properties above;
        // lastPropertyId on the entity line repeats this property's id 6 and uid.
        entityBuilder.property("tempo", PropertyType.Int).id(6, 6124105060280148976L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }

    private static void buildEntityminutiFase(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("minutiFase");
        entityBuilder.id(4, 6958253153699938520L).lastPropertyId(6, 8664476938321278980L);
        entityBuilder.property("id", PropertyType.Long).id(1, 8049370127780799260L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("nomeListaFasi", PropertyType.String).id(2, 209226395092833776L);
        entityBuilder.property("minutiFasi", PropertyType.String).id(3, 3808684208259484536L);
        entityBuilder.property("nomiFasi", PropertyType.String).id(4, 9091358977076240199L);
        entityBuilder.property("numeroEsecuzioni", PropertyType.Int).id(5, 1442827866500123996L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("ultimaVolta", PropertyType.Date).id(6, 8664476938321278980L);
        entityBuilder.entityDone();
    }

    private static void buildEntitynomiTecniche(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("nomiTecniche");
        entityBuilder.id(3, 1605758149232669576L).lastPropertyId(3, 2824704204877358356L);
        entityBuilder.property("id", PropertyType.Long).id(1, 4679366744974470926L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE | PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("nomeTecnica", PropertyType.String).id(2, 5638231359897057343L);
        entityBuilder.property("colore", PropertyType.Int).id(3, 2824704204877358356L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();
    }

}
