package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestQuestion

/**
 * A test with everything needed to take it.
 */
class FullTest : Test<TestQuestion>()
