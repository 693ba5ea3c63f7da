/*
 * Storage option price; cost fields default to null, fee to zero.
 */
package com.dradevik.core.data

data class StoragePrice(
    val storage: String,
    val price: Int,
    val cost: Int? = null,
    val costRmb: Int? = null,
    val transactionFee: Int = 0,
    val screenType: String = "Standard"
)
