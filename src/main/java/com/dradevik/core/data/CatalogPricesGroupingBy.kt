/*
 * Wraps phone rows as a lazy Kotlin Grouping keyed by each row's storage, ready for eachCount,
 * fold or aggregate per storage.
 */
package com.dradevik.core.data

internal class CatalogPricesGroupingBy(private val source: Iterable<ProductRepository.NormalizedPhoneRow>
) : Grouping<ProductRepository.NormalizedPhoneRow, Any?> {
        override fun sourceIterator(): Iterator<ProductRepository.NormalizedPhoneRow> = source.iterator()
        override fun keyOf(element: ProductRepository.NormalizedPhoneRow): Any? = element.storage
    }
