package com.elberex.objectstore

import com.j256.ormlite.dao.Dao

/**
 * A database that hands out the DAO of each of its tables.
 */
interface DaoProvider {
    fun <T, ID> provideDao(clazz: Class<T>): Dao<T, ID>
}
