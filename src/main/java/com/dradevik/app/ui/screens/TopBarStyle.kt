/*
 * Two top bar looks a screen can pick: a solid blue bar or a plain white one.
 */
package com.dradevik.app.ui.screens

enum class TopBarStyle {
    SolidBlue,
    PlainWhite
}
