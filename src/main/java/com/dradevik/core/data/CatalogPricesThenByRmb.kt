package com.dradevik.core.data

// Falls back to comparing the RMB price when the wrapped comparator ties.
internal class CatalogPricesThenByRmb(private val thenBy: Comparator<ProductRepository.NormalizedPhoneRow>
) : Comparator<ProductRepository.NormalizedPhoneRow> {
        override fun compare(a: ProductRepository.NormalizedPhoneRow, b: ProductRepository.NormalizedPhoneRow): Int {
            val previous = thenBy.compare(a, b)
            if (previous != 0) {
                return previous
            }
            // This runs only on a tie. compareValues puts a null rmb first, and equal rmb returns
            // 0.
            return compareValues(a.rmb, b.rmb)
        }
    }
