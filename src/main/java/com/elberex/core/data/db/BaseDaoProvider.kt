/*
 * Subclasses name their tables in tables. On first creation, each listed table is made if it is
 * missing. On an upgrade, every listed table is dropped and created again, so all stored rows are
 * lost. provideDao hands out the ORMLite Dao for a class.
 */
package com.elberex.core.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.elberex.objectstore.DaoProvider
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * A database of the tables a module lists; a new version starts the tables anew.
 */
abstract class BaseDaoProvider(
    context: Context,
    dbName: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : OrmLiteSqliteOpenHelper(context, dbName, factory, version), DaoProvider {

    abstract val tables: Array<Class<*>>

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        tables.forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // Passing true ignores errors, so a listed table that does not exist yet does not stop the
        // upgrade.
        tables.forEach { TableUtils.dropTable<Any, Any>(connectionSource, it as Class<Any>, true) }
        onCreate(database, connectionSource)
    }

    override fun <T, ID> provideDao(clazz: Class<T>): Dao<T, ID> = getDao<Dao<T, ID>, T>(clazz)
}
