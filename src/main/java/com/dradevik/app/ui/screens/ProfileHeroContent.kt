/*
 * Renders a profile header row: a circular avatar with a small upload badge over its bottom-right
 * corner, and beside it three single-line texts and an optional status chip. Colours, texts and
 * photo source are fixed constructor values. The upload flag and status message are MutableState
 * objects held by the caller, so changing them recomposes this row. Tapping the badge launches the
 * photo picker with an image MIME filter unless an upload is running.
 */
package com.dradevik.app.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class ProfileHeroContent(
    private val heroCardSurface: Color,
    private val heroCardBorder: Color,
    private val photoPicker: ManagedActivityResultLauncher<String, Uri?>,
    private val heroPrimary: Color,
    private val activePhotoBitmap: ImageBitmap?,
    private val activePhotoModel: Any?,
    private val isPhotoUploading: MutableState<Boolean>,
    private val displayName: String,
    private val heroText: Color,
    private val contactLine: String,
    private val heroSubText: Color,
    private val subLine: String,
    private val photoUploadStatus: MutableState<String?>,
    private val photoStatusColor: Color,
) {
    /**
     * Reading the upload and status states here makes the badge tint, its click check and the chip
     * follow the caller's updates.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // BottomEnd places the later 28dp badge at the avatar's bottom-right, and it draws on
            // top because it comes second. While uploading, the badge is dimmed to 55% alpha.
            Box(modifier = Modifier.size(82.dp), contentAlignment = Alignment.BottomEnd) {
                Surface(
                    shape = CircleShape,
                    color = heroCardSurface,
                    border = BorderStroke(1.dp, heroCardBorder),
                    modifier = Modifier,
                ) {
                    ProfileAvatar(activePhotoBitmap, activePhotoModel)
                }
                // The badge stays clickable while uploading; the click is ignored instead.
                Surface(
                    onClick = { if (!readPhotoUploading(isPhotoUploading)) photoPicker.launch("image/*") },
                    shape = CircleShape,
                    color = if (readPhotoUploading(isPhotoUploading)) heroPrimary.copy(alpha = 0.55f) else heroPrimary,
                    contentColor = Color.White,
                    tonalElevation = 0.dp,
                    shadowElevation = 4.dp,
                    modifier = Modifier.size(28.dp),
                ) {
                    ProfileUploadBadge(isPhotoUploading)
                }
            }
            // weight(1f) gives the texts all the width left after the 82dp avatar and the 14dp
            // gap, so long values ellipsize instead of widening the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The single-line limit keeps the header's height steady whatever the name,
                // contact or sub line holds.
                Text(displayName, color = heroText, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(contactLine, color = heroSubText, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(subLine, color = heroSubText, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The chip shows during an upload even with no message, and afterwards while a
                // non-blank status remains. A null, empty or whitespace-only status with no upload
                // hides it.
                if (isPhotoUploading.value || !readPhotoUploadStatus(photoUploadStatus).isNullOrBlank()) {
                    // A 999dp corner radius is more than half the chip's height, so the corners
                    // clamp to a full pill.
                    Surface(
                        shape = RoundedCornerShape(999.dp),
                        color = Color.White.copy(alpha = 0.1f),
                        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
                    ) {
                        PhotoStatusChip(photoStatusColor, isPhotoUploading, photoUploadStatus)
                    }
                }
            }
        }
    }
}
