/*
 * Provides shared building blocks for the customer screens: side padding that depends on screen
 * width, a press-to-shrink click modifier, cards, section titles, action buttons, a staggered
 * entrance animation and a quantity stepper. CustomerSectionCard puts a title inside FeatureCard,
 * and GlassPanel only forwards to PremiumGlassSurface. No state is shared between these pieces.
 * Each one that animates keeps its own remembered state, so two uses never affect each other.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.MutedText
import com.dradevik.app.ui.theme.PremiumGlassSurface

/** The accent of the address and payment-method screens. */
val FeatureBlue = BrandBlue

/** Side padding of the customer screens: wider on tablets. */
@Composable
fun customerScreenPadding(): Dp = if (LocalConfiguration.current.screenWidthDp >= 600) 32.dp else 16.dp

/** A click that briefly shrinks the element while it is pressed. */
fun Modifier.bounceClick(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    // Because this is remembered inside composed, each element that uses the modifier gets its own
    // source. Passing the same source to clickable below ties the pressed flag to this element's
    // own touches.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The scale shrinks only while the element is both pressed and enabled, so a disabled element
    // never moves. The animation eases between 1 and 0.96 instead of jumping.
    val scale by animateFloatAsState(if (pressed && enabled) 0.96f else 1f, label = "bounceClick")
    // graphicsLayer scales only the drawing, so the layout size and the neighbours stay put. With
    // indication set to null there is no ripple, and the shrink is the only press feedback.
    graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = interaction, indication = null, enabled = enabled, onClick = onClick)
}

/**
 * Works as a plain pass-through, so any look or behaviour change belongs in PremiumGlassSurface.
 */
@Composable
fun GlassPanel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    PremiumGlassSurface(modifier = modifier, content = content)

@Composable
fun FeatureCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth is chained after the caller's modifier, so the card always spans the available
    // width, whatever the caller passes.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.18f))
    ) {
        // The caller's content is laid out with 8.dp gaps between its children inside a 16.dp
        // inner margin.
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)
    }
}

@Composable
fun CustomerSectionCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The title is the card's first child, so it gets the same 8.dp gap above the caller's
    // content.
    FeatureCard(modifier) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.ExtraBold)
        content()
    }
}

/** A heading with an optional subtitle and an optional text action on the right. */
@Composable
fun SectionTitle(title: String, subtitle: String? = null, action: String? = null, onAction: () -> Unit = {}) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // With weight 1f the text column takes all width the action does not use. A long title
        // wraps instead of pushing the action off screen.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.ExtraBold)
            if (subtitle != null) Text(subtitle, color = MutedText, style = MaterialTheme.typography.bodySmall)
        }
        // onAction defaults to a no-op, so an action label shown without a handler does nothing
        // when tapped.
        if (action != null) TextButton(onClick = onAction) { Text(action, fontWeight = FontWeight.Bold) }
    }
}

@Composable
fun PrimaryActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    // Both action buttons share the 52.dp height and 16.dp corners, so a primary and a secondary
    // button placed side by side line up.
    Button(onClick = onClick, modifier = modifier.height(52.dp), enabled = enabled, shape = RoundedCornerShape(16.dp)) {
        Text(text, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

@Composable
fun SecondaryActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The outlined style marks this as the lesser choice next to PrimaryActionButton. There is no
    // enabled parameter, so it is always clickable.
    OutlinedButton(onClick = onClick, modifier = modifier.height(52.dp), shape = RoundedCornerShape(16.dp)) {
        Text(text, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/** Fades and slides its content in, later for a higher index, so sections arrive one by one. */
@Composable
fun CustomerReveal(index: Int, content: @Composable () -> Unit) {
    // The state starts hidden and targets visible, so the enter animation runs when the composable
    // first appears. Being remembered, it does not replay on recomposition, only when the
    // composable enters composition anew.
    val state = remember { MutableTransitionState(false).apply { targetState = true } }
    // The delay is index times 60 ms. For example, index 2 waits 120 ms and finishes at 420 ms.
    // The slide starts one eighth of the content's height below, so a 160px-tall item starts 20px
    // lower.
    AnimatedVisibility(
        visibleState = state,
        enter = fadeIn(tween(300, delayMillis = index * 60)) + slideInVertically(tween(300, delayMillis = index * 60)) { it / 8 }
    ) { content() }
}

/** Minus, the value, plus. The callers keep the value in range. */
@Composable
fun QuantityStepper(value: Int, onDecrease: () -> Unit, onIncrease: () -> Unit, compact: Boolean = false) {
    // Compact mode shrinks only the two buttons, from 40.dp to 32.dp. The number keeps its size.
    val buttonSize = if (compact) 32.dp else 40.dp
    Surface(shape = RoundedCornerShape(50), color = MaterialTheme.colorScheme.surface, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.4f))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The callbacks are called as given, with no clamping. This is why keeping the value
            // in range is left to the caller.
            IconButton(onClick = onDecrease, modifier = Modifier.size(buttonSize)) {
                Icon(Icons.Filled.Remove, contentDescription = "Decrease quantity")
            }
            // The 24.dp minimum width keeps the buttons from shifting between one-digit values.
            // Longer numbers widen the stepper.
            Text(value.toString(), modifier = Modifier.widthIn(min = 24.dp), textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            IconButton(onClick = onIncrease, modifier = Modifier.size(buttonSize)) {
                Icon(Icons.Filled.Add, contentDescription = "Increase quantity")
            }
        }
    }
}
