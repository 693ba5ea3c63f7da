/*
 * Orders normalized phone rows by ascending catalog retail price, which
 * ProductRepository.catalogRetailPrice computes from each row's rmb field on every comparison.
 */
package com.dradevik.core.data

internal class CatalogPricesCompareBy : Comparator<ProductRepository.NormalizedPhoneRow> {
        override fun compare(
            a: ProductRepository.NormalizedPhoneRow,
            b: ProductRepository.NormalizedPhoneRow
        ): Int {
            return compareValues(
                ProductRepository.catalogRetailPrice(a.rmb),
                ProductRepository.catalogRetailPrice(b.rmb)
            )
        }
    }
