/*
 * Draws a tappable product card: an image frame with an optional deal badge and a heart button,
 * then the name, a price line with a static quick-order pill, and the category. The public
 * function owns the card container and the whole-card click, then hands the layout to a private
 * body. The favourite callback is passed down separately, so the heart's click is wired apart from
 * the card's.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.components.ProductImageFrame
import com.dradevik.app.ui.components.RemoteImage
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.BrandMist
import com.dradevik.app.ui.theme.BrightBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.core.data.Product

/**
 * The product card of Home's rails and grid: a tap opens the product, the heart toggles the
 * favourite (shown but inert without onToggleFavorite).
 */
@Composable
fun PremiumProductCard(
    product: Product,
    priceLabel: String,
    modifier: Modifier = Modifier,
    showDealBadge: Boolean = false,
    isFavorite: Boolean = false,
    onToggleFavorite: (() -> Unit)? = null,
    onClick: () -> Unit
) {
    // The caller's modifier comes first and bounceClick is chained after it, so the whole card
    // surface carries onClick.
    Card(
        modifier = modifier.bounceClick(onClick = onClick),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f))
    ) {
        // Arguments are positional and follow the body's parameter order; showDealBadge and
        // isFavorite are both Boolean, so swapping them would still compile but show the wrong
        // state.
        PremiumProductCardBody(product, showDealBadge, onToggleFavorite, isFavorite, priceLabel)
    }
}

@Composable
private fun PremiumProductCardBody(
    product: Product,
    showDealBadge: Boolean,
    onFavoriteClick: (() -> Unit)?,
    isFavorite: Boolean,
    price: String
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        ProductImageFrame(
            Modifier
                .fillMaxWidth()
                .height(150.dp),
            brush = Brush.verticalGradient(
                colors = listOf(
                    Color.White,
                    BrandMist.copy(alpha = 0.74f),
                    Color.White
                )
            )
        ) {
            // The badge text is fixed at Save 5% and does not depend on the product or its price.
            if (showDealBadge) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp),
                    shape = RoundedCornerShape(14.dp),
                    color = BrandBlue.copy(alpha = 0.12f)
                ) {
                    Text(
                        "Save 5%",
                        style = MaterialTheme.typography.labelMedium,
                        color = BrandBlue,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                    )
                }
            }
            // The heart is enabled only when a callback exists, and the safe call means a null
            // callback does nothing even if a click fires.
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .bounceClick(enabled = onFavoriteClick != null, onClick = { onFavoriteClick?.invoke() }),
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.95f),
                shadowElevation = 4.dp
            ) {
                // FavoriteIcon(isFavorite) returns a function, which is invoked right here inside
                // the Surface.
                FavoriteIcon(isFavorite)()
            }
            // Only the first gallery entry is used; with an empty gallery the path becomes empty
            // via orEmpty and the placeholder falls back to the platform's ic_menu_gallery
            // drawable.
            RemoteImage(
                path = product.gallery.firstOrNull()?.firebasePath.orEmpty(),
                placeholderRes = product.gallery.firstOrNull()?.fallbackRes ?: android.R.drawable.ic_menu_gallery,
                contentDescription = product.name,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                contentScale = ContentScale.Fit
            )
        }
        // Long names are cut to one line with an ellipsis.
        Text(product.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // The label is shown as given after From, so a priceLabel of 12.50 EUR renders From
            // 12.50 EUR; no formatting happens here.
            Text("From $price", color = BrandBlue, fontWeight = FontWeight.ExtraBold)
            // The Int overload of RoundedCornerShape is a percentage, so 50 rounds both ends into
            // a pill.
            Surface(shape = RoundedCornerShape(50), color = BrightBlue.copy(alpha = 0.14f)) {
                // Static label with no click handler of its own.
                Text(
                    "Quick order",
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF0A69C7),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // Category has maxLines 1 but no overflow set, so it is clipped rather than ellipsized.
        Text(product.category, color = MutedText, maxLines = 1, style = MaterialTheme.typography.bodySmall)
    }
}
