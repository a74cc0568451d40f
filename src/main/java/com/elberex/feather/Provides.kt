/*
 * Lets module code use Feather's Provides annotation from the com.elberex.feather package.
 */
package com.elberex.feather

typealias Provides = org.codejargon.feather.Provides
