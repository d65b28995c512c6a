/*
 * Builds the point-of-sale screen from the view model's state flows and routes each tap back to
 * view-model methods, so the cart, menu and sale live outside this function. Dialog visibility is
 * split: the clear, change, daily-summary, receipt and error dialogs follow view-model state,
 * while the review dialog, the settings dialog and its sub-dialogs use local remember flags. A
 * sale runs from the checkout button to OrderReviewDialog, whose proceed hands over to the view
 * model's change dialog, and a non-null completedReceipt then shows the receipt. ProductCard draws
 * one grid tile, and openLink starts outside apps without letting a missing app crash the screen.
 */
package com.example.simplecalculator.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.VolumeOff
import androidx.compose.material.icons.automirrored.rounded.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.data.PrintLine
import com.example.simplecalculator.data.totalAmount
import com.example.simplecalculator.ui.theme.SelectedBorderGreen
import com.example.simplecalculator.ui.theme.SoftGrayBorder
import com.example.simplecalculator.ui.theme.ThemeColor
import com.example.simplecalculator.ui.theme.ThemeMode
import com.example.simplecalculator.ui.theme.WarmRed
import com.example.simplecalculator.viewmodel.PosViewModel
import com.braratix.kasir.util.VoiceLanguage
import java.io.File
import java.util.Locale

/**
 * The selling screen: categories, the product grid, the cart with its total, and the way to the
 * checkout, the daily summary, the menu editor and the settings.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PosScreen(
    viewModel: PosViewModel = viewModel(factory = PosViewModel.Factory(LocalContext.current)),
    themeMode: ThemeMode = ThemeMode.LIGHT,
    themeColor: ThemeColor = ThemeColor.ORANGE,
    onThemeModeChange: (ThemeMode) -> Unit = {},
    onThemeColorChange: (ThemeColor) -> Unit = {},
) {
    // Kept for openLink, which the settings and voice dialogs call from their click lambdas.
    val context = LocalContext.current
    // Each collectAsState subscribes to a view-model flow and recomposes the screen on every new
    // value. These states survive configuration changes along with the view model, whereas the
    // remember flags below are lost when the activity is recreated.
    val menu by viewModel.menu.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsState()
    val menuBusy by viewModel.menuBusy.collectAsState()
    val menuAvailable by viewModel.menuAvailable.collectAsState()
    val menuError by viewModel.menuError.collectAsState()
    val cartItems by viewModel.cartItems.collectAsState()
    val voiceEnabled by viewModel.isVoiceEnabled.collectAsState()
    val voiceUnavailable by viewModel.voiceUnavailable.collectAsState()
    val voiceLanguage by viewModel.voiceLanguage.collectAsState()
    val showClearConfirm by viewModel.showClearConfirmDialog.collectAsState()
    val showChangeDialog by viewModel.showChangeDialog.collectAsState()
    val showDailySummary by viewModel.showDailySummaryDialog.collectAsState()
    val completedReceipt by viewModel.completedReceipt.collectAsState()
    val error by viewModel.error.collectAsState()
    // Set by the checkout button and cleared by either choice in the review dialog.
    var showOrderReview by remember { mutableStateOf(false) }
    var showSettings by remember { mutableStateOf(false) }
    var showMenuEditor by remember { mutableStateOf(false) }
    var showCredits by remember { mutableStateOf(false) }
    var showGuide by remember { mutableStateOf(false) }
    // Raised from settings; the voice dialog also opens without it whenever the voice is
    // unavailable and its notice has not been dismissed.
    var showVoiceSetup by remember { mutableStateOf(false) }
    // Reset whenever the voice becomes available or unavailable again.
    var voiceNoticeDismissed by remember(voiceUnavailable) { mutableStateOf(false) }
    var showShopProfile by remember { mutableStateOf(false) }
    var showSalesBackup by remember { mutableStateOf(false) }
    var showMenuBackup by remember { mutableStateOf(false) }
    var showShopBackup by remember { mutableStateOf(false) }
    // Shows the Bluetooth print dialog with a fixed four-line sample instead of a receipt.
    var printerTest by remember { mutableStateOf(false) }
    // SEMUA stands for the all-categories chip and bypasses filtering. Any other id keeps only
    // items whose categoryId matches, so an id that no item carries yields an empty grid. The same
    // literal is used for the chip's key, its selection test and its click, and all three must
    // stay identical.
    val shownItems = if (selectedCategoryId == "SEMUA") menu else menu.filter { it.categoryId == selectedCategoryId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Gerai Makan", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
                actions = {
                    IconButton(onClick = viewModel::toggleVoice) {
                        // The icon and its description both follow voiceEnabled, so the button
                        // describes what a tap will do; toggleVoice flips the value in the view
                        // model.
                        Icon(
                            if (voiceEnabled) Icons.AutoMirrored.Rounded.VolumeUp else Icons.AutoMirrored.Rounded.VolumeOff,
                            contentDescription = if (voiceEnabled) "Matikan suara" else "Hidupkan suara",
                            tint = MaterialTheme.colorScheme.onPrimary,
                        )
                    }
                    IconButton(onClick = { showCredits = true }, content = ComposableSingletons.imageCreditsIcon)
                    IconButton(onClick = { showMenuEditor = true }, content = ComposableSingletons.manageMenuIcon)
                    IconButton(onClick = { viewModel.setShowDailySummaryDialog(true) }, content = ComposableSingletons.todaySalesIcon)
                    IconButton(onClick = { showSettings = true }, content = ComposableSingletons.settingsIcon)
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Chip keys share one lazy key space, so a category id equal to SEMUA, or to
                // another category's id, would be a duplicate key, which the lazy list rejects at
                // run time.
                item(key = "SEMUA") {
                    FilterChip(
                        selected = selectedCategoryId == "SEMUA",
                        onClick = { viewModel.selectMenuCategory("SEMUA") },
                        label = { Text("Semua") },
                    )
                }
                // Indexing into categories inside the key and content lambdas works because both
                // read the same list from this composition.
                items(categories.size, key = { categories[it].id }) { index ->
                    val category = categories[index]
                    FilterChip(
                        selected = selectedCategoryId == category.id,
                        onClick = { viewModel.selectMenuCategory(category.id) },
                        label = { Text(category.name) },
                    )
                }
            }
            when {
                // At most one status line shows, and the first matching branch wins. The loading
                // line shows only while busy with nothing loaded yet, and the error only when the
                // menu is unavailable and has a message. While busy with a non-empty menu, nothing
                // is shown.
                menuBusy && menu.isEmpty() -> Text("Memuatkan menu...")
                // orEmpty is needed because a delegated state property cannot be smart-cast after
                // the null check, even though this branch already requires a message.
                !menuAvailable && menuError != null -> Text(menuError.orEmpty(), color = MaterialTheme.colorScheme.error)
            }
            // Adaptive cells fit as many 140dp columns as the width allows: on a 320dp screen, the
            // 304dp left after padding holds two, since three would need 436dp with spacing.
            // Weight 1 gives the grid the height left after the cart and buttons, so those stay on
            // screen.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(minSize = 140.dp),
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Content, key and content type are all built from the same shownItems list, so
                // one index names the same item in all three. Keys come from menu item ids, which
                // therefore must be unique within the filtered list.
                val content = ProductGridItemContent(shownItems, cartItems, viewModel::addItem, viewModel::removeItem)
                items(
                    count = shownItems.size,
                    key = MenuItemKeyAdapter({ it.id }, shownItems),
                    contentType = MenuItemTypeAdapter(MenuItemsNullKey, shownItems),
                ) { index -> content(this, index) }
            }
            // The cart list exists only when something is in the cart, and its 150dp cap keeps the
            // grid visible however many lines are added.
            if (cartItems.isNotEmpty()) {
                LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 150.dp)) {
                    // Cart lines are keyed by their menu item's id, so each menu item may occupy
                    // only one line; repeated taps must raise its quantity rather than add lines.
                    val content = StickyCartItemContent(cartItems, viewModel::removeCartItemCompletely)
                    items(
                        count = cartItems.size,
                        key = CartItemKeyFunction({ it.menuItem.id }, cartItems),
                        contentType = CartItemContentTypeFunction(NoContentType, cartItems),
                    ) { index -> content(this, index) }
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Jumlah", modifier = Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // The total is recomputed from cartItems on every recomposition rather than
                // stored; Locale.US keeps the point as decimal separator, so 18.5 shows as RM
                // 18.50.
                Text(
                    "RM %.2f".format(Locale.US, cartItems.totalAmount()),
                    style = MaterialTheme.typography.displayLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Clearing only raises the view model's confirm flag; the cart is emptied from the
                // dialog further down.
                OutlinedButton(
                    onClick = { viewModel.setShowClearConfirmDialog(true) },
                    enabled = cartItems.isNotEmpty(),
                    modifier = Modifier.weight(1f),
                    content = ComposableSingletons.clearAllButtonText,
                )
                // Both buttons are disabled on an empty cart, so the review dialog is never opened
                // from here with no items.
                Button(
                    onClick = { showOrderReview = true },
                    enabled = cartItems.isNotEmpty(),
                    modifier = Modifier.weight(1f),
                    content = ComposableSingletons.checkoutButtonText,
                )
            }
        }
    }

    if (showClearConfirm) {
        // Confirm calls clearCart alone and does not reset showClearConfirmDialog here, so the
        // dialog closes after clearing only if the view model clears that flag too. Cancel and
        // outside taps reset the flag directly.
        AlertDialog(
            onDismissRequest = { viewModel.setShowClearConfirmDialog(false) },
            title = ComposableSingletons.clearCartTitle,
            text = ComposableSingletons.clearCartQuestionText,
            confirmButton = {
                Button(
                    onClick = viewModel::clearCart,
                    colors = ButtonDefaults.buttonColors(containerColor = WarmRed),
                    content = ComposableSingletons.confirmClearCartButtonText,
                )
            },
            dismissButton = {
                Button(
                    onClick = { viewModel.setShowClearConfirmDialog(false) },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF616161)),
                    content = ComposableSingletons.cancelClearCartButtonText,
                )
            },
        )
    }
    if (showOrderReview) {
        // Proceeding lowers the local review flag and raises the view model's change flag in one
        // click, handing the sale from review to cash entry; going back leaves the cart untouched.
        OrderReviewDialog(
            cartItems = cartItems,
            total = cartItems.totalAmount(),
            onProceed = { showOrderReview = false; viewModel.setShowChangeDialog(true) },
            onBack = { showOrderReview = false },
        )
    }
    // The change dialog is given the whole view model rather than callbacks from this screen.
    if (showChangeDialog) ChangeCalculatorDialog(viewModel)
    // A non-null completedReceipt alone decides whether the receipt dialog shows; dismissing it
    // goes through the view model.
    completedReceipt?.let { CompletedReceiptDialog(it, viewModel::dismissCompletedReceipt) }
    if (showDailySummary) DailySummaryDialog(viewModel)
    if (showMenuEditor) MenuEditorDialog(viewModel) { showMenuEditor = false }
    // Settings entries only raise other local flags. showSettings itself changes only through
    // onDismiss, so whether settings stay open under a sub-dialog depends on AppearanceDialog.
    if (showSettings) {
        AppearanceDialog(
            mode = themeMode,
            color = themeColor,
            onModeChange = onThemeModeChange,
            onColorChange = onThemeColorChange,
            onVoiceSetup = { showVoiceSetup = true },
            voiceLanguage = voiceLanguage,
            onVoiceLanguageChange = viewModel::setVoiceLanguage,
            onShopProfile = { showShopProfile = true },
            onGuide = { showGuide = true },
            onFeedback = { openLink(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:maklumbalas@gerai.example"))) },
            onWebsite = { openLink(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://gerai.example"))) },
            onPrinterTest = { printerTest = true },
            onSalesBackup = { showSalesBackup = true },
            onMenuBackup = { showMenuBackup = true },
            onShopBackup = { showShopBackup = true },
            onDismiss = { showSettings = false },
        )
    }
    // Each of these four sub-dialogs resets its own flag through the closing lambda passed last.
    if (showShopProfile) ShopProfileDialog { showShopProfile = false }
    if (showSalesBackup) SalesBackupDialog(viewModel) { showSalesBackup = false }
    if (showMenuBackup) MenuBackupDialog(viewModel) { showMenuBackup = false }
    if (showShopBackup) ShopBackupDialog { showShopBackup = false }
    // A fixed sample lets the printer be tried without a sale; dismissing clears printerTest.
    if (printerTest) {
        BluetoothPrintDialog(
            lines = listOf(
                PrintLine("UJIAN PENCETAK", bold = true),
                PrintLine("Gerai Makan"),
                PrintLine("1 x RM 1.00 = RM 1.00"),
                PrintLine("--------------------------------"),
            ),
            onDismiss = { printerTest = false },
        )
    }
    // Both the close button and outside taps lower showGuide, which is the only way the guide
    // closes.
    if (showGuide) {
        AlertDialog(
            onDismissRequest = { showGuide = false },
            confirmButton = { TextButton(onClick = { showGuide = false }, content = ComposableSingletons.closeGuideButtonText) },
            title = ComposableSingletons.userGuideTitle,
            text = {
                Text(
                    "1. Pilih kategori, kemudian tekan item untuk menambahnya ke troli.\n" +
                        "2. Tekan KIRA BAKI / SELESAI, semak pesanan dan masukkan tunai.\n" +
                        "3. Selepas jualan disimpan, kongsi atau cetak resit.\n" +
                        "4. Ikon laporan menunjukkan jualan hari ini; resit boleh diubah, dibatalkan dan dicetak.\n" +
                        "5. Ikon pensel mengurus menu dan kategori; ikon tetapan untuk tema, suara, profil dan salinan."
                )
            },
        )
    }
    // Closes the same two ways as the guide.
    if (showCredits) {
        AlertDialog(
            onDismissRequest = { showCredits = false },
            confirmButton = { TextButton(onClick = { showCredits = false }, content = ComposableSingletons.closeCreditsButtonText) },
            title = ComposableSingletons.imageCreditsTitle,
            text = {
                Text("Gambar menu contoh ialah gambar ganti bawaan aplikasi. Gambar yang anda tambah sendiri kekal milik anda.")
            },
        )
    }
    // Shows when opened from settings, or when the voice is unavailable and its notice has not yet
    // been dismissed. close clears both conditions. For example, with voiceUnavailable true and
    // nothing dismissed the dialog appears; close sets voiceNoticeDismissed, and the dialog stays
    // hidden until voiceUnavailable changes and the key resets that flag.
    if (showVoiceSetup || (voiceUnavailable && !voiceNoticeDismissed)) {
        val close = { showVoiceSetup = false; voiceNoticeDismissed = true }
        AlertDialog(
            onDismissRequest = close,
            title = ComposableSingletons.voiceSetupTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Shown only while the voice is unavailable, including when the dialog was
                    // opened from settings.
                    if (voiceUnavailable) Text("Suara luar talian untuk bahasa ini belum dipasang pada telefon.")
                    Text("Pilih bahasa suara, kemudian pasang suara luar talian bahasa itu dalam tetapan suara telefon.")
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        val languages = listOf(
                            VoiceLanguage.MALAY to ComposableSingletons.malayButtonText,
                            VoiceLanguage.ENGLISH to ComposableSingletons.englishButtonText,
                            VoiceLanguage.CHINESE to ComposableSingletons.chineseButtonText,
                        )
                        // The current language is drawn as a filled button whose click does
                        // nothing. The others are outlined and switch the language through the
                        // view model, which may then change voiceUnavailable and with it this
                        // dialog's visibility.
                        languages.forEach { (language, label) ->
                            if (language == voiceLanguage) {
                                Button(onClick = {}, content = label)
                            } else {
                                OutlinedButton(onClick = { viewModel.setVoiceLanguage(language) }, content = label)
                            }
                        }
                    }
                    // Starts the phone's text-to-speech settings by action name through openLink,
                    // so a phone without that screen only logs a warning.
                    OutlinedButton(
                        onClick = { openLink(context, Intent("com.android.settings.TTS_SETTINGS")) },
                        content = ComposableSingletons.openVoiceSettingsButtonText,
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = close, content = ComposableSingletons.voiceSetupOkButtonText)
            },
            dismissButton = {
                if (voiceUnavailable) TextButton(onClick = close, content = ComposableSingletons.laterButtonText)
            },
        )
    }
    // Any non-null error shows this dialog until clearError resets it, whether by OK or by an
    // outside tap.
    error?.let { message ->
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = ComposableSingletons.saleErrorTitle,
            text = { Text(message) },
            confirmButton = { TextButton(onClick = viewModel::clearError, content = ComposableSingletons.errorOkButtonText) },
        )
    }
}

// Opens another app for a link; a phone without one gets a log line, not a crash.
private fun openLink(context: Context, intent: Intent) {
    // Only ActivityNotFoundException is caught; other failures from startActivity still propagate
    // to the caller.
    try {
        context.startActivity(intent)
    } catch (error: ActivityNotFoundException) {
        Log.w("PosScreen", "No app for $intent", error)
    }
}

/** One product in the grid: its photo (else its icon), name, price, and the count in the cart. */
@Composable
internal fun ProductCard(item: MenuItem, quantity: Int, onAdd: () -> Unit, onRemove: () -> Unit) {
    // Tapping anywhere on the card adds one, like the plus button; the border turns green once the
    // item is in the cart.
    Card(
        onClick = onAdd,
        border = BorderStroke(2.dp, if (quantity > 0) SelectedBorderGreen else SoftGrayBorder),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            val imageModifier = Modifier.size(72.dp)
            // A saved photo path wins over a bundled image resource, and the icon is the fallback
            // when neither is set.
            when {
                item.photoPath != null -> AsyncImage(
                    model = File(item.photoPath),
                    contentDescription = item.name,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop,
                )
                item.photoRes != null -> Image(
                    painter = painterResource(item.photoRes),
                    contentDescription = item.name,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop,
                )
                else -> Icon(item.icon, contentDescription = item.name, modifier = imageModifier, tint = MaterialTheme.colorScheme.primary)
            }
            Text(item.name, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2)
            Text("RM %.2f".format(Locale.US, item.price), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Minus is disabled and greyed at zero, so this card never asks to remove an item
                // that is not in the cart.
                IconButton(
                    onClick = onRemove,
                    enabled = quantity > 0,
                    modifier = Modifier.size(36.dp).background(if (quantity > 0) WarmRed else SoftGrayBorder, CircleShape),
                    content = ComposableSingletons.decreaseIcon,
                )
                Text("$quantity", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                // Plus has no upper limit here; any cap must come from onAdd.
                IconButton(
                    onClick = onAdd,
                    modifier = Modifier.size(36.dp).background(SelectedBorderGreen, CircleShape),
                    content = ComposableSingletons.increaseIcon,
                )
            }
        }
    }
}
