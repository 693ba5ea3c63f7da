/*
 * Default pricing tables: fleet fee brackets keyed by supplier cost, and profit bands keyed by
 * base cost, each giving fast-sale, balanced and growth profits.
 */
package com.dradevik.core.data

/**
 * Costs below 100 match no bracket, so fleetFeeZmw returns 0 for them.
 */
fun defaultFleetFeeBrackets(): List<FleetFeeBracket> = listOf(
    FleetFeeBracket(100, 599, 45),
    FleetFeeBracket(600, 1499, 70),
    FleetFeeBracket(1500, 2999, 120),
    FleetFeeBracket(3000, 4499, 150),
    FleetFeeBracket(4500, 5999, 200),
    FleetFeeBracket(6000, 7499, 250),
    FleetFeeBracket(7500, 8999, 300),
    FleetFeeBracket(9000, 10999, 350),
    FleetFeeBracket(11000, 14999, 450),
    FleetFeeBracket(15000, 19999, 600),
    FleetFeeBracket(20000, 24999, 800),
    FleetFeeBracket(25000, 34999, 1000),
    FleetFeeBracket(35000, 49999, 1200),
    FleetFeeBracket(50000, Int.MAX_VALUE, 1200),
)

/**
 * A null maximum leaves the last band open-ended, so it covers every base cost from 12001 upward.
 */
fun defaultProfitBands(): List<ProfitBand> = listOf(
    ProfitBand(0, 2000, 350, 500, 650),
    ProfitBand(2001, 3500, 500, 700, 900),
    ProfitBand(3501, 5500, 700, 950, 1200),
    ProfitBand(5501, 8000, 900, 1250, 1600),
    ProfitBand(8001, 12000, 1200, 1600, 2000),
    ProfitBand(12001, null, 1500, 2200, 2800),
)
