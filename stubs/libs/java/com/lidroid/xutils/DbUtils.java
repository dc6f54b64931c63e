// Replacement for xUtils 2's DbUtils (stubs/): keeps entity rows in Android's SQLite, one table per class, key from its @Id field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private Context context;

    private DbUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context);
    }

    /**
     * Callers need not catch anything, because DbException is unchecked in this stub. In xUtils,
     * findById and saveOrUpdate declare a checked DbException.
     */
    public <T> T findById(Class<T> entityType, Object id) {
        SQLiteDatabase db = open(entityType);
        Cursor cursor = null;
        try {
            cursor = db.query(quote(tableName(entityType)), null, quote(idColumn(entityType)) + "=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = entityType.getDeclaredConstructor().newInstance();
            for (Field field : fields(entityType)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                // Only int, long and boolean fields and their boxed forms are converted. Any other
                // field gets its column read as a string, so a field that is not a String fails
                // with DbException, where xUtils converts types such as float, double and Date.
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    public void saveOrUpdate(Object entity) {
        SQLiteDatabase db = open(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(columnName(field));
                } else if (value instanceof Boolean) {
                    values.put(columnName(field), (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(columnName(field), ((Number) value).longValue());
                } else {
                    values.put(columnName(field), String.valueOf(value));
                }
            }
            db.insertWithOnConflict(quote(tableName(entity.getClass())), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase open(Class<?> entityType) {
        try {
            SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(tableName(entityType)) + " (");
            List<Field> fields = fields(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                Class<?> type = field.getType();
                boolean integer = type == int.class || type == Integer.class || type == long.class
                        || type == Long.class || type == boolean.class || type == Boolean.class;
                sql.append(i > 0 ? ", " : "").append(quote(columnName(field))).append(integer ? " INTEGER" : " TEXT");
                if (field.isAnnotationPresent(Id.class)) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(")").toString());
            return db;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static String idColumn(Class<?> entityType) {
        for (Field field : fields(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return columnName(field);
            }
        }
        // When no field has @Id, xUtils also takes a field named id or _id as the key; in this
        // stub that case is an error.
        throw new DbException(new IllegalArgumentException("no @Id field in " + entityType.getName()));
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        return id != null && id.column().length() > 0 ? id.column() : field.getName();
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> result = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
