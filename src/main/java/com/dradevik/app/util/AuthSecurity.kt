/*
 * Normalises and checks the sign-in form fields. Each validator returns null when the input
 * passes, or the message to show when it fails, and callers stop at the first message they get.
 */
package com.dradevik.app.util

object AuthSecurity {
    fun normalizeEmail(email: String): String = email.trim().lowercase()

    fun validateEmail(email: String): String? {
        if (email.isBlank()) return "Please enter your email address."
        val pattern = Regex("^[A-Za-z0-9+_.-]+@[A-Za-z0-9.-]+$")
        return if (pattern.matches(email.trim())) null else "Please enter a valid email address."
    }

    fun validatePhone(phone: String): String? {
        val digits = phone.trim().filter { it.isDigit() }
        if (phone.trim().isBlank()) return "Please enter your phone number."
        // Only digits are counted, so spaces, dashes and a plus sign are ignored: "+12 345-678
        // 901" has 11 digits and passes.
        if (digits.length !in 9..15) return "Please enter a valid phone number."
        return null
    }

    fun validatePassword(password: String): String? {
        if (password.isBlank()) return "Please enter a password."
        if (password.length < 6) return "Password must be at least 6 characters."
        return null
    }
}
