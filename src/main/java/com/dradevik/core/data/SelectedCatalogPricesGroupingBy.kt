/*
 * Wraps selected phone rows as a lazy Kotlin Grouping keyed by storage, mirroring
 * CatalogPricesGroupingBy for the kwacha-priced row type.
 */
package com.dradevik.core.data

internal class SelectedCatalogPricesGroupingBy(
    private val source: Iterable<ProductRepository.SelectedNormalizedPhoneRow>
) : Grouping<ProductRepository.SelectedNormalizedPhoneRow, Any?> {
        override fun sourceIterator(): Iterator<ProductRepository.SelectedNormalizedPhoneRow> = source.iterator()
        override fun keyOf(element: ProductRepository.SelectedNormalizedPhoneRow): Any? = element.storage
    }
