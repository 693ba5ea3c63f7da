/*
 * Renders one saved payment method as a lazy-list item and builds its three card actions.
 * Set-default and delete build a new list from methods.value and pass it, with the view model and
 * email, to persistPaymentMethods. Edit only reports the method's id.
 */
package com.dradevik.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.dradevik.app.data.SavedPaymentMethod
import com.dradevik.app.viewmodel.AppViewModel

@Composable
fun LazyItemScope.PaymentMethodItem(
    items: List<SavedPaymentMethod>,
    index: Int,
    methods: MutableState<List<SavedPaymentMethod>>,
    viewModel: AppViewModel,
    email: String,
    onEditPaymentMethod: (String) -> Unit
) {
    // Throws if index is outside items.
    val method = items[index]
    // Only the tapped method stays marked as default.
    val onSetDefault: () -> Unit = remember(methods, viewModel, email, method) {
        {
            // Reads methods.value when tapped, not items, so the flags are rewritten over
            // the current list.
            persistPaymentMethods(
                viewModel,
                email,
                methods,
                methods.value.map { item -> item.copy(isDefault = item.id == method.id) }
            )
        }
    }
    // The remember keys include method, so a different method at this slot gets a new lambda
    // instead of the old id.
    val onEdit: () -> Unit = remember(onEditPaymentMethod, method) {
        { onEditPaymentMethod(method.id) }
    }
    val onDelete: () -> Unit = remember(methods, viewModel, email, method) {
        {
            // Removes every entry with this id, then runs the rest through
            // ensureDefaultPaymentMethod before saving.
            persistPaymentMethods(
                viewModel,
                email,
                methods,
                ensureDefaultPaymentMethod(methods.value.filterNot { item -> item.id == method.id })
            )
        }
    }
    PaymentMethodCard(
        method = method,
        onSetDefault = onSetDefault,
        onEdit = onEdit,
        onDelete = onDelete
    )
}
