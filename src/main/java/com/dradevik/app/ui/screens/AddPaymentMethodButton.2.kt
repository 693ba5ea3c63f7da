package com.dradevik.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Padding comes before fillMaxWidth, so the button fills the width left after 16dp on each side,
 * not the full row, at a fixed 52dp height.
 */
@Composable
fun AddPaymentMethodButton(
    onAddPaymentMethod: () -> Unit
) {
    Button(
        onClick = onAddPaymentMethod,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = FeatureBlue, contentColor = Color.White)
    ) {
        Text("+ Add Payment Method")
    }
}
