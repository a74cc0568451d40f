package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory

/**
 * The categories as the database keeps them.
 */
class InfoDatabaseData(val categories: Collection<InfoCategory>)
