package com.dradevik.app

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 4's jobs, driven through MainActivity: splash, Home, search, series filter, product options, favourites, tabs. */
@RunWith(RobolectricTestRunner::class)
class CatalogueJobsTest {
    init { TestBackend.ensureStarted() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String) = compose.await(text, substring = true, timeoutMillis = 15_000)

    private fun scrollTo(text: String) =
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring = true))

    private fun price(amount: Int) = "K%,d".format(amount)

    /** Product pages sit behind the sign-in guard: a new customer signs up through the view model's call. */
    private fun signUp(): AppViewModel {
        compose.signUp(uniqueEmail("ann"))
        return compose.vm
    }

    @Test
    fun splashGivesWayToHomeWithRailsAndBrandGrid() {
        compose.onNodeWithContentDescription("Brand logo").assertExists()
        waitForText("Search phones, brand, price, color")
        listOf("Recommended Products", "Trending Products", "Flash Sale", "All Products", "Nubia").forEach {
            scrollTo(it)
            compose.onAllNodesWithText(it).onFirst().assertExists()
        }
    }

    @Test
    fun searchNarrowsHomeAndAllPhones() {
        waitForText("Search phones, brand, price, color")
        compose.onNode(hasSetTextAction()).performTextInput("Nubia")
        scrollTo("All Products")
        compose.onNodeWithText("5 products").assertExists()

        compose.onNodeWithText("Products").performClick()
        waitForText("Search All phones...")
        compose.onNode(hasSetTextAction()).performTextInput("Find X7")
        compose.onNodeWithText("Oppo Find X7 Ultra").assertExists()
        compose.onNodeWithText("Nubia Z30 Pro").assertDoesNotExist()
    }

    @Test
    fun seriesChipFiltersAllPhones() {
        waitForText("Search phones, brand, price, color")
        compose.onNodeWithText("Products").performClick()
        waitForText("Search All phones...")
        compose.onAllNodesWithText("iPhone").onFirst().performClick()
        waitForText("Search iPhone phones...")
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("iPhone 17 Air"))
        compose.onNodeWithText("Nubia Z30 Pro").assertDoesNotExist()
    }

    @Test
    fun productOptionsChangeThePriceAndQuantity() {
        val air = ProductRepository.find("new-ip17")!!
        val base = air.prices.first { it.storage == "256GB" }.price
        val larger = air.prices.first { it.storage == "512GB" && it.screenType == "OLED" }.price
        val viewModel = signUp()
        waitForText("Quick Preview")
        compose.onNodeWithText("Quick Preview").performClick()
        waitForText(price(base))
        scrollTo("Total Price")
        compose.onNodeWithText("OLED").performClick()
        compose.onNodeWithText("512GB").performClick()
        compose.onAllNodesWithText(air.colors.last()).onFirst().performClick()
        waitForText(price(larger))
        compose.onNodeWithContentDescription("Increase quantity").performClick()
        waitForText(price(larger * 2))
        compose.runOnUiThread { viewModel.logout() }
    }

    @Test
    fun favouriteShowsOnFavoritesAndLastsAfterRecreation() {
        val viewModel = signUp()
        waitForText("Quick Preview")
        compose.onNodeWithText("Quick Preview").performClick()
        waitForText("iPhone 17 Air")
        compose.onNodeWithContentDescription("Favorite").performClick()
        compose.activityRule.scenario.recreate()
        waitForText("iPhone 17 Air")
        compose.onNodeWithContentDescription("Back").performClick()
        waitForText("Profile")
        compose.onNodeWithText("Profile").performClick()
        waitForText("Phones you saved")
        scrollTo("Phones you saved")
        compose.onNodeWithText("Phones you saved").performClick()
        waitForText("iPhone 17 Air")
        compose.runOnUiThread { viewModel.logout() }
    }

    @Test
    fun bottomBarTabsOpenTheirScreens() {
        waitForText("Search phones, brand, price, color")
        compose.onNodeWithText("Products").performClick()
        waitForText("Categories")
        compose.onNodeWithText("Home").performClick()
        waitForText("Search phones, brand, price, color")
        compose.onNodeWithText("Orders").performClick()
        waitForText("Sign in to continue")
    }
}
