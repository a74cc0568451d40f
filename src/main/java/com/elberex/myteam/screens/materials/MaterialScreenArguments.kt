package com.elberex.myteam.screens.materials

import com.elberex.screens.ScreenArguments

/**
 * The manager whose team's materials are shown; null for the signed-in user.
 */
class MaterialScreenArguments(val managerId: Int?) : ScreenArguments
