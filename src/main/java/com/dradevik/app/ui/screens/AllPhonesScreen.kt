/*
 * Builds a phone catalogue screen. Each product gets a series label by keyword matching on its
 * brand, name and category. The list is filtered by the selected series chip and by a free-text
 * search, then laid out as a two-column grid with a full-width header for each series.
 * AllPhonesScreen derives three remembered values in a chain: chip options from the products, the
 * filtered list from the search text, series and products, and the grouped list from the filtered
 * one, so each is recomputed only when its own inputs change. seriesLabel and seriesOrder share
 * the same label strings, so a label added to one needs a matching entry in the other to sort
 * where intended.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.dradevik.app.ui.components.ProductImageFrame
import com.dradevik.app.ui.theme.PremiumAmbientBackground
import com.dradevik.app.ui.theme.BrandMist
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.viewmodel.AppViewModel
import com.dradevik.core.data.Product
import java.util.Locale

/**
 * onOpenProduct receives the id of the tapped product, and the cart and support callbacks are
 * handed straight to the top bar.
 */
@Composable
fun AllPhonesScreen(
    viewModel: AppViewModel,
    onBack: () -> Unit,
    onOpenProduct: (String) -> Unit,
    onOpenCart: () -> Unit,
    onOpenSupport: () -> Unit,
) {
    // The search text lives only in this composition, so it resets when the screen leaves
    // composition. The selected series is kept in the view model and survives.
    var search by remember { mutableStateOf("") }
    val selectedSeries = viewModel.selectedCategorySeries
    val products = viewModel.productsForDisplay()
    // "All" is prepended after sorting, so it always comes first. The collapsed "Samsung" option
    // gets rank 2 so it sits right after iPhone, and labels ranked 99, such as "Other Android",
    // fall back to alphabetical order. For example, labels iPhone, Samsung A Series, Samsung S
    // Series and Redmi give All, iPhone, Samsung, Redmi.
    val phoneSeriesOptions = remember(products) {
        // All Samsung sub-series collapse into a single "Samsung" option
        listOf("All") +
            products.map(::seriesLabel).map { it.ifStartsWith("Samsung", "Samsung") }.distinct()
                .sortedWith(compareBy<String> { if (it == "Samsung") 2 else seriesOrder(it) }.thenBy { it })
    }
    // The result is ordered cheapest first by lowest price, and products with no prices come last
    // because minPrice returns Int.MAX_VALUE for them.
    val filtered = remember(search, selectedSeries, products) {
        products.filter { product ->
            val series = seriesLabel(product)
            // "All" matches everything and "Samsung" matches any Samsung sub-series label;
            // anything else must equal the label exactly. A selected label that no current product
            // has matches nothing, which leads to the empty state.
            val seriesMatch = selectedSeries == "All" || (selectedSeries == "Samsung" && series.startsWith("Samsung")) || series == selectedSeries
            // The search is a case-insensitive substring test on name, category, brand or any
            // colour, and blank or whitespace-only text matches every product.
            val searchMatch = search.isBlank() || product.name.contains(search, true) || product.category.contains(search, true) || product.brand.contains(search, true) || product.colors.any { it.contains(search, true) }
            seriesMatch && searchMatch
        }
            .sortedWith(compareBy<Product> { it.minPrice() })
    }
    // Groups use the same seriesLabel as the filter and are ordered by seriesOrder, then by name.
    // Within a group, products run cheapest first.
    val grouped = remember(filtered) {
        filtered
            .groupBy(::seriesLabel)
            .toList()
            .sortedWith(compareBy<Pair<String, List<Product>>> { seriesOrder(it.first) }.thenBy { it.first })
            .map { it.first to it.second.sortedBy { product -> product.minPrice() } }
    }
    PremiumAmbientBackground {
        Column(modifier = Modifier.fillMaxSize()) {
            // Only tickets whose status equals "Replied" exactly are counted; other casing or
            // wording is left out of the badge.
            val supportCount = viewModel.tickets.count { it.status == "Replied" }
            BrandTopBar(
                title = "Categories",
                onBack = onBack,
                showCart = true,
                cartCount = viewModel.cartCount(),
                onCart = onOpenCart,
                showSupport = true,
                supportCount = supportCount,
                onSupport = onOpenSupport,
                style = TopBarStyle.PlainWhite,
            )
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A tap only updates the view model. The new selection comes back through
                // selectedSeries on recomposition, and as a remember key it triggers refiltering.
                items(phoneSeriesOptions) { series ->
                    FilterChip(
                        selected = series == selectedSeries,
                        onClick = { viewModel.selectCategorySeries(series) },
                        label = { Text(series) },
                    )
                }
            }
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The placeholder names the current selection, for example "Search All phones..."
                // when no series is picked.
                SearchBar(search, { search = it }, "Search $selectedSeries phones...")
            }
            // The empty state shows whenever filtering leaves nothing, including when the view
            // model supplies no products at all.
            if (filtered.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                    PremiumEmptyState("No products found", "Try a different search term or category to discover available devices.", Icons.Outlined.Category)
                }
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Each group emits a header spanning every column (maxLineSpan) and then its
                    // products, so every series starts on a new row.
                    grouped.forEach { (series, seriesProducts) ->
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Text(series, fontWeight = FontWeight.Bold)
                        }
                        // Product ids serve as item keys, so ids must be unique across the whole
                        // grid, not just within one series.
                        items(seriesProducts, key = { product -> product.id }) { product ->
                            ProductCard(product, viewModel.formatPrice(product.prices.minOfOrNull { it.price } ?: 0)) { onOpenProduct(product.id) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The card has a fixed 260dp height with a 150dp image frame, so name, price and category are each
 * held to one ellipsized line to keep cards in a row the same height. price arrives already
 * formatted and is shown after "From".
 */
@Composable
fun ProductCard(product: Product, price: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(260.dp)
            .bounceClick(onClick = { onClick() }),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f)),
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            ProductImageFrame(
                modifier = Modifier.fillMaxWidth().height(150.dp),
                brush = Brush.verticalGradient(listOf(Color.White, BrandMist.copy(alpha = 0.72f), Color.White)),
            ) {
                // Only the brand name is drawn inside the frame, over a white-to-mist vertical
                // gradient.
                Text(product.brand, color = MutedText, style = MaterialTheme.typography.labelSmall)
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(product.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("From $price", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(product.category, color = MutedText, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * Takes the lowest price entry, or Int.MAX_VALUE when there are none, so unpriced products sort
 * after all priced ones.
 */
private fun Product.minPrice(): Int = prices.minOfOrNull { it.price } ?: Int.MAX_VALUE

/**
 * The branches are checked in order and the first hit wins. Apple and Pixel terms beat Samsung
 * ones, and Redmi is tested before Xiaomi because a raw string like "redmi note" also contains "mi
 * ". For example, brand Samsung with name Galaxy S23 gives "samsung galaxy s23 …", which is S
 * Series.
 */
private fun seriesLabel(product: Product): String {
    val raw = "${product.brand} ${product.name} ${product.category}".lowercase(Locale.getDefault())
    return when {
        raw.contains("iphone") || raw.contains("apple") -> "iPhone"
        raw.contains("pixel") || raw.contains("google") -> "Google Pixel"
        // Every Samsung sub-series rule also needs the word "samsung" somewhere in the text, so a
        // "Galaxy" name without it falls through to the later rules and ends as Other Android.
        raw.contains("samsung") && Regex("""\bs\d{1,2}|galaxy s""").containsMatchIn(raw) -> "Samsung S Series"
        raw.contains("samsung") && Regex("""\ba\d{1,2}|galaxy a""").containsMatchIn(raw) -> "Samsung A Series"
        raw.contains("samsung") && Regex("""\bnote\b|galaxy note""").containsMatchIn(raw) -> "Samsung Note Series"
        raw.contains("samsung") && Regex("""\bz\s?fold|\bz\s?flip|galaxy z""").containsMatchIn(raw) -> "Samsung Z Series"
        raw.contains("samsung") -> "Samsung Other"
        raw.contains("redmi") -> "Redmi"
        raw.contains("xiaomi") || raw.contains("mi ") -> "Xiaomi"
        raw.contains("oppo") -> "Oppo"
        raw.contains("vivo") -> "Vivo"
        else -> "Other Android"
    }
}

/**
 * This gives the rank used to sort chips and groups. Unknown labels, including "Other Android",
 * get 99. The collapsed "Samsung" chip is not listed here, which is why the chip sort gives it 2
 * itself.
 */
private fun seriesOrder(series: String): Int = when (series) {
    "All" -> 0
    "iPhone" -> 1
    "Samsung S Series" -> 2
    "Samsung A Series" -> 3
    "Samsung Note Series" -> 4
    "Samsung Z Series" -> 5
    "Samsung Other" -> 6
    "Google Pixel" -> 7
    "Xiaomi" -> 8
    "Redmi" -> 9
    "Oppo" -> 10
    "Vivo" -> 11
    else -> 99
}

/**
 * The prefix test is case-sensitive, and the receiver is returned unchanged when it does not
 * match.
 */
private fun String.ifStartsWith(prefix: String, replacement: String): String =
    if (startsWith(prefix)) replacement else this

@Composable
private fun SearchBar(value: String, onChange: (String) -> Unit, placeholder: String) {
    // The field is single-line and passes every edit to onChange; here that replaces the search
    // state, which refilters the grid.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
        placeholder = { Text(placeholder, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        shape = RoundedCornerShape(18.dp)
    )
}

/** A centred icon, title and message for a list with nothing to show. */
@Composable
internal fun PremiumEmptyState(title: String, message: String, icon: ImageVector) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The icon has a null content description, so screen readers announce only the title and
        // message.
        Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.primary)
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(message, color = MutedText, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
