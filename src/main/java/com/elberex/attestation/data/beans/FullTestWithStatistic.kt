package com.elberex.attestation.data.beans

import com.elberex.core.data.common.TestSettings
import com.elberex.finaltest.data.common.UserResults

/**
 * A test with the results of one of its attempts (the best or the last), in question order.
 */
class FullTestWithStatistic(
    val test: FullTest?,
    val testSettings: TestSettings?,
    val userResults: List<UserResults>
)
