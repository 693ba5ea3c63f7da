/*
 * Pairs one section heading with its list of text points.
 */
package com.dradevik.app.ui.screens

data class PolicySection(val heading: String, val points: List<String>)
