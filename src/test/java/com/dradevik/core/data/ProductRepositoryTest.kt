/*
 * Checks that ProductRepository.find returns the product under a known id with its four storage
 * and screen price rows, and null for an unknown id.
 */
package com.dradevik.core.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductRepositoryTest {
    @Test
    fun findsAProductWithItsStoragePrices() {
        val air = ProductRepository.find("new-ip17")!!
        assertEquals("iPhone 17 Air", air.name)
        assertEquals("17 Air", air.imageLabel)
        assertEquals(listOf("256GB", "256GB", "512GB", "512GB"), air.prices.map { it.storage })
        assertEquals(listOf("Standard", "OLED", "Standard", "OLED"), air.prices.map { it.screenType })
        val first = air.prices.first()
        assertEquals(4950, first.costRmb)
        // 14850 is 4950 × 3, the same threefold rate that turns 400 yuan into 1200 ZMW in the
        // pricing test.
        assertEquals(14850, first.cost)
        assertTrue(first.price > first.cost!! && first.price % 50 == 0)
        assertTrue(air.gallery.isNotEmpty())
        assertNull(ProductRepository.find("no-such-phone"))
    }
}
