/*
 * RemoteImage turns a storage path into a display URL via StorageUtils.getDisplayUrl inside a
 * path-keyed LaunchedEffect, then gives that URL to Coil's AsyncImage. Three path-keyed state
 * flags decide what the Box stacks: the remote image, a placeholder image when no URL exists yet
 * or Coil reports an error, and a shimmer overlay while loading. shimmerBrush supplies the
 * animated overlay. safeRasterOrVectorDrawable screens the placeholder resource id first.
 */
package com.dradevik.app.ui.components

import android.content.Context
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Precision
import com.dradevik.core.util.StorageUtils

@Composable
fun RemoteImage(
    path: String,
    placeholderRes: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    tintColor: Color? = null,
    placeholderPadding: Dp = 10.dp
) {
    // Keying these on path resets them to null, true and false whenever a new path arrives, so a
    // stale URL or error from the previous path is never shown.
    var downloadUrl by remember(path) { mutableStateOf<String?>(null) }
    var isLoading by remember(path) { mutableStateOf(true) }
    var isError by remember(path) { mutableStateOf(false) }
    val context = LocalContext.current

    LaunchedEffect(path) {
        // A blank path leaves downloadUrl null, so only the placeholder is drawn, with no shimmer.
        if (path.isBlank()) {
            isLoading = false
            return@LaunchedEffect
        }
        isLoading = true
        downloadUrl = StorageUtils.getDisplayUrl(path)
        // The card's loading phase ends here. Coil (AsyncImage and its memory/disk cache) loads
        // the image itself.
        isLoading = false
    }

    // Any id that safeRasterOrVectorDrawable rejects falls back to the platform gallery icon.
    val safePlaceholderRes = remember(context, placeholderRes) {
        safeRasterOrVectorDrawable(context, placeholderRes)
            ?: android.R.drawable.ic_menu_gallery
    }
    val shimmerBrush = shimmerBrush(showShimmer = true)

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        if (downloadUrl != null) {
            // Coil crossfades over 600 ms and keys its memory/disk cache by the path (except for
            // "data:" paths).
            val imageRequest = ImageRequest.Builder(context)
                .data(downloadUrl)
                .crossfade(600)
                .allowHardware(true)
                .allowRgb565(false)
                .precision(Precision.EXACT)
                .apply {
                    // For other paths, the memory and disk cache entries are keyed by the path
                    // rather than by the resolved URL.
                    if (!path.startsWith("data:")) {
                        memoryCacheKey(path)
                        diskCacheKey(path)
                    }
                }
                .build()

            // These callbacks keep isLoading and isError in step with Coil's request, so the
            // shimmer reappears while Coil fetches and the placeholder appears on failure.
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(placeholderPadding),
                onLoading = { isLoading = true },
                onSuccess = { 
                    isLoading = false
                    isError = false
                },
                onError = { 
                    isLoading = false
                    isError = true 
                },
                contentScale = contentScale,
                filterQuality = FilterQuality.High
            )
        }

        // On error, this placeholder is a later child of the Box than the failed AsyncImage, so it
        // is drawn on top of it.
        if (downloadUrl == null || isError) {
            // With placeholderRes 0 the request data is null and the image takes half the box, for
            // example 50 dp of a 100 dp box; otherwise it loads the screened id as an
            // android.resource URI.
            val placeholderModel = ImageRequest.Builder(context)
                .data(if (placeholderRes != 0) "android.resource://${context.packageName}/$safePlaceholderRes" else null)
                .crossfade(true)
                .build()
            AsyncImage(
                model = placeholderModel,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxSize(if (placeholderRes != 0) 1f else 0.5f)
                    .padding(placeholderPadding),
                contentScale = contentScale,
                filterQuality = FilterQuality.High
            )
        }

        // Shimmer overlay while the image is loading
        if (isLoading) {
            // This overlay is declared last, so it covers both the remote image and the
            // placeholder.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(shimmerBrush)
            )
        }
    }
}

/**
 * The gradient's end point moves from (0,0) to (targetValue, targetValue) over 800 ms and then
 * restarts, so with the default 1000 the lighter middle band sweeps diagonally across about 1000
 * px.
 */
@Composable
fun shimmerBrush(showShimmer: Boolean = true, targetValue: Float = 1000f): Brush {
    return if (showShimmer) {
        val shimmerColors = listOf(
            Color.LightGray.copy(alpha = 0.6f),
            Color.LightGray.copy(alpha = 0.2f),
            Color.LightGray.copy(alpha = 0.6f),
        )
        val transition = rememberInfiniteTransition(label = "shimmer")
        val translateAnimation = transition.animateFloat(
            initialValue = 0f,
            targetValue = targetValue,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 800),
            ), label = "shimmer_anim"
        )
        Brush.linearGradient(
            colors = shimmerColors,
            start = Offset(0f, 0f),
            end = Offset(translateAnimation.value, translateAnimation.value)
        )
    } else {
        // When showShimmer is false, a fully transparent brush with zero length is returned, so
        // the overlay draws nothing visible.
        Brush.linearGradient(
            listOf(Color.Transparent, Color.Transparent),
            start = Offset.Zero,
            end = Offset.Zero
        )
    }
}

/**
 * Accepts only ids of type "drawable" whose entry name does not start with "ic_launcher", which
 * excludes mipmap ids. Zero returns null, and so does an unknown id, because the lookup exception
 * is caught by runCatching.
 */
private fun safeRasterOrVectorDrawable(context: Context, resId: Int): Int? {
    if (resId == 0) return null
    return runCatching {
        val resources = context.resources
        val type = resources.getResourceTypeName(resId)
        val name = resources.getResourceEntryName(resId)
        if (type == "drawable" && !name.startsWith("ic_launcher")) resId else null
    }.getOrNull()
}
