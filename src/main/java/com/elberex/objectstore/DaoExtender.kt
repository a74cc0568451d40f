package com.elberex.objectstore

import com.j256.ormlite.dao.Dao
import java.sql.SQLException

/**
 * The objects of one table of a [DaoProvider], looked up by id.
 */
open class DaoExtender<T, ID>(provider: DaoProvider, clazz: Class<T>) {

    val dao: Dao<T, ID> = provider.provideDao(clazz)

    /**
     * Null when no row has this id.
     */
    @Throws(SQLException::class)
    open fun getObject(id: ID): T? = dao.queryForId(id)
}
