package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.screens.ScreenArguments

/**
 * A test's results: of its best attempt or of its last.
 */
class TestAnswersGridArguments(val id: Int, val isShowBestResult: Boolean) : ScreenArguments
