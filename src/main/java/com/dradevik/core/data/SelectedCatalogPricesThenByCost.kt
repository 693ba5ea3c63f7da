package com.dradevik.core.data

// Falls back to comparing the cost in kwacha when the wrapped comparator ties.
internal class SelectedCatalogPricesThenByCost(
    private val thenBy: Comparator<ProductRepository.SelectedNormalizedPhoneRow>
) : Comparator<ProductRepository.SelectedNormalizedPhoneRow> {
        override fun compare(a: ProductRepository.SelectedNormalizedPhoneRow, b: ProductRepository.SelectedNormalizedPhoneRow): Int {
            val previous = thenBy.compare(a, b)
            if (previous != 0) {
                return previous
            }
            // This runs only when the wrapped comparator ties. compareValues puts a null
            // costKwacha first, and equal values give 0.
            return compareValues(a.costKwacha, b.costKwacha)
        }
    }
