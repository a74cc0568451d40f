package com.elberex.attestation.deeplinks

/**
 * The tabs of the evaluations module, by their link segment.
 */
enum class AttestationCategory(val segment: String) {
    TESTS("tests"),
    INTERVIEWS("interviews"),
    COMPETENCIES("competencies")
}
