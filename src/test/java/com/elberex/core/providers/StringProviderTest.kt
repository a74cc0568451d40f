/*
 * Checks that `webLink` uses the branding domain when branding is set, and falls back to the
 * configured host once branding is cleared.
 */
package com.elberex.core.providers

import com.elberex.AppTestBase
import com.elberex.core.services.configuration.ConfigurationManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class StringProviderTest : AppTestBase() {

    @Test
    fun webLinkTakesTheBrandingDomainOverTheConfiguredHost() {
        signIn(startMain())
        assertEquals("https://elberex.com", StringProvider().webLink)

        // Passing null clears the branding, so a new StringProvider falls back to the configured
        // host.
        runBlocking { app.assembly.getInstance<ConfigurationManager>().updateBranding(null) }

        assertEquals("https://demo.example.com", StringProvider().webLink)
    }
}
