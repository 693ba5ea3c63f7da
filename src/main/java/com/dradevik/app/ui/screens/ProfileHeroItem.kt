/*
 * Wraps the profile hero content in an elevated, rounded card for the top of a profile list. The
 * constructor gathers colors, display strings, the photo picker launcher, the current photo and
 * two mutable states. invoke draws the outer surface and hands everything except the outer surface
 * and border colors to ProfileHeroContent. The upload flag and status are passed on as the same
 * MutableState objects rather than their current values, so writes made through them are seen by
 * both the owner and the content.
 */
package com.dradevik.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp

/**
 * heroSurface and heroBorder style only the outer Surface here; heroCardSurface, heroCardBorder
 * and the remaining values go straight to ProfileHeroContent.
 */
internal class ProfileHeroItem(
    private val heroBorder: Color,
    private val heroSurface: Color,
    private val heroCardSurface: Color,
    private val heroCardBorder: Color,
    private val photoPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val heroPrimary: Color,
    private val activePhotoBitmap: ImageBitmap?,
    private val activePhotoModel: Any?,
    private val isPhotoUploadingState: MutableState<Boolean>,
    private val displayName: String,
    private val heroText: Color,
    private val contactLine: String,
    private val heroSubText: Color,
    private val subLine: String,
    private val photoUploadStatusState: MutableState<String?>,
    private val photoStatusColor: Color,
) {
    /**
     * itemScope is not read here.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // This is the top profile summary card.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = heroSurface,
            border = BorderStroke(1.dp, heroBorder),
            shadowElevation = 14.dp,
        ) {
            // A new ProfileHeroContent is built and immediately called through its invoke operator
            // each time this card composes, so it always works with this instance's current
            // constructor values.
            ProfileHeroContent(
                heroCardSurface = heroCardSurface,
                heroCardBorder = heroCardBorder,
                photoPicker = photoPicker,
                heroPrimary = heroPrimary,
                activePhotoBitmap = activePhotoBitmap,
                activePhotoModel = activePhotoModel,
                isPhotoUploading = isPhotoUploadingState,
                displayName = displayName,
                heroText = heroText,
                contactLine = contactLine,
                heroSubText = heroSubText,
                subLine = subLine,
                photoUploadStatus = photoUploadStatusState,
                photoStatusColor = photoStatusColor,
            )()
        }
    }
}
