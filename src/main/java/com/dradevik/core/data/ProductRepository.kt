/*
 * Builds the phone catalog in memory and prices each storage tier from a buying cost. Yuan costs
 * are multiplied by 3 into kwacha. Boxed refurbished tiers then get a stepped margin plus 300,
 * rounded up to the next 50. Other yuan-based tiers get a fixed or stepped profit, and
 * finalRetailPrice folds the transfer fee from fleetMoneyFee into the price until it stops
 * changing. item is the one place that turns a model, category, price list and brand into a
 * Product, taking colours, accent, weight and one gallery image from visualFor. All data is built
 * once when the object initialises, in declaration order; callers read products and use find,
 * presetPrices, catalogRetailPrice and fleetMoneyTransactionFee.
 */
package com.dradevik.core.data

import androidx.compose.ui.graphics.Color
import com.dradevik.core.R
import kotlin.math.roundToInt

/**
 * Holds every table, row list and builder as members of one object. Its vals initialise top to
 * bottom on first access, and products and phoneCatalogProducts call into the tables and row lists
 * while they are being built. Each table or list those two read must therefore stay declared above
 * them, or the lookup would see a not-yet-initialised value and throw during startup.
 */
object ProductRepository {
    // Category Constants
    const val CATEGORY_BRAND_NEW = "Boxed Refurbished iphones UK Version"
    /**
     * Category strings are compared with == in item, resolveScreenTypes, visualFor and the final
     * price filter on products, so editing a value's text changes which rules a product gets, not
     * only the label shown.
     */
    const val CATEGORY_CLEAN = "No Pop-Up (Clean / 90%+ Battery)"
    const val CATEGORY_PREOWNED = "Preowned"
    const val CATEGORY_BULLET_BATTERY = "Bullet Battery"
    const val CATEGORY_POPUP_BATTERY = "Pop-Up Screen + Battery"
    const val CATEGORY_POPUP = "Pop-Up Screen"
    const val CATEGORY_SAMSUNG = "Samsung"
    /**
     * catalogCategory returns CATEGORY_GOOGLE_PIXEL for both Google spellings and CATEGORY_GOOGLE
     * for any brand it does not list, so these two constants are not interchangeable.
     */
    const val CATEGORY_GOOGLE_PIXEL = "Google Pixel Series"
    const val CATEGORY_GOOGLE = "Google"
    const val CATEGORY_XIAOMI = "Xiaomi"
    const val CATEGORY_REDMI = "Redmi"
    const val CATEGORY_OPPO = "Oppo"
    const val CATEGORY_VIVO = "Vivo"

    /**
     * Lists all thirteen category constants exactly once in a fixed order. products is assembled
     * in its own listing order and is never sorted by this list, so a new category constant must
     * be added here separately.
     */
    val categoryOrder = listOf(
        CATEGORY_BRAND_NEW,
        CATEGORY_CLEAN,
        CATEGORY_PREOWNED,
        CATEGORY_BULLET_BATTERY,
        CATEGORY_POPUP_BATTERY,
        CATEGORY_POPUP,
        CATEGORY_SAMSUNG,
        CATEGORY_GOOGLE_PIXEL,
        CATEGORY_GOOGLE,
        CATEGORY_XIAOMI,
        CATEGORY_REDMI,
        CATEGORY_OPPO,
        CATEGORY_VIVO
    )

    private enum class ProfitTier(val profitKwacha: Int) {
        Budget(500),
        Mid(900),
        Premium(1350),
        Flagship(1800)
    }

    /**
     * Fixed profit per condition grade, added before the transfer fee. presetPrices and
     * batteryReplacementYuanTier pass one of these amounts into yuanTier, so the same yuan table
     * yields a different retail price under each grade.
     */
    private enum class MarketGrade(val profitKwacha: Int) {
        BulletBattery(500),
        PopUpScreen(900),
        PopUpScreenAndBattery(1350),
        Clean(1800)
    }

    /**
     * One storage option and its yuan buying cost in the pop-up, pop-up plus battery and clean
     * tables. The storage text becomes the tier label unchanged.
     */
    private data class GradePriceRow(
        val storage: String,
        val yuan: Int
    )

    /**
     * Same shape as GradePriceRow but used only by the battery table, whose storage text may be a
     * bare label such as Standard or may include RAM. That text also passes straight into tier
     * names.
     */
    private data class BatteryReplacementRow(
        val storage: String,
        val yuan: Int
    )

    /**
     * Public selector for presetPrices. Each constant maps to exactly one cost table and one
     * MarketGrade profit there.
     */
    enum class GradePreset {
        POP_UP_SCREEN,
        BULLET_BATTERY,
        POP_UP_SCREEN_AND_BATTERY,
        CLEAN
    }

    private fun fixedTier(storage: String, sellingPrice: Int, costKwacha: Int): StoragePrice {
        return StoragePrice(storage = storage, price = sellingPrice, cost = costKwacha)
    }

    /**
     * Integer ceiling to a multiple of 50: adding 49 before the truncating divide pushes any
     * remainder up to the next step. For example, 3000 stays 3000 and 3001 becomes 3050. The trick
     * relies on a non-negative amount, which manualRefurbTier always supplies because it adds
     * positive terms to a converted cost.
     */
    private fun roundUpToNearest50(amount: Int): Int = ((amount + 49) / 50) * 50

    // Refurbished price: cost plus a fixed 300 and a profit margin, rounded up to the next 50.
    private fun manualRefurbTier(storage: String, yuan: Int, screenType: String = "Standard"): StoragePrice {
        // The kwacha cost is kept beside the price, and the yuan figure it came from is stored
        // too, so the StoragePrice carries all three values.
        val cost = yuanToKwacha(yuan)
        // Worked example for the first 64GB tier of the X item: 770 yuan gives cost 2310, and the
        // margin for costs up to 800 is 400. The sum is 2310 + 300 + 400 = 3010, which rounds up
        // to 3050. Unlike yuanTier, no transfer fee is added on this path.
        val price = roundUpToNearest50(cost + 300 + manualRefurbProfitKwacha(yuan))
        // screenType tells apart the paired Standard and OLED rows that share one storage label in
        // the boxed refurbished lists. When a caller omits it, the value defaults to Standard.
        return StoragePrice(storage = storage, price = price, cost = cost, costRmb = yuan, screenType = screenType)
    }

    /**
     * Stepped margin keyed on the yuan cost, with each upper bound inclusive. Costs up to 800 give
     * 400, and 801 up to 1300 give 800. Costs up to 2500 give 1200, and any cost above 2500 gives
     * 1600.
     */
    private fun manualRefurbProfitKwacha(yuan: Int): Int {
        return when {
            yuan <= 800 -> 400
            yuan <= 1300 -> 800
            yuan <= 2500 -> 1200
            else -> 1600
        }
    }

    /**
     * Multiplies by 3 and rounds to the nearest whole number. Every yuan-based path here converts
     * through this function: manualRefurbTier, yuanTier, rmbTier and catalogCostKwacha. Changing
     * the factor therefore reprices all of those tiers at once, but not the kwacha rows of the
     * selected catalog.
     */
    private fun yuanToKwacha(yuan: Int): Int = (yuan * 3.0).roundToInt()

    /**
     * Public wrapper that returns exactly what fleetMoneyFee returns, which is the same fee
     * finalRetailPrice builds into retail prices.
     */
    fun fleetMoneyTransactionFee(amountKwacha: Int): Int = fleetMoneyFee(amountKwacha)

    /**
     * Flat fee per amount band, where each band includes its lower bound and excludes its upper
     * one, so 599 pays 45 and 600 pays 70. Amounts from 35000 upward pay 1200. Any amount under
     * 100, including zero and negatives, also reaches the else branch and pays 1200. From 100
     * upward the fee never falls as the amount rises.
     */
    private fun fleetMoneyFee(amountKwacha: Int): Int =
        when (amountKwacha) {
            in 100 until 600 -> 45
            in 600 until 1500 -> 70
            in 1500 until 3000 -> 120
            in 3000 until 4500 -> 150
            in 4500 until 6000 -> 200
            in 6000 until 7500 -> 250
            in 7500 until 9000 -> 300
            in 9000 until 11000 -> 350
            in 11000 until 15000 -> 450
            in 15000 until 20000 -> 600
            in 20000 until 25000 -> 800
            in 25000 until 35000 -> 1000
            else -> 1200
        }

    // Repeats until the fee charged on the retail price is already included in it.
    private fun finalRetailPrice(baseKwacha: Int, profitKwacha: Int): Int {
        // Starts from the total without the fee. The fee band depends on the price actually
        // charged, and that price itself includes the fee, so the total has to be searched for.
        var total = baseKwacha + profitKwacha
        while (true) {
            // Each pass recomputes the fee on the latest total. All profits passed in here are at
            // least 400, so the total starts at 100 or more, where the fee only grows with the
            // amount. The total therefore keeps climbing and must stop by base + profit + 1200.
            val next = baseKwacha + profitKwacha + fleetMoneyFee(total)
            // Returns once the total equals base + profit + fee(total). Trace for cost 2400 with
            // profit 500: 2900 pays 120, giving 3020. Then 3020 pays 150, giving 3050. Finally
            // 3050 pays 150, giving 3050 again, so 3050 is returned.
            if (next == total) return total
            total = next
        }
    }

    /**
     * Shared yuan-to-retail step for the grade tables and the battery rows: convert the cost, add
     * the given profit, and let finalRetailPrice settle the fee. Example: the pop-up 64GB row for
     * the 11 key costs 770 yuan, which is 2310. Adding 900 profit gives 3210, its fee of 150 makes
     * 3360, and 3360 also pays 150, so the price is 3360.
     */
    private fun yuanTier(storage: String, yuan: Int, profitKwacha: Int): StoragePrice {
        val cost = yuanToKwacha(yuan)
        val price = finalRetailPrice(cost, profitKwacha)
        return StoragePrice(storage = storage, price = price, cost = cost, costRmb = yuan)
    }
    /**
     * Model name mapped to yuan cost rows for the pop-up screen grade. Keys must match the model
     * string passed to presetPrices exactly. A missing key yields an empty price list rather than
     * an error, and row order becomes tier order.
     */
    private val popupScreenPriceTable = mapOf(
        "iPhone 11" to listOf(GradePriceRow("64GB", 770), GradePriceRow("128GB", 820)),
        "iPhone 11 Pro" to listOf(GradePriceRow("64GB", 800), GradePriceRow("256GB", 900)),
        "iPhone 11 Pro Max" to listOf(GradePriceRow("64GB", 900), GradePriceRow("256GB", 1000)),
        "iPhone 12" to listOf(GradePriceRow("64GB", 800), GradePriceRow("128GB", 850)),
        "iPhone 12 Pro" to listOf(GradePriceRow("128GB", 1100), GradePriceRow("256GB", 1150)),
        "iPhone 12 Pro Max" to listOf(GradePriceRow("128GB", 1200), GradePriceRow("256GB", 1300)),
        "iPhone 13" to listOf(GradePriceRow("128GB", 1250), GradePriceRow("256GB", 1300)),
        "iPhone 13 Pro" to listOf(GradePriceRow("128GB", 1700), GradePriceRow("256GB", 1800)),
        "iPhone 13 Pro Max" to listOf(GradePriceRow("128GB", 1800), GradePriceRow("256GB", 1900)),
        "iPhone 14" to listOf(GradePriceRow("128GB", 1350), GradePriceRow("256GB", 1450)),
        "iPhone 14 Pro" to listOf(GradePriceRow("128GB", 1900), GradePriceRow("256GB", 2000)),
        "iPhone 14 Pro Max" to listOf(GradePriceRow("128GB", 2050), GradePriceRow("256GB", 2250)),
        "iPhone 15" to listOf(GradePriceRow("128GB", 1750), GradePriceRow("256GB", 1850)),
        "iPhone 15 Pro" to listOf(GradePriceRow("128GB", 2300), GradePriceRow("256GB", 2550)),
        "iPhone 15 Pro Max" to listOf(GradePriceRow("256GB", 2900), GradePriceRow("512GB", 3100))
    )

    /**
     * Yuan costs for the battery replacement grade. It covers every model that products lists
     * under the bullet battery category, plus further models reachable only through presetPrices
     * with BULLET_BATTERY. Several models have a single row and so get a single tier.
     */
    private val batteryReplacementPriceTable = mapOf(
        "iPhone 11" to listOf(BatteryReplacementRow("64GB", 800), BatteryReplacementRow("128GB", 850)),
        "iPhone 11 Pro" to listOf(BatteryReplacementRow("256GB", 950)),
        "iPhone 11 Pro Max" to listOf(BatteryReplacementRow("256GB", 1100)),
        "iPhone 12" to listOf(BatteryReplacementRow("128GB", 1000)),
        "iPhone 12 Pro" to listOf(BatteryReplacementRow("128GB", 1250)),
        "iPhone 12 Pro Max" to listOf(BatteryReplacementRow("128GB", 1380)),
        "iPhone 13" to listOf(BatteryReplacementRow("128GB", 1380)),
        "iPhone 13 Pro" to listOf(BatteryReplacementRow("128GB", 1900)),
        "iPhone 13 Pro Max" to listOf(BatteryReplacementRow("128GB", 2150), BatteryReplacementRow("256GB", 2250)),
        "iPhone 14 Pro" to listOf(BatteryReplacementRow("128GB", 2300)),
        "iPhone 14 Plus" to listOf(BatteryReplacementRow("128GB", 1900)),
        "iPhone 14 Pro Max" to listOf(BatteryReplacementRow("128GB", 2700)),
        "iPhone 15" to listOf(BatteryReplacementRow("128GB", 2250)),
        "iPhone 15 Plus" to listOf(BatteryReplacementRow("128GB", 2350)),
        "iPhone 15 Pro" to listOf(BatteryReplacementRow("128GB", 3150)),
        "iPhone 15 Pro Max" to listOf(BatteryReplacementRow("256GB", 3750)),
        "iPhone 16" to listOf(BatteryReplacementRow("128GB", 2950)),
        "iPhone 16 Plus" to listOf(BatteryReplacementRow("128GB", 3450)),
        "iPhone 16 Pro Max" to listOf(BatteryReplacementRow("256GB", 5200)),
        "Huawei P10" to listOf(BatteryReplacementRow("Standard", 160)),
        "Huawei P20 Pro" to listOf(BatteryReplacementRow("Standard", 400)),
        "Huawei P30" to listOf(BatteryReplacementRow("Standard", 480)),
        "Huawei P30 Pro" to listOf(BatteryReplacementRow("Standard", 750), BatteryReplacementRow("256GB", 880)),
        "Huawei Mate 30 Pro" to listOf(BatteryReplacementRow("Standard", 800)),
        "Huawei P40" to listOf(BatteryReplacementRow("128GB", 600)),
        "Huawei P40 Pro" to listOf(BatteryReplacementRow("Standard", 900)),
        "Huawei Mate 8" to listOf(BatteryReplacementRow("Standard", 150)),
        "Huawei Mate 9" to listOf(BatteryReplacementRow("Standard", 200)),
        "Huawei Mate 10" to listOf(BatteryReplacementRow("Standard", 280)),
        "Huawei Mate 20" to listOf(BatteryReplacementRow("Standard", 350)),
        "Huawei Mate 20 Pro" to listOf(BatteryReplacementRow("Standard", 400)),
        "Huawei Mate 20 Pro UD" to listOf(BatteryReplacementRow("Standard", 500)),
        "Huawei Mate 40" to listOf(BatteryReplacementRow("128GB", 950)),
        "Huawei Mate 40 Pro" to listOf(BatteryReplacementRow("Standard", 1050)),
        "Huawei Mate 50" to listOf(BatteryReplacementRow("128GB", 1150)),
        "Huawei Mate 50 Pro" to listOf(BatteryReplacementRow("Standard", 1350)),
        "Huawei Mate 60" to listOf(BatteryReplacementRow("Standard", 2500)),
        "Huawei Mate 60 Pro" to listOf(BatteryReplacementRow("Standard", 2700)),
        "Huawei Nova 3" to listOf(BatteryReplacementRow("Standard", 230)),
        "Huawei Nova 4" to listOf(BatteryReplacementRow("Standard", 270)),
        "Xiaomi Mi 10 Ultra" to listOf(BatteryReplacementRow("Standard", 750)),
        "Xiaomi Mi 11 Ultra" to listOf(BatteryReplacementRow("256GB 12GB RAM", 1200)),
        "Xiaomi Mi 15 Ultra" to listOf(BatteryReplacementRow("512GB 16GB RAM", 3750)),
        "Xiaomi 17 Pro Max" to listOf(BatteryReplacementRow("512GB 16GB RAM", 4950)),
        "Vivo X70 Pro+" to listOf(BatteryReplacementRow("Standard", 750)),
        "Vivo X80 Pro" to listOf(BatteryReplacementRow("Standard", 950)),
        "Vivo X90 Pro+" to listOf(BatteryReplacementRow("Standard", 1350)),
        "Oppo Find X5 Pro" to listOf(BatteryReplacementRow("Standard", 950)),
        "Oppo Find X6 Pro" to listOf(BatteryReplacementRow("Standard", 1250), BatteryReplacementRow("512GB 16GB RAM", 1780)),
        "Oppo Find X7 Ultra" to listOf(BatteryReplacementRow("512GB 16GB RAM", 2450)),
        "OnePlus 8 Pro" to listOf(BatteryReplacementRow("Standard", 750)),
        "Nubia Z30 Pro" to listOf(BatteryReplacementRow("256GB 12GB RAM", 700)),
        "Nubia Z40S Pro" to listOf(BatteryReplacementRow("256GB 12GB RAM", 880)),
        "Nubia Z50 Ultra" to listOf(BatteryReplacementRow("512GB 12GB RAM", 1200)),
        "Nubia Z60 Ultra" to listOf(BatteryReplacementRow("512GB 16GB RAM", 1900)),
        "Nubia Z70S Ultra" to listOf(BatteryReplacementRow("512GB 16GB RAM", 2950)),
        "iQOO Neo 9" to listOf(BatteryReplacementRow("512GB 16GB RAM", 1250))
    )

    /**
     * Pop-up screen plus battery grade costs, keyed the same way as popupScreenPriceTable. Only
     * the POP_UP_SCREEN_AND_BATTERY preset reads it.
     */
    private val popupBatteryPriceTable = mapOf(
        "iPhone 11" to listOf(GradePriceRow("64GB", 730), GradePriceRow("128GB", 770)),
        "iPhone 11 Pro" to listOf(GradePriceRow("64GB", 750), GradePriceRow("256GB", 850)),
        "iPhone 11 Pro Max" to listOf(GradePriceRow("64GB", 830), GradePriceRow("256GB", 930)),
        "iPhone 12" to listOf(GradePriceRow("64GB", 770), GradePriceRow("128GB", 800)),
        "iPhone 12 Pro" to listOf(GradePriceRow("128GB", 1000), GradePriceRow("256GB", 1050)),
        "iPhone 12 Pro Max" to listOf(GradePriceRow("128GB", 1150), GradePriceRow("256GB", 1200)),
        "iPhone 13" to listOf(GradePriceRow("128GB", 1150), GradePriceRow("256GB", 1200)),
        "iPhone 13 Pro" to listOf(GradePriceRow("128GB", 1600), GradePriceRow("256GB", 1700)),
        "iPhone 13 Pro Max" to listOf(GradePriceRow("128GB", 1700), GradePriceRow("256GB", 1800)),
        "iPhone 14" to listOf(GradePriceRow("128GB", 1250), GradePriceRow("256GB", 1350)),
        "iPhone 14 Pro" to listOf(GradePriceRow("128GB", 1800), GradePriceRow("256GB", 1900)),
        "iPhone 14 Pro Max" to listOf(GradePriceRow("128GB", 1950), GradePriceRow("256GB", 2100)),
        "iPhone 15" to listOf(GradePriceRow("128GB", 1700), GradePriceRow("256GB", 1800)),
        "iPhone 15 Pro" to listOf(GradePriceRow("128GB", 2100), GradePriceRow("256GB", 2350)),
        "iPhone 15 Pro Max" to listOf(GradePriceRow("256GB", 2600), GradePriceRow("512GB", 2700))
    )

    /**
     * Clean grade costs, read only by the CLEAN preset. It is the only grade table with X and XR
     * model keys, so those two have clean prices and no other grade prices.
     */
    private val cleanPriceTable = mapOf(
        "iPhone X" to listOf(GradePriceRow("64GB", 510), GradePriceRow("256GB", 530)),
        "iPhone XR" to listOf(GradePriceRow("64GB", 730), GradePriceRow("128GB", 780)),
        "iPhone 11" to listOf(GradePriceRow("64GB", 950), GradePriceRow("128GB", 1000)),
        "iPhone 11 Pro" to listOf(GradePriceRow("64GB", 1050), GradePriceRow("256GB", 1150)),
        "iPhone 11 Pro Max" to listOf(GradePriceRow("64GB", 1100), GradePriceRow("256GB", 1250)),
        "iPhone 12" to listOf(GradePriceRow("64GB", 1000), GradePriceRow("128GB", 1100)),
        "iPhone 12 Pro" to listOf(GradePriceRow("128GB", 1400), GradePriceRow("256GB", 1550)),
        "iPhone 12 Pro Max" to listOf(GradePriceRow("128GB", 1650), GradePriceRow("256GB", 1800)),
        "iPhone 13" to listOf(GradePriceRow("128GB", 1550), GradePriceRow("256GB", 1580)),
        "iPhone 13 Pro" to listOf(GradePriceRow("128GB", 2100), GradePriceRow("256GB", 2250)),
        "iPhone 13 Pro Max" to listOf(GradePriceRow("128GB", 2400), GradePriceRow("256GB", 2550)),
        "iPhone 14" to listOf(GradePriceRow("128GB", 1800), GradePriceRow("256GB", 1950)),
        "iPhone 14 Pro" to listOf(GradePriceRow("128GB", 2550), GradePriceRow("256GB", 2750)),
        "iPhone 14 Pro Max" to listOf(GradePriceRow("128GB", 2750), GradePriceRow("256GB", 3000)),
        "iPhone 15" to listOf(GradePriceRow("128GB", 2300), GradePriceRow("256GB", 2550)),
        "iPhone 15 Pro" to listOf(GradePriceRow("128GB", 3100), GradePriceRow("256GB", 3400)),
        "iPhone 15 Pro Max" to listOf(GradePriceRow("256GB", 4000), GradePriceRow("512GB", 4200)),
        "iPhone 16" to listOf(GradePriceRow("128GB", 3300), GradePriceRow("256GB", 3800)),
        "iPhone 16 Plus" to listOf(GradePriceRow("128GB", 3900), GradePriceRow("256GB", 4400)),
        "iPhone 16 Pro" to listOf(GradePriceRow("128GB", 4200), GradePriceRow("256GB", 5000)),
        "iPhone 16 Pro Max" to listOf(GradePriceRow("256GB", 5600), GradePriceRow("512GB", 6000))
    )

    /**
     * Prices one battery row with the BulletBattery profit of 500. presetPrices with
     * BULLET_BATTERY and the bullet battery items in products both reach it through
     * batteryReplacementPrices, so a table row gets the same price on either path.
     */
    private fun batteryReplacementYuanTier(storage: String, yuan: Int): StoragePrice {
        return yuanTier(storage, yuan, MarketGrade.BulletBattery.profitKwacha)
    }

    /**
     * Appends a fixed notice, after a blank line, to the given text. Every bullet battery item in
     * products wraps its description with it.
     */
    private fun batteryReplacementDescription(base: String): String {
        return "$base\n\nThe iPhone indicates that the battery is not genuine but still works 100%."
    }

    /**
     * Maps each table row to a priced tier, keeping table order. An unknown model gives an empty
     * list, because orEmpty turns the null lookup into no rows.
     */
    private fun batteryReplacementPrices(model: String): List<StoragePrice> {
        return batteryReplacementPriceTable[model].orEmpty().map { row ->
            batteryReplacementYuanTier(row.storage, row.yuan)
        }
    }

    private fun rmbTier(storage: String, rmb: Int, band: ProfitTier): StoragePrice {
        val cost = yuanToKwacha(rmb)
        val price = finalRetailPrice(cost, band.profitKwacha)
        return StoragePrice(storage = storage, price = price, cost = cost, costRmb = rmb)
    }

    private fun rmbTier(storage: String, rmb: Int, profitKwacha: Int): StoragePrice {
        val cost = yuanToKwacha(rmb)
        val price = finalRetailPrice(cost, profitKwacha)
        return StoragePrice(storage = storage, price = price, cost = cost, costRmb = rmb)
    }

    /**
     * Lowercases the value and spells out plus signs. It then turns each run of characters outside
     * a-z and 0-9 into a single dash and trims dashes at both ends. Example: Ab C+ 9 becomes 'ab c
     * plus  9' and then ab-c-plus-9. Both image addresses and catalog product ids are built from
     * it, so changing it changes ids.
     */
    private fun imageSlug(value: String): String = value
        .lowercase()
        .replace("+", " plus ")
        .replace(Regex("[^a-z0-9]+"), "-")
        .trim('-')

    /**
     * Builds a remote image address from brand and model slugs. The brand slug is removed from the
     * front of the model slug so it is not doubled: brand Ab with model Ab C+ 9 gives prefix ab
     * and model part c-plus-9.
     */
    private fun brandFallbackImageUrl(model: String, brand: String): String {
        val brandPrefix = if (brand == "Google") "google" else imageSlug(brand)
        val modelPart = imageSlug(model).removePrefix("$brandPrefix-")
        return "https://fdn2.gsmarena.com/vv/bigpic/$brandPrefix-$modelPart.jpg"
    }

    /**
     * Keyed by a Pair of brand and model, because chained to calls group left to right as (brand
     * to model) to address. A lookup must pass both values exactly as item receives them, with
     * case and spacing intact.
     */
    private val modelImageOverrides = mapOf(
        "Huawei" to "Huawei P20 Pro" to "https://upload.wikimedia.org/wikipedia/commons/thumb/9/98/Huawei_P20_Pro_in_Paris.jpg/250px-Huawei_P20_Pro_in_Paris.jpg",
        "Huawei" to "Huawei Mate 30 Pro" to "https://upload.wikimedia.org/wikipedia/commons/thumb/5/56/Huawei_Mate_30_Rear_%281%29.jpg/250px-Huawei_Mate_30_Rear_%281%29.jpg",
        "Xiaomi" to "Xiaomi Mi 10 Ultra" to "https://upload.wikimedia.org/wikipedia/commons/thumb/7/70/Xiaomi_Mi_10_Ultra_back.jpg/250px-Xiaomi_Mi_10_Ultra_back.jpg",
        "Xiaomi" to "Xiaomi Mi 11 Ultra" to "https://upload.wikimedia.org/wikipedia/commons/thumb/6/6d/%E5%B0%8F%E7%B1%B311_Ultra.jpg/250px-%E5%B0%8F%E7%B1%B311_Ultra.jpg",
        "Xiaomi" to "Xiaomi Mi 15 Ultra" to "https://i05.appmifile.com/426_item_de/05/03/2025/b1cbcbbf918ee1b62aab4b0b2c594364.png?q=85&thumb=1&w=800",
        "Nubia" to "Nubia Z30 Pro" to "https://www.notebookcheck.net/fileadmin/_processed_/5/1/csm_wp_16215090046455448618688502242643_3bd9385379.jpg",
        "Nubia" to "Nubia Z40S Pro" to "https://www.notebookcheck.net/fileadmin/_processed_/d/c/csm_csm_Z40s_Pro_2_e977188c0d.jpg",
        "Nubia" to "Nubia Z50 Ultra" to "https://www.notebookcheck.net/fileadmin/_processed_/c/5/csm_csm_Z50_Ultra__21d774076b_6ac2510be1.jpg",
        "Nubia" to "Nubia Z60 Ultra" to "https://intl.nubia.com/cdn/shop/files/Z60U-silver5_600x600.jpg?v=1717750282",
        "Nubia" to "Nubia Z70S Ultra" to "https://intl.nubia.com/cdn/shop/files/1_d3ee2cf0-8df1-4c3f-a692-2b87770201b4_600x600.png?v=1773144518",
        "iQOO" to "iQOO Neo 9" to "https://in-exstatic-vivofs.vivo.com/gdHFRinHEMrj3yPG/Picture_library/1734602848664/zip/img/gallery-pc-img2.jpg",
        "Google" to "Pixel 4A" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-4a.jpg",
        "Google" to "Pixel 4A 5G" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-4a-5g.jpg",
        "Google" to "Pixel 5" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-5-5g.jpg",
        "Google" to "Pixel 5A" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-5a-5g.jpg",
        "Google" to "Pixel 6" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-6.jpg",
        "Google" to "Pixel 6 Pro" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-6-pro.jpg",
        "Google" to "Pixel 6A" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-6a.jpg",
        "Google" to "Pixel 7" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel7-new.jpg",
        "Google" to "Pixel 7 Pro" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel7-pro-new.jpg",
        "Google" to "Pixel 7A" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-7a.jpg",
        "Google" to "Pixel 8" to "https://storage.googleapis.com/gweb-uniblog-publish-prod/original_images/Pixel_8_in_Obsidian.jpg",
        "Google" to "Pixel 8 Pro" to "https://storage.googleapis.com/gweb-uniblog-publish-prod/original_images/Pixel_8_Pro_in_Porcelain.jpg",
        "Google" to "Pixel 9" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-.jpg",
        "Google" to "Pixel 9 Pro" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-pro-.jpg",
        "Google" to "Pixel 9 Pro XL" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-pro-xl-.jpg",
        "Google" to "Pixel Fold 2" to "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-pro-fold-.jpg",
        "Google" to "Pixel Fold" to "https://storage.googleapis.com/gweb-uniblog-publish-prod/images/Pixel-Fold-Hero.max-1000x1000.format-webp.webp"
    )

    /**
     * Chooses an image address in a fixed order. An exact brand and model override comes first.
     * Next is a name list for the "Google" brand, then the slug-based fallback for every brand
     * other than "iPhone". For that brand last comes a chain of substring tests, and the colour is
     * read only by that chain's final fallback.
     */
    private fun getImageUrl(model: String, color: String, brand: String): String {
        // An override returns before every rule below, so adding a key to modelImageOverrides
        // replaces one model's picture without touching the chains.
        modelImageOverrides[brand to model]?.let { return it }

        if (brand == "Google") {
            when (model) {
                "Pixel 4A" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-4a.jpg"
                "Pixel 5" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-5-5g.jpg"
                "Pixel 6" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-6.jpg"
                "Pixel 6 Pro" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-6-pro.jpg"
                "Pixel 7" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel7-new.jpg"
                "Pixel 7 Pro" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel7-pro-new.jpg"
                "Pixel 8" -> return "https://storage.googleapis.com/gweb-uniblog-publish-prod/original_images/Pixel_8_in_Obsidian.jpg"
                "Pixel 8 Pro" -> return "https://storage.googleapis.com/gweb-uniblog-publish-prod/original_images/Pixel_8_Pro_in_Porcelain.jpg"
                "Pixel 9" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-.jpg"
                "Pixel 9 Pro" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-pro-.jpg"
                "Pixel 9 Pro XL" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-9-pro-xl-.jpg"
                "Pixel Fold" -> return "https://storage.googleapis.com/gweb-uniblog-publish-prod/images/Pixel-Fold-Hero.max-1000x1000.format-webp.webp"
                "Pixel Fold 2" -> return "https://fdn2.gsmarena.com/vv/bigpic/google-pixel-fold.jpg"
            }
        }

        // Every brand except the literal "iPhone" leaves here, so the substring tests below never
        // see other brands' models.
        if (brand != "iPhone") return brandFallbackImageUrl(model, brand)

        // Tests run top to bottom and the first substring hit wins. Longer names must therefore
        // come before the shorter ones they contain: 15 Pro before 15, 14 Pro and 14 Plus before
        // 14, and XR before X. A model containing none of the listed substrings reaches the final
        // branch.
        return when {
            // iPhone 17 series reuses the iPhone 16 artwork
            model.contains("17 Pro") -> "https://www.apple.com/newsroom/images/2024/09/apple-debuts-iphone-16-pro-and-iphone-16-pro-max/article/Apple-iPhone-16-Pro-hero-geo-240909_inline.jpg.large.jpg"
            // Any model containing 17 that is not a 17 Pro lands here, an Air name included. For
            // the Air names, visualFor finds a bundled image first and never calls this method.
            model.contains("17") -> "https://www.apple.com/newsroom/images/2024/09/apple-debuts-iphone-16-and-iphone-16-plus/article/Apple-iPhone-16-lineup-hero-240909_inline.jpg.large.jpg"

            // iPhone 16 Pro/Pro Max
            model.contains("16 Pro") -> "https://www.apple.com/newsroom/images/2024/09/apple-debuts-iphone-16-pro-and-iphone-16-pro-max/article/Apple-iPhone-16-Pro-hero-geo-240909_inline.jpg.large.jpg"
            // iPhone 16 Regular/Plus
            model.contains("16") -> "https://www.apple.com/newsroom/images/2024/09/apple-debuts-iphone-16-and-iphone-16-plus/article/Apple-iPhone-16-lineup-hero-240909_inline.jpg.large.jpg"

            // iPhone 15 Pro/Pro Max
            model.contains("15 Pro") -> "https://www.apple.com/newsroom/images/2023/09/apple-debuts-iphone-15-pro-and-iphone-15-pro-max/article/Apple-iPhone-15-Pro-lineup-hero-230912_inline.jpg.large.jpg"
            // iPhone 15 Regular/Plus
            model.contains("15") -> "https://www.apple.com/newsroom/images/2023/09/apple-debuts-iphone-15-and-iphone-15-plus/article/Apple-iPhone-15-lineup-hero-230912_inline.jpg.large.jpg"

            // iPhone 14 Pro/Pro Max
            model.contains("14 Pro") -> "https://www.apple.com/newsroom/images/product/iphone/standard/Apple-iPhone-14-Pro-lineup-hero-220907_Full-Bleed-Image.jpg.large.jpg"
            // iPhone 14 Plus
            model.contains("14 Plus") -> "https://www.apple.com/newsroom/images/product/iphone/standard/Apple-iPhone-14-iPhone-14-Plus-5up-hero-220907_Full-Bleed-Image.jpg.large.jpg"
            // iPhone 14
            model.contains("14") -> "https://www.apple.com/newsroom/images/product/iphone/standard/Apple-iPhone-14-iPhone-14-Plus-hero-220907_Full-Bleed-Image.jpg.large.jpg"

            // iPhone 13 Pro/Pro Max
            model.contains("13 Pro") -> "https://www.apple.com/newsroom/images/product/iphone/standard/Apple_iPhone-13-Pro-finish-lineup-220308_big.jpg.large.jpg"
            // iPhone 13 Regular/Mini
            model.contains("13") -> "https://www.apple.com/newsroom/images/product/iphone/standard/Apple_iPhone-13-green-lineup-220308_big.jpg.large.jpg"

            // iPhone 12 Pro/Pro Max
            model.contains("12 Pro") -> "https://fdn2.gsmarena.com/vv/bigpic/apple-iphone-12-pro-max.jpg"
            // iPhone 12 Regular/Mini
            model.contains("12") -> "https://fdn2.gsmarena.com/vv/bigpic/apple-iphone-12.jpg"

            // iPhone 11 Pro/Pro Max
            model.contains("11 Pro") -> "https://fdn2.gsmarena.com/vv/bigpic/apple-iphone-11-pro-max-.jpg"
            // iPhone 11
            model.contains("11") -> "https://fdn2.gsmarena.com/vv/pics/apple/apple-iphone-11-1.jpg"

            // Others
            model.contains("XR") -> "https://fdn2.gsmarena.com/vv/pics/apple/apple-iphone-xr-1.jpg"
            // Catches every remaining name with a capital X, so XS and XS Max models show this
            // same picture.
            model.contains("X") -> "https://fdn2.gsmarena.com/vv/bigpic/apple-iphone-x.jpg"
            model.contains("8 Plus") -> "https://fdn2.gsmarena.com/vv/bigpic/apple-iphone-8-plus-new.jpg"
            model.contains("7 Plus") -> "https://fdn2.gsmarena.com/vv/pics/apple/apple-iphone-7-plus-01.jpg"
            // A bare 7 is tested only after 7 Plus, so the Plus model keeps its own image. Names
            // with 17 were already taken by earlier branches.
            model.contains("7") -> "https://fdn2.gsmarena.com/vv/pics/apple/apple-iphone-7-1.jpg"

            // Fallback for other models: image named after model and color
            else -> {
                // Case is lowered and spaces are removed, not turned into dashes as in imageSlug.
                // Colour Space Gray becomes spacegray, the model part is built the same way, and
                // the two are joined with an underscore to form the file name.
                val modelPart = model.lowercase().replace(" ", "")
                val colorPart = color.lowercase().replace(" ", "")
                "https://raw.githubusercontent.com/example-owner/example-repo/main/assets/images/iphones/white_edges/${modelPart}_${colorPart}.png"
            }
        }
    }

    /**
     * Returns a bundled drawable for the two Air model names and 0 for anything else. visualFor
     * treats 0 as no resource.
     */
    private fun catalogCutoutImageRes(model: String): Int = when (model) {
        "iPhone Air", "iPhone 17 Air" -> R.drawable.iphone_air_product_updated
        else -> 0
    }

    /**
     * Single construction path for every Product in this object. brand defaults to "iPhone", so
     * the boxed and battery item calls can omit it, while every other helper passes its own brand.
     */
    private fun item(
        id: String,
        model: String,
        category: String,
        prices: List<StoragePrice>,
        screenTypes: List<String>,
        description: String,
        brand: String = "iPhone"
    ): Product {
        // Colours, accent, weight and gallery all come from this one call. It is keyed on model,
        // category and brand together, so the same model under another category can get a
        // different image.
        val visual = visualFor(model, category, brand)
        // Only the boxed refurbished category receives the appended explanation, added after a
        // blank line; every other category keeps the given text unchanged.
        val finalDescription = if (category == CATEGORY_BRAND_NEW) {
            "$description\n\nNote: 'Refurbished' means these devices have been professionally restored to full working order. They are tested for quality and performance, ensuring they function like new while offering significant savings."
        } else {
            description
        }
        // imageLabel strips only a leading "iPhone ", so non-iPhone names pass through whole.
        return Product(
            id = id,
            name = model,
            brand = brand,
            category = category,
            prices = prices,
            colors = visual.colors,
            screenTypes = resolveScreenTypes(brand, category, model, screenTypes),
            accentColor = visual.accentColor,
            description = finalDescription,
            weightKg = visual.weightKg,
            imageLabel = model.removePrefix("iPhone "),
            gallery = visual.gallery
        )
    }

    /**
     * Decides the screen choices shown for a product. The order of checks matters, because the
     * first two checks return early before the per-category rules are reached.
     */
    private fun resolveScreenTypes(brand: String, category: String, model: String, provided: List<String>): List<String> {
        // Boxed refurbished "iPhone" items always get Standard and OLED, whatever list the caller
        // passed in.
        if (category == CATEGORY_BRAND_NEW && brand == "iPhone") return listOf("Standard", "OLED")
        if (brand != "iPhone") {
            // Every other brand keeps its own list, or gets one default label when that list is
            // empty.
            return provided.ifEmpty { listOf("Factory Original Display") }
        }
        return when {
            // Both pop-up grades are forced to Standard alone. Otherwise, a caller list with any
            // entry other than Standard is kept as given. A list of only Standard entries, or an
            // empty one, is replaced by the factory type for the model. For example, a 12 Pro
            // becomes Super Retina XDR OLED and an 11 becomes Liquid Retina LCD.
            category == CATEGORY_POPUP || category == CATEGORY_POPUP_BATTERY -> listOf("Standard")
            provided.any { !it.equals("Standard", ignoreCase = true) } -> provided
            else -> listOf(factoryIphoneDisplayType(model))
        }
    }

    /**
     * Uses case-insensitive substring tests in order, so the 7 or 8 test runs before the XR or 11
     * test. Any model matching neither falls to the OLED label.
     */
    private fun factoryIphoneDisplayType(model: String): String = when {
        model.contains("7", ignoreCase = true) || model.contains("8", ignoreCase = true) -> "Retina HD"
        model.contains("XR", ignoreCase = true) || model.contains("11", ignoreCase = true) -> "Liquid Retina LCD"
        else -> "Super Retina XDR OLED"
    }

    private fun google(id: String, model: String, prices: List<StoragePrice>, description: String) =
        item(id, model, CATEGORY_GOOGLE, prices, listOf("OLED"), description, brand = "Google")

    // Huawei bullet battery helper
    private fun huawei(
        id: String,
        model: String,
        storage: String,
        price: Int,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_BULLET_BATTERY, listOf(batteryReplacementYuanTier(storage, price)), screenTypes, description, brand = "Huawei")

    /**
     * Preowned helper for a single storage tier priced by catalogTier. Category and brand are
     * fixed, so callers pass only id, model, one storage label and its yuan cost. Example: a 160
     * cost converts to 480, and adding 650 profit gives 1130. That amount pays a 70 fee, making
     * 1200, and 1200 pays 70 too, so the tier price is 1200.
     */
    private fun huaweiPreowned(
        id: String,
        model: String,
        storage: String,
        rmb: Int,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_PREOWNED, listOf(catalogTier(storage, rmb)), screenTypes, description, brand = "Huawei")

    /**
     * Overload for models with several tiers, where the caller builds the StoragePrice list
     * itself, in products always from catalogTier calls.
     */
    private fun huaweiPreowned(
        id: String,
        model: String,
        prices: List<StoragePrice>,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_PREOWNED, prices, screenTypes, description, brand = "Huawei")

    /**
     * Same as the single-tier preowned helper above, but with the brand passed in. Through
     * visualFor, that brand also drives the colours, accent and fallback image address.
     */
    private fun preownedAndroid(
        id: String,
        brand: String,
        model: String,
        storage: String,
        rmb: Int,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_PREOWNED, listOf(catalogTier(storage, rmb)), screenTypes, description, brand = brand)

    /**
     * Multi-tier form, used where a storage label carries RAM text or a model has two costs.
     */
    private fun preownedAndroid(
        id: String,
        brand: String,
        model: String,
        prices: List<StoragePrice>,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_PREOWNED, prices, screenTypes, description, brand = brand)

    private fun androidBattery(
        id: String,
        brand: String,
        model: String,
        storage: String,
        price: Int,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_BULLET_BATTERY, listOf(batteryReplacementYuanTier(storage, price)), screenTypes, description, brand = brand)

    private fun androidBattery(
        id: String,
        brand: String,
        model: String,
        prices: List<StoragePrice>,
        description: String,
        screenTypes: List<String> = listOf("Standard")
    ) = item(id, model, CATEGORY_BULLET_BATTERY, prices, screenTypes, description, brand = brand)

    /**
     * Catalog pricing for one tier. The cost is the yuan figure converted to kwacha, the price
     * comes from catalogRetailPrice, and the yuan cost is stored beside both.
     */
    private fun catalogTier(storage: String, rmb: Int): StoragePrice {
        val cost = catalogCostKwacha(rmb)
        // catalogRetailPrice converts the yuan cost again on its own. Cost and price stay
        // consistent only while both go through catalogCostKwacha.
        return StoragePrice(storage = storage, price = catalogRetailPrice(rmb), cost = cost, costRmb = rmb)
    }

    /**
     * Plain yuan conversion shared by catalogTier and catalogRetailPrice.
     */
    private fun catalogCostKwacha(rmb: Int): Int = yuanToKwacha(rmb)

    /**
     * Public price for a catalog cost in yuan: the converted cost plus a stepped profit from
     * catalogProfitKwacha, with the fee folded in by finalRetailPrice. Example: 930 yuan is 2790,
     * and a profit of 900 brings it to 3690. Its 150 fee gives 3840, and 3840 pays 150 again, so
     * 3840 is returned.
     */
    fun catalogRetailPrice(rmb: Int): Int {
        val cost = catalogCostKwacha(rmb)
        return finalRetailPrice(cost, catalogProfitKwacha(rmb))
    }

    /**
     * Builds an id from brand and model slugs, dropping a repeated brand at the front of the
     * model. Brand Ab with model Ab C+ 9 gives ab-c-plus-9, not ab-ab-c-plus-9. find returns the
     * first match, so ids built here must not collide with the hand-written ids in products.
     */
    private fun catalogProductId(brand: String, model: String): String {
        val slug = imageSlug(model).removePrefix("${imageSlug(brand)}-")
        return imageSlug("$brand-$slug")
    }

    /**
     * Maps a catalog brand to its category. Both Google spellings share the Pixel category, and
     * any brand outside the list lands in CATEGORY_GOOGLE.
     */
    private fun catalogCategory(brand: String): String = when (brand) {
        "Samsung" -> CATEGORY_SAMSUNG
        "Google", "Google Pixel" -> CATEGORY_GOOGLE_PIXEL
        "Xiaomi" -> CATEGORY_XIAOMI
        "Redmi" -> CATEGORY_REDMI
        "Oppo" -> CATEGORY_OPPO
        "Vivo" -> CATEGORY_VIVO
        else -> CATEGORY_GOOGLE
    }

    /**
     * Category for a selected catalog model. model is accepted, but only the brand decides the
     * result.
     */
    private fun selectedCatalogCategory(brand: String, model: String): String {
        return catalogCategory(brand)
    }

    /**
     * Every catalog model gets the single OLED label; neither parameter affects the result.
     */
    private fun catalogScreenType(brand: String, model: String): String {
        return "OLED"
    }

    /**
     * Fills the same sentence pattern for every catalog model with the model and brand text as
     * given.
     */
    private fun catalogDescription(brand: String, model: String): String {
        return "$model from $brand with factory display quality, reliable daily performance, and a modern smartphone experience."
    }

    private fun catalogPrices(rows: List<NormalizedPhoneRow>): List<StoragePrice> {
        val duplicateStorage = rows.groupingBy { it.storage }.eachCount().filterValues { it > 1 }.keys
        return rows.sortedWith(compareBy<NormalizedPhoneRow> { it.storage }.thenBy { it.rmb }.thenBy { it.model }).map { row ->
            val tierName = if (row.storage in duplicateStorage) "${row.storage} (Y${row.rmb})" else row.storage
            catalogTier(tierName, row.rmb)
        }
    }

    /**
     * Turns the kwacha rows of one brand and model into tiers, taking cost and retail as given
     * instead of deriving them. Rows sort by storage text as strings, so 128GB comes before 256GB
     * and also before 64GB. Ties are broken by cost, then by retail.
     */
    private fun selectedCatalogPrices(rows: List<SelectedNormalizedPhoneRow>): List<StoragePrice> {
        // Storage labels that appear more than once for a model get the cost appended, so each
        // tier name stays distinct. For example, two 128GB rows costing 4020 and 4125 become 128GB
        // (K4020) and 128GB (K4125).
        val duplicateStorage = rows.groupingBy { it.storage }.eachCount().filterValues { it > 1 }.keys
        return rows.sortedWith(compareBy<SelectedNormalizedPhoneRow> { it.storage }.thenBy { it.costKwacha }.thenBy { it.retailKwacha }).map { row ->
            val tierName = if (row.storage in duplicateStorage) "${row.storage} (K${row.costKwacha})" else row.storage
            // costRmb is not passed here, unlike in the yuan-based builders, so these tiers carry
            // whatever StoragePrice uses when it is omitted.
            StoragePrice(storage = tierName, price = row.retailKwacha, cost = row.costKwacha)
        }
    }

    /**
     * Brand sort order for phoneCatalogProducts. A brand missing from this list sorts after all
     * listed ones.
     */
    private val phoneBrandOrder = listOf("Huawei", "Xiaomi", "Vivo", "Oppo", "OnePlus", "Nubia", "iQOO", "Samsung", "Google", "Redmi")

    private fun normalizePhoneRow(row: PhoneCatalogRow): NormalizedPhoneRow {
        var brand = row.brand.trim()
        var model = row.model.trim()
        var storage = row.memory.trim()
        val simMode = Regex("""\b(1SIM|2SIM|2sim)\b""", RegexOption.IGNORE_CASE).find(model)?.value?.uppercase()
        if (simMode != null) {
            model = model.replace(Regex("""\b(1SIM|2SIM|2sim)\b""", RegexOption.IGNORE_CASE), "").trim()
            if (!storage.uppercase().contains(simMode)) storage = "$storage $simMode"
        }
        if (brand == "Google Pixel") brand = "Google"
        if (brand == "Google") model = normalizeGoogleModel(model)
        return NormalizedPhoneRow(brand = brand, model = model, storage = storage, rmb = row.rmb)
    }

    /**
     * Trims the raw fields and folds the Google Pixel brand into Google. For that brand only, it
     * rewrites the model through normalizeGoogleModel. Cost and retail pass through unchanged.
     */
    private fun normalizeSelectedPhoneRow(row: SelectedPhoneCatalogRow): SelectedNormalizedPhoneRow {
        val brand = row.brand.trim().let { if (it == "Google Pixel") "Google" else it }
        // Reads the already normalised brand, so a row whose brand was Google Pixel also gets its
        // model name fixed.
        val model = row.model.trim().let { if (brand == "Google") normalizeGoogleModel(it) else it }
        return SelectedNormalizedPhoneRow(
            brand = brand,
            model = model,
            storage = row.memory.trim(),
            costKwacha = row.costKwacha,
            retailKwacha = row.retailKwacha
        )
    }

    /**
     * Turns PRO or pro after a space into Pro, and adds a Pixel prefix when the name does not
     * already start with it, ignoring case. A raw 6 PRO becomes Pixel 6 Pro, while Pixel 6 Pro is
     * left unchanged.
     */
    private fun normalizeGoogleModel(model: String): String {
        val cased = model
            .replace(" PRO", " Pro")
            .replace(" pro", " Pro")
        return if (cased.startsWith("Pixel ", ignoreCase = true)) cased else "Pixel $cased"
    }

    /**
     * Pipe-separated rows of brand, model, storage, kwacha cost and kwacha retail. The header line
     * is dropped and blank lines are skipped. Parsing runs once during object initialisation, so a
     * row with fewer than five fields or a non-numeric price throws there and stops the whole
     * object from loading.
     */
    private val selectedPhoneCatalogRows = """
Brand|Model|Memory|CostKwacha|RetailKwacha
Google Pixel|Pixel 4A|128GB|3390|4299
Google Pixel|Pixel 5|128GB|4020|5199
Google Pixel|Pixel 6|128GB|4125|5299
Google Pixel|Pixel 6A|128GB|4055|5199
Google Pixel|Pixel 6 Pro|128GB|5200|6499
Google Pixel|Pixel 7|128GB|5500|6799
Google Pixel|Pixel 7 Pro|128GB|7250|8699
Google Pixel|Pixel 8|128GB|7250|8999
Google Pixel|Pixel 8 Pro|128GB|9675|11299
Google Pixel|Pixel 9|128GB|11250|12999
Google Pixel|Pixel 9 Pro|256GB|12825|14499
""".trimIndent()
        .lineSequence()
        .drop(1)
        .filter { it.isNotBlank() }
        .map { line ->
            val parts = line.split("|")
            // Fields are taken by position and left untrimmed; normalizeSelectedPhoneRow trims
            // them afterwards.
            SelectedPhoneCatalogRow(
                brand = parts[0],
                model = parts[1],
                memory = parts[2],
                costKwacha = parts[3].toInt(),
                retailKwacha = parts[4].toInt()
            )
        }
        .toList()

    private val phoneCatalogRows = """
Brand|Model|Memory|Rmb
Google Pixel|4A|128GB|740
Google Pixel|4A 5G|128GB|750
Google Pixel|5A|128GB|800
Google Pixel|5|128GB|920
Google Pixel|6A|128GB|930
Google Pixel|6|128GB|950
Google Pixel|7A|128GB|1150
Google Pixel|7|128GB|1200
Google Pixel|6 PRO|128GB|1400
Google Pixel|6 PRO|256GB|1500
Google Pixel|7 PRO|128GB|1700
Google Pixel|8|128GB|1700
Google Pixel|7 PRO|256GB|1830
Google Pixel|8 PRO|128GB|2250
Google Pixel|9|128GB|2700
Google Pixel|9 PRO|256GB|3150
Google Pixel|9 PRO XL|256GB|3500
Google Pixel|Fold 2|256GB|3900
""".trimIndent()
        .lineSequence()
        .drop(1)
        .filter { it.isNotBlank() }
        .map { line ->
            val parts = line.split("|")
            PhoneCatalogRow(parts[0], parts[1], parts[2], parts[3].toInt())
        }
        .toList()

    internal data class NormalizedPhoneRow(
        val brand: String,
        val model: String,
        val storage: String,
        val rmb: Int
    )

    /**
     * Normalised selected row with trimmed brand and storage, a fixed model name and both kwacha
     * figures. Rows sharing brand and model are grouped into one product.
     */
    internal data class SelectedNormalizedPhoneRow(
        val brand: String,
        val model: String,
        val storage: String,
        val costKwacha: Int,
        val retailKwacha: Int
    )

    private data class PhoneCatalogRow(
        val brand: String,
        val model: String,
        val memory: String,
        val rmb: Int
    )

    /**
     * Raw parsed row from the selected table, before trimming and Pixel name fixes.
     */
    private data class SelectedPhoneCatalogRow(
        val brand: String,
        val model: String,
        val memory: String,
        val costKwacha: Int,
        val retailKwacha: Int
    )

    /**
     * Builds the catalog products once: normalise the rows, drop exact repeats, group rows by
     * brand and model into one Product each, then sort the result.
     */
    private val phoneCatalogProducts = run {
        // A row counts as a repeat only when all five fields match, joined with | into one key.
        // Rows that differ in cost or retail survive and become separate tiers.
        val normalized = selectedPhoneCatalogRows
            .map(::normalizeSelectedPhoneRow)
            .distinctBy { row -> listOf(row.brand, row.model, row.storage, row.costKwacha, row.retailKwacha).joinToString("|") }

        // Each brand and model pair becomes one product, with its rows reordered by
        // selectedCatalogPrices. The products are then sorted by position in phoneBrandOrder, or
        // Int.MAX_VALUE when the brand is absent. Ties are broken by the lowest tier price, then
        // by name.
        normalized
            .groupBy { row -> row.brand to row.model }
            .map { (brandModel, rows) ->
                val (brand, phoneModel) = brandModel
                // Category, screen label and description come from the catalog helpers. The brand
                // is never "iPhone", so resolveScreenTypes keeps the given OLED list.
                item(
                    id = catalogProductId(brand, phoneModel),
                    model = phoneModel,
                    category = selectedCatalogCategory(brand, phoneModel),
                    prices = selectedCatalogPrices(rows),
                    screenTypes = listOf(catalogScreenType(brand, phoneModel)),
                    description = catalogDescription(brand, phoneModel),
                    brand = brand
                )
            }
            .sortedWith(
                compareBy<Product> { product ->
                    phoneBrandOrder.indexOf(product.brand).takeIf { it >= 0 } ?: Int.MAX_VALUE
                }.thenBy { product -> product.prices.minOfOrNull { it.price } ?: Int.MAX_VALUE }
                    .thenBy { it.name }
            )
    }

    // Only refurbished iPhones keep their listed prices.
    val products: List<Product> = (listOf(
        // --- Boxed refurbished iPhones ---
        item("new-ip7", "iPhone 7", CATEGORY_BRAND_NEW, listOf(), listOf("Standard"),
            "Refurbished to original factory standards, offering classic performance and compact design."),
        item("new-ip7p", "iPhone 7 Plus", CATEGORY_BRAND_NEW, listOf(), listOf("Standard"),
            "Featuring a larger display and dual-camera system for great photography."),
        item("new-ip8p", "iPhone 8 Plus", CATEGORY_BRAND_NEW, listOf(), listOf("Standard"),
            "Classic design with a powerful chip and glass back for wireless charging."),
        item("new-ipx", "iPhone X", CATEGORY_BRAND_NEW, listOf(
            manualRefurbTier("64GB", 770),
            manualRefurbTier("64GB", 770, "OLED"),
            manualRefurbTier("256GB", 858),
            manualRefurbTier("256GB", 858, "OLED")
        ), listOf("OLED"),
            "The revolution of iPhone with Face ID and a beautiful edge-to-edge OLED display."),
        item("new-ipxs", "iPhone XS", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 900),
                manualRefurbTier("64GB", 900, "OLED"),
                manualRefurbTier("256GB", 1000),
                manualRefurbTier("256GB", 1000, "OLED")
            ),
            listOf("OLED"),
            "Refurbished iPhone XS with a sharp OLED display and smooth everyday performance."),
        item("new-ipxr", "iPhone XR", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 880),
                manualRefurbTier("64GB", 880, "OLED"),
                manualRefurbTier("128GB", 930),
                manualRefurbTier("128GB", 930, "OLED"),
                manualRefurbTier("256GB", 1050),
                manualRefurbTier("256GB", 1050, "OLED")
            ),
            listOf("Standard"),
            "Colorful design with exceptional battery life and a large Liquid Retina display."),
        item("new-ipxsm", "iPhone XS Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 950),
                manualRefurbTier("64GB", 950, "OLED"),
                manualRefurbTier("256GB", 1050),
                manualRefurbTier("256GB", 1200, "OLED")
            ),
            listOf("OLED"),
            "Refurbished iPhone XS Max with an OLED display and premium stainless-steel design."),
        item("bb-ip11", "iPhone 11", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 11"), listOf("Standard"), batteryReplacementDescription("Battery replaced unit for reliable daily use.")),
        item("bb-ip11p", "iPhone 11 Pro", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 11 Pro"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro model with strong performance.")),
        item("bb-ip11pm", "iPhone 11 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 11 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model for longer daily use.")),
        item("bb-ip12", "iPhone 12", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 12"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 12.")),
        item("bb-ip12p", "iPhone 12 Pro", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 12 Pro"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro model.")),
        item("bb-ip12pm", "iPhone 12 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 12 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model.")),
        item("bb-ip13", "iPhone 13", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 13"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 13.")),
        item("bb-ip13p", "iPhone 13 Pro", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 13 Pro"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro model.")),
        item("bb-ip13pm", "iPhone 13 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 13 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model.")),
        item("bb-ip14p", "iPhone 14 Pro", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 14 Pro"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro model.")),
        item("bb-ip14plus", "iPhone 14 Plus", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 14 Plus"), listOf("Standard"), batteryReplacementDescription("Battery replaced large-screen model.")),
        item("bb-ip14pm", "iPhone 14 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 14 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model.")),
        item("bb-ip15", "iPhone 15", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 15"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 15.")),
        item("bb-ip15plus", "iPhone 15 Plus", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 15 Plus"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 15 Plus.")),
        item("bb-ip15p", "iPhone 15 Pro", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 15 Pro"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro model.")),
        item("bb-ip15pm", "iPhone 15 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 15 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model.")),
        item("bb-ip16", "iPhone 16", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 16"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 16.")),
        item("bb-ip16plus", "iPhone 16 Plus", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 16 Plus"), listOf("Standard"), batteryReplacementDescription("Battery replaced iPhone 16 Plus.")),
        item("bb-ip16promax", "iPhone 16 Pro Max", CATEGORY_BULLET_BATTERY, batteryReplacementPrices("iPhone 16 Pro Max"), listOf("OLED"), batteryReplacementDescription("Battery replaced Pro Max model.")),
        item("new-ip11", "iPhone 11", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 1070),
                manualRefurbTier("64GB", 1070, "OLED"),
                manualRefurbTier("128GB", 1120),
                manualRefurbTier("128GB", 1120, "OLED"),
                manualRefurbTier("256GB", 1230),
                manualRefurbTier("256GB", 1230, "OLED")
            ),
            listOf("Standard"),
            "Dual-camera system, all-day battery life, and the fastest chip in a smartphone at its launch."),
        item("new-ip11p", "iPhone 11 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 1280),
                manualRefurbTier("64GB", 1280, "OLED"),
                manualRefurbTier("256GB", 1350),
                manualRefurbTier("256GB", 1350, "OLED")
            ),
            listOf("OLED"),
            "Triple-camera system for professional-level photos and videos."),
        item("new-ip11pm", "iPhone 11 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 1350),
                manualRefurbTier("64GB", 1300, "OLED"),
                manualRefurbTier("256GB", 1450),
                manualRefurbTier("256GB", 1400, "OLED")
            ),
            listOf("Standard", "OLED"),
            "The ultimate iPhone experience with the largest display and best battery life in the 11 series."),
        item("new-ip12", "iPhone 12", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("64GB", 1170),
                manualRefurbTier("64GB", 1130, "OLED"),
                manualRefurbTier("128GB", 1250),
                manualRefurbTier("128GB", 1200, "OLED"),
                manualRefurbTier("256GB", 1350),
                manualRefurbTier("256GB", 1300, "OLED")
            ),
            listOf("Standard", "OLED"),
            "5G speed, A14 Bionic, and a beautiful Super Retina XDR display."),
        item("new-ip12p", "iPhone 12 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 1630),
                manualRefurbTier("128GB", 1500, "OLED"),
                manualRefurbTier("256GB", 1750),
                manualRefurbTier("256GB", 1600, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Advanced triple-camera system and LiDAR scanner for incredible AR experiences."),
        item("new-ip12pm", "iPhone 12 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 1850),
                manualRefurbTier("128GB", 1680, "OLED"),
                manualRefurbTier("256GB", 1950),
                manualRefurbTier("256GB", 1820, "OLED")
            ),
            listOf("Standard", "OLED"),
            "The largest Pro camera system and massive 6.7-inch Super Retina XDR display."),
        item("new-ip13", "iPhone 13", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 1650),
                manualRefurbTier("128GB", 1550, "OLED"),
                manualRefurbTier("256GB", 1750),
                manualRefurbTier("256GB", 1650, "OLED"),
                manualRefurbTier("512GB", 1900),
                manualRefurbTier("512GB", 1950, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Advanced dual-camera system, A15 Bionic, and a leap in battery life."),
        item("new-ip13p", "iPhone 13 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2200),
                manualRefurbTier("128GB", 2100, "OLED"),
                manualRefurbTier("256GB", 2350),
                manualRefurbTier("256GB", 2300, "OLED")
            ),
            listOf("Standard", "OLED"),
            "ProMotion technology for a faster, more responsive feel and massive camera upgrades."),
        item("new-ip13pm", "iPhone 13 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2500),
                manualRefurbTier("128GB", 2350, "OLED"),
                manualRefurbTier("256GB", 2700),
                manualRefurbTier("256GB", 2550, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Pro camera system gets its biggest upgrade ever with better low-light performance."),
        item("new-ip14", "iPhone 14", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 1900),
                manualRefurbTier("128GB", 1900, "OLED"),
                manualRefurbTier("256GB", 2150),
                manualRefurbTier("256GB", 2150, "OLED")
            ),
            listOf("Standard"),
            "Impressive all-day battery life, high-speed 5G, and advanced safety features."),
        item("new-ip14plus", "iPhone 14 Plus", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2000),
                manualRefurbTier("128GB", 2000, "OLED"),
                manualRefurbTier("256GB", 2250),
                manualRefurbTier("256GB", 2250, "OLED")
            ),
            listOf("Standard"),
            "Think big with a larger 6.7-inch display and the best battery life ever in an iPhone."),
        item("new-ip14p", "iPhone 14 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2780),
                manualRefurbTier("128GB", 2500, "OLED"),
                manualRefurbTier("256GB", 2950),
                manualRefurbTier("256GB", 2700, "OLED"),
                manualRefurbTier("512GB", 2980),
                manualRefurbTier("512GB", 2850, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Dynamic Island, 48MP camera, and Always-On display for a magical new way to interact."),
        item("new-ip14pm", "iPhone 14 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 3100),
                manualRefurbTier("128GB", 2750, "OLED"),
                manualRefurbTier("256GB", 3350),
                manualRefurbTier("256GB", 3050, "OLED"),
                manualRefurbTier("512GB", 3600),
                manualRefurbTier("512GB", 3250, "OLED"),
                manualRefurbTier("1TB", 3600),
                manualRefurbTier("1TB", 3450, "OLED")
            ),
            listOf("Standard", "OLED"),
            "The ultimate Pro experience with the most advanced camera system and largest display."),
        item("new-ip15", "iPhone 15", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2600),
                manualRefurbTier("128GB", 2600, "OLED"),
                manualRefurbTier("256GB", 2850),
                manualRefurbTier("256GB", 2850, "OLED")
            ),
            listOf("Standard"),
            "Dynamic Island, 48MP Main camera, and USB-C. All in a durable color-infused glass and aluminum design."),
        item("new-ip15plus", "iPhone 15 Plus", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 2650),
                manualRefurbTier("128GB", 2650, "OLED"),
                manualRefurbTier("256GB", 3000),
                manualRefurbTier("256GB", 3000, "OLED")
            ),
            listOf("Standard"),
            "Large display and strong battery life in the 15 Plus body."),
        item("new-ip15p", "iPhone 15 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 3450),
                manualRefurbTier("128GB", 3250, "OLED"),
                manualRefurbTier("256GB", 3750),
                manualRefurbTier("256GB", 3450, "OLED"),
                manualRefurbTier("512GB", 3850),
                manualRefurbTier("512GB", 3650, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Forged in titanium and featuring the groundbreaking A17 Pro chip."),
        item("new-ip15pm", "iPhone 15 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("256GB", 4100),
                manualRefurbTier("256GB", 3800, "OLED"),
                manualRefurbTier("512GB", 4400),
                manualRefurbTier("512GB", 4150, "OLED"),
                manualRefurbTier("1TB", 4700),
                manualRefurbTier("1TB", 4700, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Strong and light titanium design with a new 5x Telephoto camera."),
        item("new-ip16", "iPhone 16", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 3550),
                manualRefurbTier("128GB", 3850, "OLED"),
                manualRefurbTier("256GB", 3950),
                manualRefurbTier("256GB", 4250, "OLED"),
                manualRefurbTier("512GB", 4400),
                manualRefurbTier("512GB", 4400, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Built for Apple Intelligence, featuring a more powerful chip and improved camera system."),
        item("new-ip16p", "iPhone 16 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 4250),
                manualRefurbTier("128GB", 4750, "OLED"),
                manualRefurbTier("256GB", 4600),
                manualRefurbTier("256GB", 4950, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Pro design with a new 48MP Ultra Wide camera and larger display."),
        item("new-ip16pm", "iPhone 16 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("256GB", 4950),
                manualRefurbTier("256GB", 5500, "OLED"),
                manualRefurbTier("512GB", 5700),
                manualRefurbTier("512GB", 6000, "OLED"),
                manualRefurbTier("1TB", 6450),
                manualRefurbTier("1TB", 6450, "OLED")
            ),
            listOf("Standard", "OLED"),
            "The biggest and most powerful iPhone ever, with the best battery life."),
        item("new-ip16plus", "iPhone 16 Plus", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("128GB", 3850),
                manualRefurbTier("128GB", 4150, "OLED"),
                manualRefurbTier("256GB", 4050),
                manualRefurbTier("256GB", 4350, "OLED")
            ),
            listOf("Standard", "OLED"),
            "Large display and outstanding battery life for everyday use."),
        huaweiPreowned("hw-p10", "Huawei P10", "Standard", 160, "Preowned Huawei P10."),
        huaweiPreowned("hw-p20-pro", "Huawei P20 Pro", "Standard", 400, "Preowned Huawei P20 Pro."),
        huaweiPreowned("hw-p30", "Huawei P30", "Standard", 480, "Preowned Huawei P30."),
        huaweiPreowned("hw-p30-pro", "Huawei P30 Pro", listOf(catalogTier("Standard", 750), catalogTier("256GB", 880)), "Preowned Huawei P30 Pro."),
        huaweiPreowned("hw-mate30-pro", "Huawei Mate 30 Pro", "Standard", 800, "Preowned Huawei Mate 30 Pro."),
        huaweiPreowned("hw-p40", "Huawei P40", "128GB", 600, "Preowned Huawei P40."),
        huaweiPreowned("hw-p40-pro", "Huawei P40 Pro", "Standard", 900, "Preowned Huawei P40 Pro."),
        huaweiPreowned("hw-mate8", "Huawei Mate 8", "Standard", 150, "Preowned Huawei Mate 8."),
        huaweiPreowned("hw-mate9", "Huawei Mate 9", "Standard", 200, "Preowned Huawei Mate 9."),
        huaweiPreowned("hw-mate10", "Huawei Mate 10", "Standard", 280, "Preowned Huawei Mate 10."),
        huaweiPreowned("hw-mate20", "Huawei Mate 20", "Standard", 350, "Preowned Huawei Mate 20."),
        huaweiPreowned("hw-mate20pro", "Huawei Mate 20 Pro", "Standard", 400, "Preowned Huawei Mate 20 Pro."),
        huaweiPreowned("hw-mate20pro-ud", "Huawei Mate 20 Pro UD", "Standard", 500, "Preowned Huawei Mate 20 Pro UD."),
        huaweiPreowned("hw-mate40", "Huawei Mate 40", "128GB", 950, "Preowned Huawei Mate 40."),
        huaweiPreowned("hw-mate40pro", "Huawei Mate 40 Pro", "Standard", 1050, "Preowned Huawei Mate 40 Pro."),
        huaweiPreowned("hw-mate50", "Huawei Mate 50", "128GB", 1150, "Preowned Huawei Mate 50."),
        huaweiPreowned("hw-mate50pro", "Huawei Mate 50 Pro", "Standard", 1350, "Preowned Huawei Mate 50 Pro."),
        huaweiPreowned("hw-nova3", "Huawei Nova 3", "Standard", 230, "Preowned Huawei Nova 3."),
        huaweiPreowned("hw-nova4", "Huawei Nova 4", "Standard", 270, "Preowned Huawei Nova 4."),
        huaweiPreowned("hw-mate60", "Huawei Mate 60", "Standard", 2500, "Preowned Huawei Mate 60."),
        huaweiPreowned("hw-mate60pro", "Huawei Mate 60 Pro", "Standard", 2700, "Preowned Huawei Mate 60 Pro."),
        preownedAndroid("xm-mi10-ultra", "Xiaomi", "Xiaomi Mi 10 Ultra", "Standard", 750, "Preowned Xiaomi Mi 10 Ultra."),
        preownedAndroid("xm-mi11-ultra", "Xiaomi", "Xiaomi Mi 11 Ultra", listOf(catalogTier("256GB 12GB RAM", 1200)), "Preowned Xiaomi Mi 11 Ultra."),
        preownedAndroid("xm-mi15-ultra", "Xiaomi", "Xiaomi Mi 15 Ultra", listOf(catalogTier("512GB 16GB RAM", 3750)), "Preowned Xiaomi Mi 15 Ultra."),
        preownedAndroid("xm-17-pro-max", "Xiaomi", "Xiaomi 17 Pro Max", listOf(catalogTier("512GB 16GB RAM", 4950)), "Preowned Xiaomi 17 Pro Max."),
        preownedAndroid("vivo-x70-pro-plus", "Vivo", "Vivo X70 Pro+", "Standard", 750, "Preowned Vivo X70 Pro+."),
        preownedAndroid("vivo-x80-pro", "Vivo", "Vivo X80 Pro", "Standard", 950, "Preowned Vivo X80 Pro."),
        preownedAndroid("vivo-x90-pro-plus", "Vivo", "Vivo X90 Pro+", "Standard", 1350, "Preowned Vivo X90 Pro+."),
        preownedAndroid("oppo-find-x5-pro", "Oppo", "Oppo Find X5 Pro", "Standard", 950, "Preowned Oppo Find X5 Pro."),
        preownedAndroid("oppo-find-x6-pro", "Oppo", "Oppo Find X6 Pro", listOf(catalogTier("Standard", 1250), catalogTier("512GB 16GB RAM", 1780)), "Preowned Oppo Find X6 Pro."),
        preownedAndroid("oppo-find-x7-ultra", "Oppo", "Oppo Find X7 Ultra", listOf(catalogTier("512GB 16GB RAM", 2450)), "Preowned Oppo Find X7 Ultra."),
        preownedAndroid("oneplus-8-pro", "OnePlus", "OnePlus 8 Pro", "Standard", 750, "Preowned OnePlus 8 Pro."),
        preownedAndroid("nubia-z30-pro", "Nubia", "Nubia Z30 Pro", listOf(catalogTier("256GB 12GB RAM", 700)), "Preowned Nubia Z30 Pro."),
        preownedAndroid("nubia-z40s-pro", "Nubia", "Nubia Z40S Pro", listOf(catalogTier("256GB 12GB RAM", 880)), "Preowned Nubia Z40S Pro."),
        preownedAndroid("nubia-z50-ultra", "Nubia", "Nubia Z50 Ultra", listOf(catalogTier("512GB 12GB RAM", 1200)), "Preowned Nubia Z50 Ultra."),
        preownedAndroid("nubia-z60-ultra", "Nubia", "Nubia Z60 Ultra", listOf(catalogTier("512GB 16GB RAM", 1900)), "Preowned Nubia Z60 Ultra."),
        preownedAndroid("nubia-z70s-ultra", "Nubia", "Nubia Z70S Ultra", listOf(catalogTier("512GB 16GB RAM", 2950)), "Preowned Nubia Z70S Ultra."),
        preownedAndroid("iqoo-neo9", "iQOO", "iQOO Neo 9", listOf(catalogTier("512GB 16GB RAM", 1250)), "Preowned iQOO Neo 9."),

        // --- iPhone 17 series ---
        item("new-ip17", "iPhone 17 Air", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("256GB", 4950),
                manualRefurbTier("256GB", 4950, "OLED"),
                manualRefurbTier("512GB", 5500),
                manualRefurbTier("512GB", 5500, "OLED")
            ),
            listOf("Standard"),
            "Refurbished iPhone 17 Air with a light design and strong everyday performance."),
        item("new-ip17p", "iPhone 17 Pro", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("256GB", 6500),
                manualRefurbTier("256GB", 6500, "OLED"),
                manualRefurbTier("512GB", 7300),
                manualRefurbTier("512GB", 7300, "OLED")
            ),
            listOf("OLED"),
            "Pro performance with the new Slim-Pro design and advanced photography capabilities."),
        item("new-ip17pm", "iPhone 17 Pro Max", CATEGORY_BRAND_NEW,
            listOf(
                manualRefurbTier("256GB", 7500),
                manualRefurbTier("512GB", 8100),
                manualRefurbTier("1TB", 8600),
                manualRefurbTier("2TB", 9800)
            ),
            listOf("OLED"),
            "The ultimate iPhone experience with the largest display, best battery, and a revolutionary triple-lens system.")
    ) + phoneCatalogProducts).map { product ->
        product.copy(prices = if (product.category == CATEGORY_BRAND_NEW) product.prices else emptyList())
    }

    /**
     * Linear search over products that returns the first item with the given id, or null when none
     * matches. It reads the final list, so every item outside the boxed refurbished category comes
     * back with an empty price list.
     */
    fun find(id: String): Product? = products.firstOrNull { it.id == id }

    /**
     * Bundle of look-related values passed from visualFor to item. It is private and not exposed
     * outside this object.
     */
    private data class Visual(
        val colors: List<String>,
        val accentColor: Color,
        val weightKg: Double,
        val gallery: List<ProductImage>
    )

    /**
     * Public colour list. For the iPhone or Apple brand, compared ignoring case, colours are
     * chosen by exact model name; other brands get a per-brand list. An unknown model or brand
     * falls back to Black, White and Silver, so the list is never empty.
     */
    fun factoryColors(brand: String, model: String): List<String> = when {
        /**
         * Model names in this branch must match exactly, with case, because only the brand
         * comparison ignores case.
         */
        brand.equals("iPhone", ignoreCase = true) || brand.equals("Apple", ignoreCase = true) -> when (model) {
            "iPhone 7" -> listOf("Black", "Gold", "Rose Gold", "Silver", "Red")
            "iPhone 7 Plus" -> listOf("Black", "Gold", "Rose Gold", "Silver", "Red")
            "iPhone 8" -> listOf("Space Gray", "Silver", "Gold", "Red")
            "iPhone 8 Plus" -> listOf("Space Gray", "Silver", "Gold", "Red")
            "iPhone X" -> listOf("Silver", "Space Gray")
            "iPhone XR" -> listOf("White", "Black", "Blue", "Yellow", "Coral", "Red")
            "iPhone XS" -> listOf("Gold", "Silver", "Space Gray")
            "iPhone XS Max" -> listOf("Gold", "Silver", "Space Gray")
            "iPhone 11" -> listOf("Purple", "Yellow", "Green", "White", "Black", "Red")
            "iPhone 11 Pro" -> listOf("Midnight Green", "Space Gray", "Silver", "Gold")
            "iPhone 11 Pro Max" -> listOf("Midnight Green", "Space Gray", "Silver", "Gold")
            "iPhone 12" -> listOf("White", "Black", "Blue", "Green", "Purple", "Red")
            "iPhone 12 Pro" -> listOf("Pacific Blue", "Gold", "Silver", "Graphite")
            "iPhone 12 Pro Max" -> listOf("Pacific Blue", "Gold", "Silver", "Graphite")
            "iPhone 13" -> listOf("Pink", "Blue", "Midnight", "Starlight", "Green", "Red")
            "iPhone 13 Pro" -> listOf("Alpine Green", "Graphite", "Sierra Blue", "Gold", "Silver")
            "iPhone 13 Pro Max" -> listOf("Alpine Green", "Graphite", "Sierra Blue", "Gold", "Silver")
            "iPhone 14" -> listOf("Purple", "Blue", "Midnight", "Starlight", "Yellow", "Red")
            "iPhone 14 Plus" -> listOf("Purple", "Blue", "Midnight", "Starlight", "Yellow", "Red")
            "iPhone 14 Pro" -> listOf("Deep Purple", "Space Black", "Silver", "Gold")
            "iPhone 14 Pro Max" -> listOf("Deep Purple", "Space Black", "Silver", "Gold")
            "iPhone 15" -> listOf("Pink", "Yellow", "Green", "Blue", "Black")
            "iPhone 15 Plus" -> listOf("Pink", "Yellow", "Green", "Blue", "Black")
            "iPhone 15 Pro" -> listOf("Natural Titanium", "Blue Titanium", "White Titanium", "Black Titanium")
            "iPhone 15 Pro Max" -> listOf("Natural Titanium", "Blue Titanium", "White Titanium", "Black Titanium")
            "iPhone 17 Air", "iPhone Air" -> listOf("Sky Blue", "Light Gold", "Cloud White", "Space Black")
            "iPhone 17 Pro" -> listOf("Cosmic Orange", "Deep Blue", "Silver")
            "iPhone 17 Pro Max" -> listOf("Cosmic Orange", "Deep Blue", "Silver")
            "iPhone 16" -> listOf("Ultramarine", "Teal", "Pink", "White", "Black")
            "iPhone 16 Plus" -> listOf("Ultramarine", "Teal", "Pink", "White", "Black")
            "iPhone 16 Pro" -> listOf("Desert Titanium", "Black Titanium", "White Titanium", "Natural Titanium")
            "iPhone 16 Pro Max" -> listOf("Desert Titanium", "Black Titanium", "White Titanium", "Natural Titanium")
            "iPhone 17" -> listOf("Black", "White", "Mist Blue", "Lavender", "Sage")
            else -> listOf("Black", "White", "Silver")
        }
        else -> when (brand.trim().lowercase()) {
            "samsung" -> listOf("Black", "Silver", "Blue", "Green", "White", "Pink")
            "google" -> listOf("Obsidian", "Porcelain", "Hazel", "Bay")
            "oneplus" -> listOf("Black", "Silver", "Green", "Red")
            "xiaomi" -> listOf("Black", "Blue", "Silver", "Green", "White")
            "redmi" -> listOf("Black", "Blue", "Silver", "Green", "White")
            "oppo" -> listOf("Green", "Black", "Blue", "Silver", "Gold")
            "vivo" -> listOf("Black", "Blue", "Purple", "White", "Gold")
            "huawei" -> listOf("Black", "Silver", "Blue", "Green", "Gold")
            "nubia" -> listOf("Black", "Red", "Silver", "Blue")
            "iqoo" -> listOf("Black", "Blue", "Yellow", "White")
            else -> listOf("Black", "White", "Silver")
        }
    }

    /**
     * Gathers the look of a product: colours from factoryColors, an accent colour, one gallery
     * image, and a weight picked from words in the model name.
     */
    private fun visualFor(model: String, category: String, brand: String): Visual {
        val colors = factoryColors(brand, model)
        // Accent matching is exact and case-sensitive, unlike factoryColors. For "iPhone" it goes
        // by model, otherwise by brand. An unlisted model or brand gets the same default colour.
        val accent = when (brand) {
            "iPhone" -> when (model) {
                "iPhone XR" -> Color(0xFFFFFFFF)
                "iPhone 11" -> Color(0xFFD1CDDA)
                "iPhone 12" -> Color(0xFFF9F6EF)
                "iPhone 13" -> Color(0xFFFAE0E0)
                "iPhone 14" -> Color(0xFFE5DFF0)
                "iPhone 15" -> Color(0xFFFCE1E4)
                "iPhone 16" -> Color(0xFFA6E1D4)
                "iPhone 17" -> Color(0xFFB8C6D8)
                "iPhone 11 Pro" -> Color(0xFF4E5851)
                "iPhone 12 Pro" -> Color(0xFF637C89)
                "iPhone 13 Pro" -> Color(0xFF5D7767)
                "iPhone 14 Pro" -> Color(0xFF5F557C)
                "iPhone 15 Pro" -> Color(0xFFC7B79A)
                "iPhone 16 Pro" -> Color(0xFFA6E1D4)
                "iPhone 17 Pro" -> Color(0xFFE77832)
                "iPhone 7" -> Color(0xFF333333)
                "iPhone 7 Plus" -> Color(0xFF333333)
                "iPhone 8 Plus" -> Color(0xFFE3CCB4)
                "iPhone X" -> Color(0xFFE5E5E5)
                "iPhone XS Max" -> Color(0xFFE3CCB4)
                "iPhone 11 Pro Max" -> Color(0xFF4E5851)
                "iPhone 12 Pro Max" -> Color(0xFF637C89)
                "iPhone 13 Pro Max" -> Color(0xFF8BBAD8)
                "iPhone 14 Plus" -> Color(0xFFE5DFF0)
                "iPhone 14 Pro Max" -> Color(0xFF5F557C)
                "iPhone 15 Pro Max" -> Color(0xFFC7B79A)
                "iPhone 16 Pro Max" -> Color(0xFFD8C7B8)
                "iPhone 17 Pro Max" -> Color(0xFFE77832)
                else -> Color(0xFF1D4ED8)
            }
            "Huawei" -> Color(0xFFE60012)
            "Xiaomi" -> Color(0xFFFF6900)
            "Oppo" -> Color(0xFF1BAA4A)
            "Vivo" -> Color(0xFF6C63FF)
            "iQOO" -> Color(0xFF00A3E0)
            "Nubia" -> Color(0xFFE91E63)
            "OnePlus" -> Color(0xFFF50514)
            "Google" -> Color(0xFF4285F4)
            else -> Color(0xFF1D4ED8)
        }
        // A resource id of 0 means none. A bundled cutout is looked up only for the "iPhone"
        // brand.
        val cutoutImage = if (brand == "iPhone") catalogCutoutImageRes(model) else 0
        val refurbishedImage = if (category == CATEGORY_BRAND_NEW && brand == "iPhone") refurbishedImageRes(model) else 0
        // The first factory colour becomes the image's colour. factoryColors always returns at
        // least one colour, so orEmpty only satisfies the nullable type.
        val selectedColor = colors.firstOrNull().orEmpty()
        val image = when {
            cutoutImage != 0 -> ProductImage(selectedColor, selectedColor, "local://${model.lowercase().replace(" ", "-")}", cutoutImage)
            refurbishedImage != 0 -> ProductImage(selectedColor, selectedColor, "local://${model.lowercase().replace(" ", "-")}", refurbishedImage)
            else -> {
                val imageUrl = getImageUrl(model, selectedColor, brand)
                // Remote images carry the platform's gallery icon as their resource.
                ProductImage(selectedColor, selectedColor, imageUrl, android.R.drawable.ic_menu_gallery)
            }
        }
        // Max, Plus or Ultra anywhere in the name gives 0.60 even when Pro is also present,
        // because that test runs first. Pro alone gives 0.50, and every other name gets 0.45. The
        // gallery always holds exactly one image.
        return Visual(colors, accent, if (model.contains("Max") || model.contains("Plus") || model.contains("Ultra")) 0.60 else if (model.contains("Pro")) 0.50 else 0.45, listOf(image))
    }

    private fun refurbishedImageRes(model: String): Int = 0

    fun normalizedPresetPrices(model: String, category: String, fallbackPrices: List<StoragePrice>): List<StoragePrice> {
        return fallbackPrices
    }

    /**
     * Public grade pricing: each preset reads its own table and adds that grade's MarketGrade
     * profit through yuanTier, and BULLET_BATTERY reuses the battery path. A model absent from the
     * chosen table gives an empty list. Keys differ between tables, so one model can have prices
     * under one preset and none under another.
     */
    fun presetPrices(model: String, preset: GradePreset): List<StoragePrice> = when (preset) {
        GradePreset.POP_UP_SCREEN -> popupScreenPriceTable[model].orEmpty().map { row ->
            yuanTier(row.storage, row.yuan, MarketGrade.PopUpScreen.profitKwacha)
        }
        GradePreset.BULLET_BATTERY -> batteryReplacementPrices(model)
        GradePreset.POP_UP_SCREEN_AND_BATTERY -> popupBatteryPriceTable[model].orEmpty().map { row ->
            yuanTier(row.storage, row.yuan, MarketGrade.PopUpScreenAndBattery.profitKwacha)
        }
        GradePreset.CLEAN -> cleanPriceTable[model].orEmpty().map { row ->
            yuanTier(row.storage, row.yuan, MarketGrade.Clean.profitKwacha)
        }
    }

    /**
     * Stepped profit for catalog costs in yuan, with each upper bound inclusive. A cost of 500
     * gives 650 and 501 gives 750. A cost of 1800 gives 1050, and anything over 4500 gives 2000.
     */
    private fun catalogProfitKwacha(rmb: Int): Int = when {
        rmb <= 500 -> 650
        rmb <= 900 -> 750
        rmb <= 1300 -> 900
        rmb <= 1800 -> 1050
        rmb <= 2500 -> 1250
        rmb <= 3500 -> 1500
        rmb <= 4500 -> 1750
        else -> 2000
    }
}
