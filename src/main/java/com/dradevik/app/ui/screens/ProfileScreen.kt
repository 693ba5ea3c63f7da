package com.dradevik.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dradevik.app.ui.theme.BrandBlue
import com.dradevik.app.ui.theme.DangerRed
import com.dradevik.app.viewmodel.AppViewModel

/**
 * The account hub: the profile card with its photo picker, the Account and Account Settings menus,
 * and Lock App / Sign Out.
 */
@Composable
fun ProfileScreen(
    viewModel: AppViewModel,
    onLockApp: () -> Unit,
    onLogout: () -> Unit,
    onLoginClick: () -> Unit,
    onViewOrders: () -> Unit,
    onViewCart: () -> Unit,
    onViewFavorites: () -> Unit,
    onViewSupport: () -> Unit,
    onViewPreferences: () -> Unit,
    onViewProfileInfo: () -> Unit,
    onViewSecurity: () -> Unit,
    onViewAddresses: () -> Unit,
    onViewPaymentMethods: () -> Unit,
    onViewNotifications: () -> Unit
) {
    val user = viewModel.currentUser
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.35f
    val surface = if (isDark) Color(0xFF101B31) else Color.White
    val border = if (isDark) Color.White.copy(alpha = 0.12f) else Color(0xFFD7E2FA)
    val innerSurface = if (isDark) Color(0xFF111A2D) else Color(0xFFF8FAFF)
    val primaryText = if (isDark) Color(0xFFF4F8FF) else Color(0xFF132042)
    val secondaryText = if (isDark) Color(0xFFC7D4EF) else Color(0xFF69758F)

    // A picked photo is shown on the card; nothing uploads it.
    val pickedPhoto = remember { mutableStateOf<Uri?>(null) }
    val isPhotoUploading = remember { mutableStateOf(false) }
    val photoUploadStatus = remember { mutableStateOf<String?>(null) }
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) pickedPhoto.value = uri
    }

    val menuRows = listOf(
        MenuRow("My Orders", "Track and manage your orders", Icons.Outlined.Inventory2, onViewOrders),
        MenuRow("Cart", "Items waiting for checkout", Icons.Outlined.ShoppingCart, onViewCart),
        MenuRow("Favorites", "Phones you saved", Icons.Outlined.FavoriteBorder, onViewFavorites),
        MenuRow("Customer Care", "Get help with an order", Icons.Outlined.SupportAgent, onViewSupport),
    )
    val settingsRows = listOf(
        SettingsRow("Personal Information", "Name, phone and delivery address", Icons.Outlined.Person, onViewProfileInfo),
        SettingsRow("Login & Security", "Password and reset link", Icons.Outlined.Lock, onViewSecurity),
        SettingsRow("Saved Addresses", "Where your orders are delivered", Icons.Outlined.Place, onViewAddresses),
        SettingsRow("Payment Methods", "Airtel Money, MTN MoMo or card", Icons.Outlined.CreditCard, onViewPaymentMethods),
        SettingsRow("Notifications", "Choose what we notify you about", Icons.Outlined.Notifications, onViewNotifications),
        SettingsRow("Preferences", "Dark mode, text size and policies", Icons.Outlined.Settings, onViewPreferences),
    )

    AccountScreenList(contentPadding = PaddingValues(horizontal = 16.dp, vertical = 18.dp)) {
        item {
            ProfileHeroItem(
                heroBorder = border,
                heroSurface = surface,
                heroCardSurface = innerSurface,
                heroCardBorder = border,
                photoPicker = photoPicker,
                heroPrimary = BrandBlue,
                activePhotoBitmap = null,
                activePhotoModel = pickedPhoto.value ?: user?.profilePhotoUrl ?: user?.profilePhotoDataUri,
                isPhotoUploadingState = isPhotoUploading,
                displayName = user?.fullName?.ifBlank { null } ?: user?.email ?: "Guest",
                heroText = primaryText,
                contactLine = user?.email ?: "Sign in to manage your account",
                heroSubText = secondaryText,
                subLine = listOfNotNull(user?.phone, user?.town).filter { it.isNotBlank() }.joinToString(" · "),
                photoUploadStatusState = photoUploadStatus,
                photoStatusColor = primaryText,
            )(this)
        }
        item { ProfileMenuItem(menuRows, surface, border, primaryText, secondaryText)(this) }
        item {
            ProfileSettingsItem(
                settingsRows, surface, border, primaryText, primaryText, secondaryText,
                BrandBlue.copy(alpha = 0.12f), BrandBlue, BrandBlue.copy(alpha = 0.12f), BrandBlue, border
            )(this)
        }
        item { ProfileActionsItem(user != null, onLoginClick, DangerRed.copy(alpha = 0.14f), DangerRed, onLockApp, onLogout)(this) }
    }
}

@Composable
internal fun MenuCard(
    title: String,
    rows: List<MenuRow>,
    cardColor: Color,
    borderColor: Color,
    iconColor: Color,
    textColor: Color,
    chevronColor: Color,
) {
    ProfileCard(title, cardColor, borderColor, textColor) {
        rows.forEach { row ->
            ProfileCardRow(row.title, row.subtitle, textColor, chevronColor, chevronColor, row.onClick) {
                Icon(row.icon, contentDescription = null, tint = iconColor)
            }
        }
    }
}

@Composable
internal fun SettingsCard(
    title: String,
    rows: List<SettingsRow>,
    cardColor: Color,
    borderColor: Color,
    titleColor: Color,
    labelColor: Color,
    subtitleColor: Color,
    settingsIconBackgroundColor: Color,
    settingsIconColor: Color,
    sectionChipBackground: Color,
    sectionChipText: Color,
    sectionDividerColor: Color,
) {
    ProfileCard(title, cardColor, borderColor, titleColor) {
        rows.forEachIndexed { index, row ->
            if (index > 0) HorizontalDivider(modifier = Modifier.padding(horizontal = 18.dp), color = sectionDividerColor)
            ProfileCardRow(row.title, row.subtitle, labelColor, subtitleColor, subtitleColor, row.onClick, row.trailingChip?.let { chip ->
                {
                    Surface(shape = RoundedCornerShape(999.dp), color = sectionChipBackground) {
                        Text(chip, modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = sectionChipText, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }) {
                Box(
                    modifier = Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(settingsIconBackgroundColor),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(row.icon, contentDescription = null, tint = settingsIconColor, modifier = Modifier.size(20.dp))
                }
            }
        }
    }
}

/** A titled card of the profile hub. */
@Composable
private fun ProfileCard(title: String, cardColor: Color, borderColor: Color, titleColor: Color, rows: @Composable () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = cardColor, border = BorderStroke(1.dp, borderColor)) {
        Column(modifier = Modifier.padding(vertical = 8.dp)) {
            Text(title, modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp), color = titleColor, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            rows()
        }
    }
}

/** One tappable row: its icon, title and subtitle, an optional trailing chip and a chevron. */
@Composable
private fun ProfileCardRow(
    title: String,
    subtitle: String,
    titleColor: Color,
    subtitleColor: Color,
    chevronColor: Color,
    onClick: () -> Unit,
    trailing: (@Composable () -> Unit)? = null,
    icon: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 18.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        icon()
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = titleColor, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = subtitleColor, style = MaterialTheme.typography.bodySmall)
        }
        trailing?.invoke()
        Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = chevronColor)
    }
}

/** The photo decoded on the device, else the photo at its address, else a person icon. */
@Composable
internal fun ProfileAvatar(bitmap: ImageBitmap?, model: Any?) {
    Box(modifier = Modifier.fillMaxSize().clip(CircleShape), contentAlignment = Alignment.Center) {
        when {
            bitmap != null -> Image(bitmap, contentDescription = "Profile photo", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            model != null -> AsyncImage(model = model, contentDescription = "Profile photo", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else -> Icon(Icons.Outlined.Person, contentDescription = null, modifier = Modifier.size(44.dp))
        }
    }
}

internal fun readPhotoUploading(state: MutableState<Boolean>): Boolean = state.value

internal fun readPhotoUploadStatus(state: MutableState<String?>): String? = state.value

@Composable
internal fun ProfileUploadBadge(isUploading: MutableState<Boolean>) {
    Box(contentAlignment = Alignment.Center) {
        if (isUploading.value) {
            CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp, color = Color.White)
        } else {
            Icon(Icons.Outlined.CameraAlt, contentDescription = "Change photo", modifier = Modifier.size(16.dp))
        }
    }
}

@Composable
internal fun PhotoStatusChip(color: Color, isUploading: MutableState<Boolean>, status: MutableState<String?>) {
    Text(
        if (isUploading.value) "Uploading photo..." else status.value.orEmpty(),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall
    )
}
