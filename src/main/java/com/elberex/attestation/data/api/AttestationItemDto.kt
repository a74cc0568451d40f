package com.elberex.attestation.data.api

/**
 * An interview or a competency test as its list shows it.
 */
class AttestationItemDto(
    val id: Int,
    val name: String?,
    val description: String?
)
