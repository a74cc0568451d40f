/*
 * Screen arguments carrying a single id, set once at construction.
 */
package com.elberex.finaltest.screens.common_test

import com.elberex.screens.ScreenArguments

class TestArguments(val id: Int) : ScreenArguments
