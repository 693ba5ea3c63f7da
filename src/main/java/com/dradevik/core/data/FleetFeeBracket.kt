/*
 * Describes one fee tier: a minimum and maximum amount in kwacha with its fixed transaction fee.
 */
package com.dradevik.core.data

data class FleetFeeBracket(
    val minimumAmountZmw: Int,
    val maximumAmountZmw: Int,
    val transactionFeeZmw: Int
)
