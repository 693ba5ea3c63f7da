/*
 * Three percentage shares whose defaults 40, 30 and 30 sum to 100.
 */
package com.dradevik.core.data

data class StoreGoalAllocation(
    val physicalStoreFundPercent: Int = 40,
    val operatingReservePercent: Int = 30,
    val marketingPercent: Int = 30
)
