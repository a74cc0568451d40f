package com.elberex.myteam

import com.elberex.myteam.services.MyTeamConverter

object MyTeamFilterConstants {

    /**
     * The content types the team's materials are of.
     */
    val myTeamContentTypes = listOf(
        MyTeamConverter.TYPE_LEARNING_PROGRAM,
        MyTeamConverter.TYPE_TEST,
        MyTeamConverter.TYPE_INTERVIEW,
        MyTeamConverter.TYPE_EVENT,
    )
}
