/*
 * Renders a checkout delivery section with a header, then either a read-only summary of name,
 * phone and address or an animated edit form, then a card showing the address, then a full-width
 * button. Every value lives in MutableState holders passed in by the caller, so the summary, form,
 * card and button all read and write the same state. The editingDelivery flag picks the mode. The
 * button sets it to true, and saveDeliveryProfile receives it with the fields and formError, so
 * when it returns to false depends on that function. Text colours switch on isDark.
 */
package com.dradevik.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.viewmodel.AppViewModel

/**
 * Keeps references to the caller's holders rather than copies of their values. Any write made here
 * or by the child form lands in state the caller owns and survives this object being rebuilt.
 */
class DeliverySectionContent(
    private val editingDelivery: MutableState<Boolean>,
    private val fullName: MutableState<String>,
    private val phone: MutableState<String>,
    private val address: MutableState<String>,
    private val viewModel: AppViewModel,
    private val town: MutableState<String>,
    private val isDark: Boolean,
    private val formError: MutableState<String?>
) {

    /**
     * As an operator function, invoke lets a caller render the section by calling an instance like
     * a function.
     */
    @Composable
    operator fun invoke(
) {
        // These colours are recomputed on every recomposition from isDark. The same two pairs are
        // hard-coded again in DeliveryCardContent, so changing one requires changing the other.
        val primaryText = Color(if (isDark) 0xFFF4F8FF else 0xFF132042)
        val secondaryText = Color(if (isDark) 0xFFC7D4EF else 0xFF69758F)
        
                                                // The column's children sit 14dp apart, in this
                                                // order: header row, then summary or form, then
                                                // card, then button.
                                                Column(
                                                    Modifier.padding(18.dp),
                                                    verticalArrangement = Arrangement.spacedBy(14.dp)
                                                ) {
                                                    Row(
                                                        Modifier.fillMaxWidth(),
                                                        verticalAlignment = Alignment.CenterVertically,
                                                        horizontalArrangement = Arrangement.SpaceBetween
                                                    ) {
                                                        // The title and subtitle are stacked 4dp apart and
                                                        // do not change with the editing mode.
                                                        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                                            Text(
                                                                "Delivery Address",
                                                                color = primaryText,
                                                                style = MaterialTheme.typography.titleMedium,
                                                                fontWeight = FontWeight.ExtraBold
                                                            )
                                                            Text(
                                                                "Saved from your account for faster checkout.",
                                                                color = secondaryText,
                                                                style = MaterialTheme.typography.bodySmall
                                                            )
                                                        }
                                                        
                                                    }
                                                    // The summary is not wrapped in AnimatedVisibility,
                                                    // so it vanishes at once when editing starts while
                                                    // the form animates in. ifBlank shows "-" for empty
                                                    // or whitespace-only values, so a phone of "  "
                                                    // displays as "-". Town is never summarised here.
                                                    if (!editingDelivery.value) {
                                                        DeliverySummaryRow("Customer", fullName.value.ifBlank { "-" })
                                                        DeliverySummaryRow("Phone", phone.value.ifBlank { "-" })
                                                        DeliverySummaryRow("Address", address.value.ifBlank { "-" })
                                                    }
                                                    // On enter, the form fades in while sliding down
                                                    // from a quarter of its own height above its final
                                                    // position. For example, a 200px form starts at
                                                    // -50px. Exit reverses this motion, and the offset
                                                    // uses integer division.
                                                    AnimatedVisibility(
                                                        visible = editingDelivery.value,
                                                        enter = fadeIn() + slideInVertically(
                                                            initialOffsetY = { -it / 4 }),
                                                        exit = fadeOut() + slideOutVertically(
                                                            targetOffsetY = { -it / 4 })
                                                    ) {
                                                        // A fresh CheckoutDeliveryForm wraps the same
                                                        // holders on each composition. Content runs with
                                                        // that form as receiver, and it is the only place
                                                        // here besides the save call that is given town.
                                                        with(CheckoutDeliveryForm(
                                                            fullName = fullName,
                                                            phone = phone,
                                                            town = town,
                                                            address = address,
                                                            formError = formError
                                                        )) { Content() }
                                                    }
        
                    // The card is shown in both modes, tinted with BrandBlue at 8% alpha and
                    // bordered at 16% alpha.
                    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = BrandBlue.copy(alpha = 0.08f)),
        border = BorderStroke(1.dp, BrandBlue.copy(alpha = 0.16f))
    ) {
        
                                                        DeliveryCardContent(isDark = isDark, address = address)
                                                    
    }
                                                    Button(
                                                        // Saves the profile while editing; otherwise opens the form.
                                                        onClick = {
                                                            if (editingDelivery.value) {
                                                                // Each field goes in as a holder rather than a
                                                                // value, so saveDeliveryProfile can write formError
                                                                // and clear editingDelivery itself. This branch does
                                                                // not change the mode on its own.
                                                                saveDeliveryProfile(
                                                                    model = viewModel,
                                                                    name = fullName,
                                                                    phone = phone,
                                                                    address = address,
                                                                    error = formError,
                                                                    town = town,
                                                                    editingDelivery = editingDelivery
                                                                )
        
                                                            } else {
                                                                // Setting the flag to true shows the form and hides
                                                                // the summary on the next recomposition. The fields
                                                                // keep their current values, so the form opens
                                                                // prefilled.
                                                                editingDelivery.value = true
                                                            }
                                                        },
                                                        modifier = Modifier.fillMaxWidth().height(54.dp),
                                                        shape = RoundedCornerShape(18.dp),
                                                        colors = ButtonDefaults.buttonColors(
                                                            containerColor = BrandBlue,
                                                            contentColor = Color.White
                                                        )
                                                    ) {
                                                        
                                                            // The label content receives the same
                                                            // editingDelivery holder, so it can follow the mode
                                                            // this button toggles.
                                                            with(EditDeliveryButtonContent(editingDelivery = editingDelivery)) { Content() }
                                                        
                                                    }
                                                }
    }
}

/** The address the order goes to, as typed or saved. */
@Composable
private fun DeliveryCardContent(isDark: Boolean, address: MutableState<String>) {
    // Reading address.value during composition subscribes this column to the holder, so the card
    // updates as the address changes.
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("Delivering to", color = Color(if (isDark) 0xFFC7D4EF else 0xFF69758F), style = MaterialTheme.typography.labelMedium)
        // A blank address falls back to "-", the same rule the summary row applies.
        Text(address.value.ifBlank { "-" }, color = Color(if (isDark) 0xFFF4F8FF else 0xFF132042), fontWeight = FontWeight.SemiBold)
    }
}
