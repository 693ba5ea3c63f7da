/*
 * Shows one product, or a not-found state that returns before any state is created. For a found
 * product, the option lists are derived, and the selections and quantity are remembered per
 * product id. On each recomposition the unit price and image are recomputed from the current
 * selections. The MutableStates themselves go to the child sections, so a change made there
 * recomposes this screen with a new price and image.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.PremiumAmbientBackground
import com.dradevik.app.viewmodel.AppViewModel

/**
 * One product: options, quantity, cart and Buy Now (ProductDetailItemContent), then the order
 * summary and the product facts. The price is the row for the chosen storage and screen type, or
 * the first row for that storage.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ProductDetailScreen(
    viewModel: AppViewModel,
    productId: String,
    onBack: () -> Unit,
    onCart: () -> Unit,
    onCheckout: () -> Unit
) {
    // A null product leaves the function early with a top bar and an empty state, without building
    // the list.
    val product = viewModel.getProduct(productId)
    if (product == null) {
        Column(Modifier.fillMaxSize()) {
            BrandTopBar("Product", onBack = onBack)
            Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                PremiumEmptyState("Product not found", "This product is no longer in the catalogue.", Icons.Outlined.Info)
            }
        }
        return
    }
    // A product with no screen types gets a single "Standard" option, so first() below cannot
    // throw.
    val screenTypeOptions = product.screenTypes.ifEmpty { listOf("Standard") }
    // Storage options keep their order of first appearance in the price rows. No price rows means
    // no options.
    val storageOptions = product.prices.map { it.storage }.distinct()
    // Keyed on product.id, so opening another product resets every selection, while recompositions
    // of the same product keep them.
    val selectedScreenType = remember(product.id) { mutableStateOf(screenTypeOptions.first()) }
    // With no price rows, or no colors on the line below, the selection is an empty string.
    val selectedStorage = remember(product.id) { mutableStateOf(storageOptions.firstOrNull().orEmpty()) }
    val selectedColor = remember(product.id) { mutableStateOf(product.colors.firstOrNull().orEmpty()) }
    val quantity = remember(product.id) { mutableIntStateOf(1) }
    val storageRows = product.prices.filter { it.storage == selectedStorage.value }
    // With rows (128, A, 500), (128, B, 550) and (256, A, 600): 128 with B gives 550, 256 with B
    // falls back to the first 256 row and gives 600, and a storage with no rows gives 0.
    val unitPrice = (storageRows.firstOrNull { it.screenType == selectedScreenType.value } ?: storageRows.firstOrNull())?.price ?: 0
    // Prefers the gallery image for the selected color, then the first image. An empty gallery
    // gives null.
    val selectedImage = product.gallery.firstOrNull { it.color == selectedColor.value } ?: product.gallery.firstOrNull()
    // At most 8 products of the same brand, excluding this one, in the order productsForDisplay
    // returns them.
    val similarProducts = viewModel.productsForDisplay().filter { it.brand == product.brand && it.id != product.id }.take(8)

    PremiumAmbientBackground {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The header is rebuilt with the product and both navigation callbacks on each
            // composition.
            stickyHeader { with(StickyHeaderTopBar(product, viewModel, onBack, onCart)) { invoke() } }
            item {
                // The selection states are passed as MutableStates, so the child can change the
                // storage, color, screen type and quantity.
                ProductDetailItemContent(
                    similarProducts, viewModel, product, selectedStorage, selectedColor, selectedScreenType, quantity,
                    onCheckout, selectedImage, viewModel.isFavorite(product.id), unitPrice, screenTypeOptions, storageOptions
                )
            }
            // The meta section gets the same computed unitPrice and states, which keeps its
            // figures consistent with the selections above.
            item { DetailCard { ProductMetaSection(viewModel, unitPrice, selectedStorage, selectedColor, quantity) } }
            item { DetailCard { ProductAboutSection(product, storageOptions) } }
        }
    }
}

@Composable
private fun DetailCard(content: @Composable () -> Unit) {
    // Each detail card is a surface with 16dp side padding, 24dp corners and a faint outline,
    // holding the given content.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(24.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f)),
        content = content
    )
}
