/*
 * Provides the menu-management dialogs: a list of menu items with edit and delete actions, a form
 * to add or edit one item, and a category manager with its own add, rename and delete dialogs.
 * MenuEditorDialog reads menu, category, busy, availability, error and cart state from
 * PosViewModel and holds local flags that decide which child dialog is shown. Each child writes
 * through the view model (saveMenuItem, deleteMenuItem, saveCategory, deleteCategory) and passes a
 * completion lambda that clears the flag that opened it. While busy, every dismiss path and action
 * button is disabled, so a dialog cannot close while a load or save is running.
 */
package com.example.simplecalculator.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.simplecalculator.data.CashAmount
import com.example.simplecalculator.data.Category
import com.example.simplecalculator.data.DrinkTemperature
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.data.iconFor
import com.example.simplecalculator.viewmodel.PosViewModel
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * In-app management of menu items and their categories.
 */
@Composable
fun MenuEditorDialog(
    viewModel: PosViewModel,
    onDismiss: () -> Unit,
) {
    // Each flow is collected as Compose state, so any change the view model emits recomposes the
    // dialog and all its children with the new lists, busy flag and error.
    val menu by viewModel.menu.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val busy by viewModel.menuBusy.collectAsState()
    val available by viewModel.menuAvailable.collectAsState()
    val error by viewModel.menuError.collectAsState()
    val cartItems by viewModel.cartItems.collectAsState()
    // At most one of editing or adding drives the item form; deleting and managingCategories each
    // open their own dialog on top of this one.
    var editing by remember { mutableStateOf<MenuItem?>(null) }
    var adding by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf<MenuItem?>(null) }
    var managingCategories by remember { mutableStateOf(false) }
    // Menu changes are only allowed while nothing is loading/saving and the cart is empty.
    val localChangesAllowed = available && !busy && cartItems.isEmpty()

    // Outside taps and back presses are ignored while busy, matching the disabled close button.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            TextButton(onClick = onDismiss, enabled = !busy) { Text("Tutup") }
        },
        title = { Text("Urus Menu") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (cartItems.isNotEmpty()) {
                    Text("Selesaikan atau kosongkan troli sebelum mengubah menu.")
                }
                if (busy) {
                    Text("Memuatkan atau menyimpan menu...")
                }
                // The same error value is passed down to the child dialogs, so it also shows
                // inside whichever one is open.
                error?.let { Text(it) }
                // The error is cleared before opening a child dialog so a message from an earlier
                // action does not appear there.
                Button(
                    onClick = {
                        viewModel.clearMenuError()
                        managingCategories = true
                    },
                    enabled = localChangesAllowed,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Urus Kategori") }
                // Items need a category, so adding is also blocked when the category list is
                // empty.
                Button(
                    onClick = { viewModel.clearMenuError(); adding = true },
                    enabled = localChangesAllowed && categories.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Tambah Item") }
                // The hint is only shown when the menu is available, so it does not appear while
                // loading has not yet succeeded.
                if (categories.isEmpty() && available) {
                    Text("Tambah kategori dahulu untuk menambah item.")
                }
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                    // Rows are keyed by item id, which must be unique in the list because
                    // LazyColumn rejects duplicate keys.
                    items(menu, key = { it.id }) { item ->
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The category name is looked up by categoryId; an item whose id
                            // matches no category shows empty parentheses.
                            Text(
                                "${item.name} (${categories.firstOrNull { it.id == item.categoryId }?.name.orEmpty()})",
                                modifier = Modifier.weight(1f),
                            )
                            TextButton(enabled = localChangesAllowed, onClick = { editing = item }) { Text("Ubah") }
                            TextButton(enabled = localChangesAllowed, onClick = { deleting = item }) { Text("Padam") }
                        }
                    }
                }
            }
        },
    )

    // When editing is set the form is filled from that item; when only adding is set it receives
    // null and starts blank.
    if (adding || editing != null) {
        MenuItemForm(
            item = editing,
            categories = categories,
            busy = busy,
            error = error,
            onDismiss = { adding = false; editing = null },
            onSave = { item, newPhoto ->
                viewModel.saveMenuItem(item, newPhoto) { adding = false; editing = null }
            },
        )
    }

    if (managingCategories) {
        CategoryManagerDialog(
            viewModel = viewModel,
            categories = categories,
            busy = busy,
            error = error,
            onDismiss = { viewModel.clearMenuError(); managingCategories = false },
        )
    }
    // Deletion goes through a confirmation dialog; the completion lambda clears the target, which
    // removes the dialog.
    deleting?.let { target ->
        AlertDialog(
            onDismissRequest = { if (!busy) deleting = null },
            confirmButton = {
                Button(enabled = !busy, onClick = { viewModel.deleteMenuItem(target.id) { deleting = null } }) {
                    Text("Padam")
                }
            },
            dismissButton = { TextButton(enabled = !busy, onClick = { deleting = null }) { Text("Batal") } },
            title = { Text("Padam ${target.name}?") },
            text = { Text("Item ini akan dibuang daripada menu.") },
        )
    }
}

@Composable
private fun MenuItemForm(
    item: MenuItem?,
    categories: List<MenuCategory>,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onSave: (MenuItem, Uri?) -> Unit,
) {
    // All form state is keyed on the item id, so switching to another item, or from editing to
    // adding, resets every field.
    var name by remember(item?.id) { mutableStateOf(item?.name.orEmpty()) }
    // An existing price is shown with two decimals and a dot separator regardless of device
    // locale, e.g. 12.5 appears as 12.50.
    var price by remember(item?.id) { mutableStateOf(item?.let { String.format(Locale.US, "%.2f", it.price) }.orEmpty()) }
    var selectedCategoryId by remember(item?.id) {
        // Defaults to the item's own category, else the first category; with no categories no id
        // can match, so Save stays disabled.
        mutableStateOf(item?.categoryId ?: categories.firstOrNull()?.id.orEmpty())
    }
    var temperature by remember(item?.id) { mutableStateOf(item?.temperature ?: DrinkTemperature.NONE) }
    // selectedPhoto holds a newly picked image; photoRemoved marks that the item's existing photo
    // should be dropped on save.
    var selectedPhoto by remember(item?.id) { mutableStateOf<Uri?>(null) }
    var photoRemoved by remember(item?.id) { mutableStateOf(false) }
    // A cancelled pick returns null and leaves the current photo choice untouched; a real pick
    // replaces it and undoes any earlier removal.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            selectedPhoto = uri
            photoRemoved = false
        }
    }
    // Parsed on every recomposition so the Save button and the field's error state always follow
    // the current text.
    val parsedPriceSen = CashAmount.parseSen(price)

    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            Button(
                enabled = !busy && name.trim().isNotEmpty() && parsedPriceSen != null &&
                    parsedPriceSen > 0L && categories.any { it.id == selectedCategoryId },
                onClick = {
                    val category = Category.entries.firstOrNull { it.name == selectedCategoryId && it != Category.SEMUA }
                        ?: item?.category ?: Category.NASI
                    onSave(
                        MenuItem(
                            id = item?.id ?: UUID.randomUUID().toString(),
                            name = name.trim(),
                            price = requireNotNull(parsedPriceSen) / 100.0,
                            category = category,
                            temperature = temperature,
                            icon = iconFor(category, temperature),
                            photoRes = if (!photoRemoved) item?.photoRes else null,
                            photoPath = if (!photoRemoved) item?.photoPath else null,
                            categoryId = selectedCategoryId,
                        ),
                        selectedPhoto,
                    )
                },
            ) { Text("Simpan") }
        },
        dismissButton = { TextButton(enabled = !busy, onClick = onDismiss) { Text("Batal") } },
        title = { Text(if (item == null) "Tambah Item" else "Ubah Item") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedTextField(name, { name = it }, label = { Text("Nama") }, singleLine = true)
                // The field is flagged when the text cannot be parsed or parses to zero sen; empty
                // text is not flagged.
                OutlinedTextField(
                    value = price,
                    onValueChange = { price = it },
                    isError = price.isNotEmpty() && (parsedPriceSen == null || parsedPriceSen == 0L),
                    label = { Text("Harga (RM)") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                Text("Kategori: ${categories.firstOrNull { it.id == selectedCategoryId }?.name.orEmpty()}")
                // Each category is a button, and the selected one is marked with a tick.
                categories.forEach { category ->
                    TextButton(
                        enabled = !busy,
                        onClick = { selectedCategoryId = category.id },
                    ) { Text((if (selectedCategoryId == category.id) "✓ " else "") + category.name) }
                }
                Text("Jenis minuman (jika berkenaan): ${temperature.displayName}")
                // Every DrinkTemperature value is offered, including NONE, which is the default
                // for new items.
                DrinkTemperature.entries.forEach { option ->
                    TextButton(enabled = !busy, onClick = { temperature = option }) {
                        Text((if (temperature == option) "✓ " else "") + option.displayName)
                    }
                }
                OutlinedButton(enabled = !busy, onClick = { picker.launch("image/*") }) { Text("Pilih Gambar") }
                val photoModifier = Modifier.fillMaxWidth().height(150.dp)
                // Preview order: a newly picked image first, then the existing file, then the
                // bundled resource, otherwise a note that the icon will be used.
                when {
                    selectedPhoto != null -> AsyncImage(
                        model = selectedPhoto, contentDescription = "Gambar baharu", modifier = photoModifier,
                        contentScale = ContentScale.Fit,
                    )
                    !photoRemoved && item?.photoPath != null -> AsyncImage(
                        model = File(item.photoPath), contentDescription = "Gambar sedia ada", modifier = photoModifier,
                        contentScale = ContentScale.Fit,
                    )
                    !photoRemoved && item?.photoRes != null -> Image(
                        painter = painterResource(item.photoRes), contentDescription = "Gambar sedia ada",
                        modifier = photoModifier, contentScale = ContentScale.Fit,
                    )
                    else -> Text("Tiada gambar (ikon akan digunakan)")
                }
                // The remove button appears only when some photo would be shown; pressing it
                // discards the new pick and hides the existing one.
                if (selectedPhoto != null || (!photoRemoved && (item?.photoPath != null || item?.photoRes != null))) {
                    TextButton(enabled = !busy, onClick = { selectedPhoto = null; photoRemoved = true }) {
                        Text("Buang Gambar")
                    }
                }
                error?.let { Text(it) }
            }
        },
    )
}

@Composable
private fun CategoryManagerDialog(
    viewModel: PosViewModel,
    categories: List<MenuCategory>,
    busy: Boolean,
    error: String?,
    onDismiss: () -> Unit,
) {
    // These flags are local to the category manager, so closing it drops any half-open add, edit
    // or delete.
    var addingCategory by remember { mutableStateOf(false) }
    var editingCategory by remember { mutableStateOf<MenuCategory?>(null) }
    var deletingCategory by remember { mutableStateOf<MenuCategory?>(null) }
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = { TextButton(enabled = !busy, onClick = onDismiss) { Text("Tutup") } },
        title = { Text("Urus Kategori") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                error?.let { Text(it) }
                // Unlike the item buttons, these actions are gated only by busy, not by the cart
                // or menu availability.
                Button(enabled = !busy, onClick = { viewModel.clearMenuError(); addingCategory = true }, modifier = Modifier.fillMaxWidth()) { Text("Tambah Kategori") }
                LazyColumn(modifier = Modifier.heightIn(max = 350.dp)) {
                    items(categories, key = { it.id }) { category ->
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(category.name, modifier = Modifier.weight(1f))
                            TextButton(enabled = !busy, onClick = { viewModel.clearMenuError(); editingCategory = category }) { Text("Ubah") }
                            TextButton(enabled = !busy, onClick = { viewModel.clearMenuError(); deletingCategory = category }) { Text("Padam") }
                        }
                    }
                }
            }
        },
    )

    // Copied to a local val so the null check smart-casts for use in the dialog below.
    val editing = editingCategory
    if (addingCategory || editing != null) {
        // The draft is keyed on the target id and the add flag, so it starts blank for a new
        // category and with the current name for a rename.
        var draft by remember(editing?.id, addingCategory) { mutableStateOf(editing?.name.orEmpty()) }
        AlertDialog(
            onDismissRequest = { if (!busy) { addingCategory = false; editingCategory = null; viewModel.clearMenuError() } },
            confirmButton = {
                Button(enabled = !busy && draft.isNotBlank(), onClick = {
                    viewModel.saveCategory(MenuCategory(editingCategory?.id ?: UUID.randomUUID().toString(), draft)) {
                        addingCategory = false; editingCategory = null
                    }
                }) { Text("Simpan") }
            },
            dismissButton = {
                TextButton(enabled = !busy, onClick = { addingCategory = false; editingCategory = null; viewModel.clearMenuError() }) {
                    Text("Batal")
                }
            },
            title = { Text(if (addingCategory) "Tambah Kategori" else "Ubah Kategori") },
            text = {
                Column {
                    OutlinedTextField(draft, { draft = it }, label = { Text("Nama Kategori") }, singleLine = true)
                    error?.let { Text(it) }
                }
            },
        )
    }

    // The completion lambda clears the target and closes the dialog; if the view model reports an
    // error, it shows under the note.
    deletingCategory?.let { target ->
        AlertDialog(
            onDismissRequest = { if (!busy) { deletingCategory = null; viewModel.clearMenuError() } },
            confirmButton = { Button(enabled = !busy, onClick = { viewModel.deleteCategory(target.id) { deletingCategory = null } }) { Text("Padam") } },
            dismissButton = { TextButton(enabled = !busy, onClick = { deletingCategory = null; viewModel.clearMenuError() }) { Text("Batal") } },
            title = { Text("Padam kategori ${target.name}?") },
            text = {
                Column {
                    Text("Kategori hanya boleh dipadam selepas semua item dipindahkan ke kategori lain.")
                    error?.let { Text(it) }
                }
            },
        )
    }
}
