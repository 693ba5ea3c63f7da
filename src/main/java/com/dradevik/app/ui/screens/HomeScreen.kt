/*
 * Builds the store's home feed as one scrolling list from the product list that `AppViewModel`
 * supplies. While that list is empty, it shows grey skeleton blocks instead. Otherwise it shows a
 * pinned brand bar, a search field, a hero card, three horizontal product rails, a brand-grouped
 * two-column grid and expandable policy cards. The search text is local state. Only the grid and
 * its count are filtered by it, sorted by lowest price and grouped by a fixed brand ranking; the
 * rails always use the unfiltered list. Favourites, prices and cart or support counts come from
 * the view model, and each tap is passed out through the navigation callbacks.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.Graphite
import com.dradevik.app.ui.theme.BrandMist
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.ui.theme.PremiumAmbientBackground
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.com.R
import com.dradevik.core.data.Product
import java.util.Locale

/**
 * Static content for `HomePolicyTabs`. The titles also act as the identity for which card is
 * expanded, so each title must stay distinct.
 */
private val homePolicies = listOf(
    HomePolicy(
        title = "Shipping Policy",
        summary = "Secure transit from China to Zambia",
        details = listOf(
            "Logistics support secure, direct-line transit from top-tier Chinese manufacturing hubs directly to Zambia.",
            "Estimated delivery is 15 to 25 working days. Customers outside Lusaka may need another 2 to 5 days for local delivery."
        ),
        accent = BrandBlue
    ),
    HomePolicy(
        title = "Refund Policy",
        summary = "Customer protection for eligible claims",
        details = listOf(
            "We review claims for defective, missing, damaged, or not-as-described items.",
            "Approved refunds are normally processed within 3 to 7 working days after review. Shipping charges may be reviewed case by case."
        ),
        accent = Color(0xFF22C7A5)
    ),
    HomePolicy(
        title = "Privacy Policy",
        summary = "Your account and transaction data stays protected",
        details = listOf(
            "We collect only the information needed for accounts, orders, delivery coordination, and customer support.",
            "Transactions and customer data are protected through secure services, with device storage limited to what the app needs to work."
        ),
        accent = Color(0xFFB779FF)
    )
)

/**
 * Recomputes its rails from `viewModel.productsForDisplay()` on every recomposition. The callbacks
 * are only forwarded to child composables and run on taps.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(
    viewModel: AppViewModel,
    onOpenProduct: (String) -> Unit,
    onOpenCart: () -> Unit,
    onOpenSupport: () -> Unit,
    onViewAll: () -> Unit
) {
    // The search text lives here rather than inside the list item, so the grid below can be
    // filtered by it.
    var query by remember { mutableStateOf("") }
    val products = viewModel.productsForDisplay()
    // Prefers the product with the fixed id "new-ip17" and falls back to the first listed product.
    // This value is null only when that lookup fails and the list is empty.
    val featured = viewModel.getProduct("new-ip17") ?: products.firstOrNull()
    val recommended = products.take(8)
    // Skips the first two products, so with ten products this rail shows indices 2 through 9.
    val trending = products.drop(2).take(8)
    // Keeps every third product by position, capped at six. With 10 products it takes indices 0,
    // 3, 6 and 9.
    val flashSale = products.filterIndexed { index, _ -> index % 3 == 0 }.take(6)
    // Recomputed only when the product list or the query changes. A blank query keeps every
    // product; otherwise a case-insensitive match on name, category, brand or any colour is
    // enough.
    val filtered = remember(products, query) {
        products.filter {
            // Sorting key is the product's cheapest price. For prices 4500 and 3900 the key is
            // 3900, and products with no prices sort last with `Int.MAX_VALUE`.
            query.isBlank() ||
                it.name.contains(query, ignoreCase = true) ||
                it.category.contains(query, ignoreCase = true) ||
                it.brand.contains(query, ignoreCase = true) ||
                it.colors.any { color -> color.contains(query, ignoreCase = true) }
        }.sortedBy { it.prices.minOfOrNull { price -> price.price } ?: Int.MAX_VALUE }
    }
    // Lower numbers come first. "iphone" and "apple" share rank 0, so either spelling of that
    // brand leads the grid.
    val brandPriority = mapOf(
        "samsung" to 1,
        "iphone" to 0,
        "apple" to 0,
        "redmi" to 4,
        "xiaomi" to 3,
        "google" to 2,
        "vivo" to 6,
        "oppo" to 5
    )
    // Brand names are lowercased before lookup, so "Samsung" maps to 1. Any brand not in the map,
    // for example "Tecno", gets 99 and falls to the end.
    fun brandRank(brand: String): Int = brandPriority[brand.lowercase(Locale.getDefault())] ?: 99
    // `sortedWith` is stable. Brands with equal rank therefore keep the order in which `groupBy`
    // first met them, which is cheapest-first from `filtered`.
    val groupedByBrand = remember(filtered) {
        filtered.groupBy { it.brand }.toList().sortedWith(
            compareBy<Pair<String, List<Product>>> { brandRank(it.first) }
        )
    }

    // If the list is non-empty, `featured` is always non-null through its fallback, so in practice
    // this shows the skeleton whenever there are no products. The null check lets `featured` be
    // used as non-null below.
    if (products.isEmpty() || featured == null) {
        PremiumHomeSkeleton()
        return
    }

    PremiumAmbientBackground {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 112.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Stays pinned to the top while the rest of the list scrolls. This is why the function
            // opts into `ExperimentalFoundationApi`.
            stickyHeader {
                HomeHeader(
                    viewModel = viewModel,
                    onOpenCart = onOpenCart,
                    onOpenSupport = onOpenSupport
                )
            }
            item {
                Column(
                    modifier = Modifier.padding(horizontal = customerScreenPadding()),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Each keystroke updates `query`, which re-runs the remembered filter and
                    // regrouping above.
                    OutlinedTextField(
                        value = query,
                        onValueChange = { query = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        placeholder = { Text("Search phones, brand, price, color", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                        shape = RoundedCornerShape(18.dp)
                    )
                    PremiumHero(featured, onOpenProduct)
                    DeliveryTrustRow()
                }
            }
            item {
                // Only this rail gets a "View All" action. The other two omit `actionLabel`, so no
                // action is passed on.
                ProductRailSection(
                    title = "Recommended Products",
                    subtitle = "Premium picks with stock, warranty, and delivery details ready for checkout.",
                    products = recommended,
                    viewModel = viewModel,
                    onOpenProduct = onOpenProduct,
                    actionLabel = "View All",
                    onAction = onViewAll,
                    compact = true
                )
            }
            item {
                ProductRailSection(
                    title = "Trending Products",
                    subtitle = "Customer-favorite devices moving fastest across Zambia.",
                    products = trending,
                    viewModel = viewModel,
                    onOpenProduct = onOpenProduct,
                    compact = true
                )
            }
            item {
                ProductRailSection(
                    title = "Flash Sale",
                    subtitle = "Hot deals, red urgency, and discount reveals built to open product details fast.",
                    products = flashSale,
                    viewModel = viewModel,
                    onOpenProduct = onOpenProduct,
                    compact = true
                )
            }
            item {
                Column(
                    modifier = Modifier.padding(customerScreenPadding(), 0.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The count reflects the search filter, not the full catalogue.
                    SectionTitle("All Products", action = "View All", onAction = onViewAll)
                    Text(
                        "${filtered.size} products",
                        color = MutedText,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Products exist at this point, so an empty grouping means the current query matched
            // nothing.
            if (groupedByBrand.isEmpty()) {
                item {
                    Column(
                        Modifier.padding(customerScreenPadding(), 0.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        SectionTitle("No brands or products found", action = null)
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(20.dp),
                            color = MaterialTheme.colorScheme.surface,
                            tonalElevation = 0.dp
                        ) {
                            Text(
                                "Connect live inventory or add live catalog items to display brands and products here.",
                                color = MutedText,
                                modifier = Modifier.padding(16.dp)
                            )
                        }
                    }
                }
            }
            groupedByBrand.forEach { (brand, brandProducts) ->
                item(key = "brand-header-$brand") {
                    Column(modifier = Modifier.padding(customerScreenPadding(), 0.dp)) {
                        SectionTitle(brand, action = null)
                    }
                }
                // Splits each brand into pairs. Five products give rows of 2, 2 and 1.
                val rows = brandProducts.chunked(2)
                // Each row's key joins its product ids, for example "a-b". It stays unique only
                // while product ids are distinct.
                items(rows.size, key = { index -> rows[index].joinToString("-") { it.id } }) { index ->
                    val row = rows[index]
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(customerScreenPadding(), 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        row.forEach { product ->
                            PremiumProductCard(
                                product = product,
                                priceLabel = viewModel.formatPrice(product.prices.minOfOrNull { it.price } ?: 0),
                                modifier = Modifier.weight(1f),
                                isFavorite = viewModel.isFavorite(product.id),
                                onToggleFavorite = { viewModel.toggleFavorite(product.id) },
                                onClick = { onOpenProduct(product.id) }
                            )
                        }
                        // A lone last card would otherwise stretch to full width. The weighted
                        // spacer keeps it at half width, matching the other rows.
                        if (row.size == 1) Spacer(Modifier.weight(1f))
                    }
                }
            }
            // Policies are always the final list item, after every brand group.
            item {
                HomePolicyTabs()
            }
        }
    }
}

@Composable
private fun PremiumHomeSkeleton() {
    // The order and heights roughly mirror the real screen, so the layout does not jump much when
    // products arrive.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        item { SkeletonHeader() }
        item { SkeletonHero() }
        item { SkeletonRail() }
        item { SkeletonTrust() }
        // Four card placeholders stand in for the product grid.
        items(4) { SkeletonCard() }
    }
}

@Composable
private fun PremiumHero(featured: Product, onOpenProduct: (String) -> Unit) {
    // Only the product with id "new-ip17" gets a substitute title; any other featured product
    // shows its own name.
    val heroDisplayTitle = if (featured.id == "new-ip17") "iPhone Air" else featured.name
    val heroBrush = Brush.linearGradient(
        listOf(Graphite, Color(0xFF18233F), BrandBlue)
    )
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(30.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 14.dp),
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.20f))
    ) {
        Box(
            modifier = Modifier
                .background(heroBrush)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1 gives the text column all width left after the 132 dp image box and the
                // 12 dp gap.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = Color.White.copy(alpha = 0.16f),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.18f))
                    ) {
                        Text(
                            text = "Customer Favorite",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text(
                        text = heroDisplayTitle,
                        color = Color.White,
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "Premium devices, secure checkout, and live order tracking in one trusted hub.",
                        color = Color.White.copy(alpha = 0.86f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // Opens the featured product's details through the same callback the product
                    // cards use.
                    PrimaryActionButton(
                        "Quick Preview",
                        { onOpenProduct(featured.id) },
                        Modifier.width(150.dp)
                    )
                }
                Box(modifier = Modifier.size(132.dp), contentAlignment = Alignment.Center) {
                    // The image is a fixed drawable and does not depend on which product is
                    // featured.
                    Image(
                        painter = painterResource(R.drawable.iphone_air_hero_cutout),
                        contentDescription = "iPhone Air",
                        modifier = Modifier
                            .size(122.dp)
                            .padding(2.dp),
                        contentScale = ContentScale.Fit
                    )
                    // Aligned to the bottom end of the 132 dp box, so the label overlaps the
                    // corner of the image.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .clip(RoundedCornerShape(18.dp))
                            .background(Color.White.copy(alpha = 0.92f))
                            .padding(horizontal = 10.dp, vertical = 7.dp)
                    ) {
                        Text(
                            text = "Verified stock",
                            color = BrandBlue,
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HomePolicyTabs() {
    // Holds the title of the open card and starts with the first policy open. The choice lasts
    // only while this item stays composed.
    var expanded by remember { mutableStateOf(homePolicies.first().title) }

    Column(
        modifier = Modifier.padding(horizontal = customerScreenPadding(), vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        SectionTitle("Customer Policies", "Clear guidance before you place an order")
        homePolicies.forEach { policy ->
            val isExpanded = expanded == policy.title
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .clickable { expanded = if (isExpanded) "" else policy.title },
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.82f),
                tonalElevation = 0.dp,
                shadowElevation = if (isExpanded) 8.dp else 3.dp
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .clip(CircleShape)
                                .background(policy.accent.copy(alpha = 0.16f)),
                            contentAlignment = Alignment.Center
                        ) {
                            // The monogram is the title's first character, for example "S" for
                            // "Shipping Policy".
                            Text(
                                text = policy.title.take(1),
                                color = policy.accent,
                                fontWeight = FontWeight.Black,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                        Column(Modifier.weight(1f)) {
                            Text(policy.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            Text(policy.summary, color = MutedText, style = MaterialTheme.typography.bodySmall)
                        }
                        Text(if (isExpanded) "-" else "+", color = policy.accent, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                    }
                    // Details are always composed but only shown when open. `animateContentSize`
                    // on the parent smooths the height change.
                    AnimatedVisibility(visible = isExpanded) {
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            policy.details.forEach { detail ->
                                Text(
                                    detail,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun DeliveryTrustRow() {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Equal weights split the row into two badges of the same width, each half the row minus
        // the 10 dp gap.
        CustomerMetricBadge("Delivery Promise", "15-25 days", BrandBlue, Modifier.weight(1f))
        CustomerMetricBadge("Secure Payments", "Airtel + MTN", Color(0xFF0D9488), Modifier.weight(1f))
    }
}

@Composable
private fun ProductRailSection(
    title: String,
    subtitle: String,
    products: List<Product>,
    viewModel: AppViewModel,
    onOpenProduct: (String) -> Unit,
    actionLabel: String = "",
    onAction: () -> Unit = {},
    compact: Boolean = false
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 0.dp)) {
            // A blank label becomes null, so rails created without `actionLabel` pass no action to
            // `SectionTitle`.
            SectionTitle(title, action = actionLabel.takeIf { it.isNotBlank() }, onAction = onAction)
            Text(subtitle, color = MutedText, style = MaterialTheme.typography.bodySmall)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keys use product ids, so rails rely on each product appearing once in the list
            // passed in.
            items(products.size, key = { products[it].id }) { index ->
                val product = products[index]
                PremiumProductCard(
                    product = product,
                    priceLabel = viewModel.formatPrice(product.prices.minOfOrNull { it.price } ?: 0),
                    modifier = Modifier.width(176.dp),
                    showDealBadge = compact,
                    isFavorite = viewModel.isFavorite(product.id),
                    onToggleFavorite = { viewModel.toggleFavorite(product.id) },
                    onClick = { onOpenProduct(product.id) }
                )
            }
        }
    }
}

/** The brand bar of Home, with the cart and the support replies. */
@Composable
private fun HomeHeader(viewModel: AppViewModel, onOpenCart: () -> Unit, onOpenSupport: () -> Unit) {
    // The support badge counts only entries whose status equals the exact string "Replied".
    BrandTopBar(
        title = "CHIBATECH",
        showCart = true,
        cartCount = viewModel.cartCount(),
        onCart = onOpenCart,
        showSupport = true,
        supportCount = viewModel.tickets.count { it.status == "Replied" },
        onSupport = onOpenSupport
    )
}

@Composable
private fun CustomerMetricBadge(title: String, value: String, accent: Color, modifier: Modifier = Modifier) {
    // The accent is applied at 10% opacity as the background tint and at full strength for the
    // value text.
    Surface(modifier = modifier, shape = RoundedCornerShape(18.dp), color = accent.copy(alpha = 0.10f)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, color = MutedText, style = MaterialTheme.typography.labelMedium)
            Text(value, color = accent, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleSmall)
        }
    }
}

/** Grey placeholders shaped like the parts of Home while the catalogue loads. */
@Composable
private fun SkeletonBlock(height: Int, modifier: Modifier = Modifier.fillMaxWidth()) {
    // The Int height is converted to dp. The default modifier fills the width, but a caller's
    // modifier replaces that default, as `SkeletonRail` does with weights.
    Box(modifier.height(height.dp).clip(RoundedCornerShape(20.dp)).background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)))
}

@Composable
private fun SkeletonHeader() = SkeletonBlock(56)

@Composable
private fun SkeletonHero() = SkeletonBlock(180)

@Composable
private fun SkeletonRail() = Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
    // Two weighted blocks share the row equally, suggesting the first cards of a rail.
    repeat(2) { SkeletonBlock(220, Modifier.weight(1f)) }
}

@Composable
private fun SkeletonTrust() = SkeletonBlock(64)

@Composable
private fun SkeletonCard() = SkeletonBlock(264)
