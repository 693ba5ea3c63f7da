/*
 * Turns an order into a plain-text email summary and hands it to the user's choice of mail app,
 * where the user still has to send it. Item lines, customer contact and delivery details, notes
 * and the total are all read from the Order passed in.
 */
package com.dradevik.app.util

import android.content.Context
import android.content.Intent
import com.dradevik.core.data.Order

fun openOrderEmail(context: Context, order: Order) {
    val itemsList = order.items.joinToString("\n") { item ->
        val unitPrice = item.product.prices.firstOrNull {
            it.storage == item.storage && it.screenType.equals(item.screenType, ignoreCase = true)
        }?.price ?: 0
        "- ${item.product.name} | ${item.storage} | ${item.color} | Qty: ${item.quantity} | Unit Price: K$unitPrice"
    }

    val subject = "New ACMESHOP Order - ${order.id}"
    val body = """
        Hello ACMESHOP,
        
        A new order has been created from the Android app.
        
        Order ID: ${order.id}
        Date: ${order.dateLabel}
        Customer: ${order.customer.fullName}
        Email: ${order.customer.email}
        Phone: ${order.customer.phone}
        Town: ${order.customer.town}
        Delivery Address: ${order.deliveryAddress}
        Payment Method: ${order.paymentMethod.label}
        
        Items:
        $itemsList
        
        Notes:
        ${order.notes.ifBlank { "No extra notes" }}
        
        Total: K${order.total}
    """.trimIndent()

    val intent = Intent(Intent.ACTION_SEND).apply {
        // This MIME type limits the chooser to apps that declare they handle email messages.
        type = "message/rfc822"
        putExtra(Intent.EXTRA_EMAIL, arrayOf("orders@acmeshop.example"))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
    }

    context.startActivity(Intent.createChooser(intent, "Send Order via Email"))
}
