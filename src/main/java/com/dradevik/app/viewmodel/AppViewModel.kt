package com.dradevik.app.viewmodel

/**
 * At these rates, 2 kg costs 40 USD, or 760 kwacha.
 */
private const val SHIPPING_EXCHANGE_RATE_KWACHA = 19.0
private const val SHIPPING_RATE_PER_KG_USD = 20.0
