/*
 * Orders selected phone rows by ascending retail price in kwacha, read directly from the
 * retailKwacha field.
 */
package com.dradevik.core.data

internal class SelectedCatalogPricesCompareBy : Comparator<ProductRepository.SelectedNormalizedPhoneRow> {
        override fun compare(
            a: ProductRepository.SelectedNormalizedPhoneRow,
            b: ProductRepository.SelectedNormalizedPhoneRow
        ): Int = compareValues(a.retailKwacha, b.retailKwacha)
    }
