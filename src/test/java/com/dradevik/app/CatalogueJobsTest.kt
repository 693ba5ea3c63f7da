/*
 * Drives the catalogue through MainActivity from the splash onward, waiting up to fifteen seconds
 * with substring matches while products load. Rows further down Home and the product grids are
 * brought into the composition with performScrollToNode before they are checked. Expected prices
 * are read from ProductRepository and formatted the way the screen shows them, so the tests follow
 * the catalogue data instead of fixed sums. The two tests that open product pages sign up first
 * and log out at the end. The rest run as a guest, and the Orders tab then leads to the sign-in
 * prompt.
 */
package com.dradevik.app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.ProductRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalogue, driven through MainActivity: splash, Home, search, series filter, product options, favourites, tabs. */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest : MainActivityTest() {

    /**
     * Three times await's default timeout, and a substring match, so a label such as a price also
     * matches inside longer text.
     */
    private fun waitForText(text: String) = app.await(text, substring = true, timeoutMillis = 15_000)

    /**
     * Uses the first node that offers a scroll-to-node action; on Home that is the page's list.
     */
    private fun scrollTo(text: String) =
        app.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))

    /**
     * Formats with thousands grouping in the default locale: 12345 becomes "K12,345" where the
     * separator is a comma.
     */
    private fun price(amount: Int) = "K%,d".format(amount)

    /** Product pages sit behind the sign-in guard: a new customer signs up through the view model's call. */
    private fun signUp(): AppViewModel {
        // Returns the view model so the test can log out through it when done.
        app.signUp(uniqueEmail("ann"))
        return app.vm
    }

    @Test
    fun splashGivesWayToHomeWithRailsAndBrandGrid() {
        // Checked before any wait, while the splash is still showing.
        app.onNodeWithContentDescription("Brand logo").assertExists()
        waitForText("Search phones, brand, price, color")
        listOf("Recommended Products", "Trending Products", "Flash Sale", "All Products", "Nubia").forEach {
            // Each row is scrolled to first, since a lazy list only composes the rows near the
            // viewport.
            scrollTo(it)
            app.onAllNodesWithText(it).onFirst().assertExists()
        }
    }

    @Test
    fun searchNarrowsHomeAndAllPhones() {
        waitForText("Search phones, brand, price, color")
        // Home's search field is the only node that accepts text, so hasSetTextAction finds it.
        app.onNode(hasSetTextAction()).performTextInput("Nubia")
        scrollTo("All Products")
        // The count label under All Products reflects the search; "Nubia" matches five products.
        app.onNodeWithText("5 products").assertExists()

        app.onNodeWithText("Products").performClick()
        waitForText("Search All phones...")
        // The Products tab has its own search; "Find X7" keeps the matching product and drops the
        // other brand's phone.
        app.onNode(hasSetTextAction()).performTextInput("Find X7")
        app.onNodeWithText("Oppo Find X7 Ultra").assertExists()
        app.onNodeWithText("Nubia Z30 Pro").assertDoesNotExist()
    }

    @Test
    fun seriesChipFiltersAllPhones() {
        waitForText("Search phones, brand, price, color")
        app.onNodeWithText("Products").performClick()
        waitForText("Search All phones...")
        // The first "iPhone" node is the series chip, and choosing it renames the search
        // placeholder after the series.
        app.onAllNodesWithText("iPhone").onFirst().performClick()
        waitForText("Search iPhone phones...")
        // The last scrollable container here is the filtered grid, scrolled to a phone of that
        // series.
        app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("iPhone 17 Air"))
        app.onNodeWithText("Nubia Z30 Pro").assertDoesNotExist()
    }

    @Test
    fun productOptionsChangeThePriceAndQuantity() {
        // !! fails the test at once if the catalogue has no product with this id.
        val air = ProductRepository.find("new-ip17")!!
        val base = air.prices.first { it.storage == "256GB" }.price
        // The 512GB price is taken for the OLED screen, the two options tapped below.
        val larger = air.prices.first { it.storage == "512GB" && it.screenType == "OLED" }.price
        val viewModel = signUp()
        waitForText("Quick Preview")
        app.onNodeWithText("Quick Preview").performClick()
        // The page opens on the 256GB price, before any option is tapped.
        waitForText(price(base))
        scrollTo("Total Price")
        app.onNodeWithText("OLED").performClick()
        app.onNodeWithText("512GB").performClick()
        // Choosing the last colour must leave the price at the 512GB OLED amount, which the next
        // wait checks.
        app.onAllNodesWithText(air.colors.last()).onFirst().performClick()
        waitForText(price(larger))
        app.onNodeWithContentDescription("Increase quantity").performClick()
        // A quantity of two shows double the unit price as the total.
        waitForText(price(larger * 2))
        app.runOnUiThread { viewModel.logout() }
    }

    @Test
    fun favouriteShowsOnFavoritesAndLastsAfterRecreation() {
        val viewModel = signUp()
        waitForText("Quick Preview")
        app.onNodeWithText("Quick Preview").performClick()
        waitForText("iPhone 17 Air")
        app.onNodeWithContentDescription("Favorite").performClick()
        // Recreating the activity checks that the favourite was kept, not just drawn from state in
        // the old activity.
        app.activityRule.scenario.recreate()
        waitForText("iPhone 17 Air")
        app.onNodeWithContentDescription("Back").performClick()
        waitForText("Profile")
        app.onNodeWithText("Profile").performClick()
        waitForText("Phones you saved")
        scrollTo("Phones you saved")
        app.onNodeWithText("Phones you saved").performClick()
        waitForText("iPhone 17 Air")
        app.runOnUiThread { viewModel.logout() }
    }

    @Test
    fun bottomBarTabsOpenTheirScreens() {
        waitForText("Search phones, brand, price, color")
        app.onNodeWithText("Products").performClick()
        waitForText("Categories")
        app.onNodeWithText("Home").performClick()
        waitForText("Search phones, brand, price, color")
        app.onNodeWithText("Orders").performClick()
        // The Orders tab asks a guest to sign in.
        waitForText("Sign in to continue")
    }
}
