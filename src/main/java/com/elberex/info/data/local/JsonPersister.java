/*
 * ORMLite persister that stores any field as JSON text in a long-string column and reads it back
 * with Gson into the field's declared generic type.
 */
package com.elberex.info.data.local;

import com.google.gson.Gson;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

/**
 * Keeps a field of any type as its JSON text, read back by the field's declared type.
 */
public class JsonPersister extends StringType {

    private static final JsonPersister SINGLETON = new JsonPersister();
    private static final Gson GSON = new Gson();

    private JsonPersister() {
        super(SqlType.LONG_STRING, new Class<?>[0]);
    }

    /**
     * ORMLite obtains a persisterClass through this static getSingleton method.
     */
    public static JsonPersister getSingleton() {
        return SINGLETON;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        return javaObject == null ? null : GSON.toJson(javaObject);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // Because the field's generic type is used, a column such as ArrayList<Subcategory> comes
        // back as Subcategory objects; a null column stays null.
        return sqlArg == null ? null : GSON.fromJson((String) sqlArg, fieldType.getField().getGenericType());
    }
}
