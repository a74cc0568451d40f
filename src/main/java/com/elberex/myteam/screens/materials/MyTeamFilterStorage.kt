package com.elberex.myteam.screens.materials

import com.elberex.core.providers.filter.FilterArgument
import javax.inject.Singleton

/**
 * The filter of the team's materials the user applied last.
 */
class SavedFilter(val value: List<FilterArgument>)

@Singleton
class MyTeamFilterStorage {
    var filter: SavedFilter? = null
}
