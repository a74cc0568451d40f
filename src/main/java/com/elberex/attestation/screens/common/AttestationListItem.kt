package com.elberex.attestation.screens.common

/**
 * A row of the module's lists: a test, an interview or a competency test.
 */
class AttestationListItem(val id: Int, val title: String, val description: String)
