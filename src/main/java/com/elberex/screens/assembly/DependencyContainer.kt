package com.elberex.screens.assembly

/**
 * A class of @Provides methods that the assembly reads.
 */
interface DependencyContainer
