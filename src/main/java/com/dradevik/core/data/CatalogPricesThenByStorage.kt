/*
 * Builds a two-level phone-row ordering by wrapping a primary comparator such as
 * CatalogPricesCompareBy.
 */
package com.dradevik.core.data

// Falls back to comparing storage when the wrapped comparator ties.
internal class CatalogPricesThenByStorage(private val thenBy: Comparator<ProductRepository.NormalizedPhoneRow>
) : Comparator<ProductRepository.NormalizedPhoneRow> {
        override fun compare(a: ProductRepository.NormalizedPhoneRow, b: ProductRepository.NormalizedPhoneRow): Int {
            val previous = thenBy.compare(a, b)
            // A nonzero result is returned as is, so storage can never reorder rows that the
            // primary key already separates.
            if (previous != 0) {
                return previous
            }
            return compareValues(a.storage, b.storage)
        }
    }
