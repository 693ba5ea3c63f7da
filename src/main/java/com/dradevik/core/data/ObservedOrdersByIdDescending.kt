/*
 * Sorts orders by id from highest to lowest by comparing the second argument against the first.
 */
package com.dradevik.core.data

import kotlin.comparisons.compareValues

class ObservedOrdersByIdDescending<T>: Comparator<Order> {
    override fun compare(a: Order, b: Order): Int {
        return compareValues(b.id, a.id)
    }
}
