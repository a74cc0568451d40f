package com.elberex.attestation.screens.tests.answers

import com.elberex.screens.ScreenArguments

/**
 * A test's answers from its best or last attempt, opened at the question initialPosition.
 */
class TestAnswersArguments(val id: Int, val isShowBest: Boolean, val initialPosition: Int) : ScreenArguments
