/*
 * Runs a point-of-sale screen. It keeps the cart, the cash entry, the dialog flags, the selected
 * day's receipts and an editable menu catalogue as StateFlows for the UI to collect. Sales go
 * through SalesRepository, and every call to it runs under salesMutex, so saves, edits, restores
 * and day reloads never overlap. While a sales write is in flight, _isSaving makes cart, cash and
 * dialog changes return early. _menuBusy does the same for menu edits and addItem. When
 * menuRepository is null, the sample menu is shown at once and every menu-editing method returns
 * without effect.
 */
package com.example.simplecalculator.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.simplecalculator.data.CartItem
import com.example.simplecalculator.data.CashAmount
import com.example.simplecalculator.data.Category
import com.example.simplecalculator.data.LocalMenuRepository
import com.example.simplecalculator.data.MenuCategory
import com.example.simplecalculator.data.MenuItem
import com.example.simplecalculator.data.MenuRepository
import com.example.simplecalculator.data.Receipt
import com.example.simplecalculator.data.RoomSalesRepository
import com.example.simplecalculator.data.Sale
import com.example.simplecalculator.data.SaleItem
import com.example.simplecalculator.data.SalesDatabase
import com.example.simplecalculator.data.SalesRepository
import com.example.simplecalculator.data.defaultCategories
import com.example.simplecalculator.data.sampleMenuList
import com.example.simplecalculator.data.totalAmount
import com.braratix.kasir.util.PosVoice
import com.braratix.kasir.util.VoiceHelper
import com.braratix.kasir.util.VoiceLanguage
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.roundToLong
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The now clock supplies sale timestamps, the starting selected day and the tomorrow cutoff in
 * changeSalesDay. A null voice turns every announcement into a no-op, and the voice flows below
 * then fall back to fixed values.
 */
class PosViewModel(
    private val salesRepository: SalesRepository,
    private val voice: PosVoice? = null,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val menuRepository: MenuRepository? = null
) : ViewModel() {

    // =========================
    // UI STATES
    // =========================

    private val _selectedCategory =
        MutableStateFlow(Category.SEMUA)

    val selectedCategory: StateFlow<Category> =
        _selectedCategory.asStateFlow()

    private val _cartItems =
        MutableStateFlow<List<CartItem>>(emptyList())

    val cartItems: StateFlow<List<CartItem>> =
        _cartItems.asStateFlow()

    private val _showClearConfirmDialog =
        MutableStateFlow(false)

    val showClearConfirmDialog: StateFlow<Boolean> =
        _showClearConfirmDialog.asStateFlow()

    private val _showChangeDialog =
        MutableStateFlow(false)

    val showChangeDialog: StateFlow<Boolean> =
        _showChangeDialog.asStateFlow()

    private val _showDailySummaryDialog =
        MutableStateFlow(false)

    val showDailySummaryDialog: StateFlow<Boolean> =
        _showDailySummaryDialog.asStateFlow()

    // Holds the cash as ringgit in a Double. addCash and setManualCash compute through whole sen,
    // so repeated additions stay on two decimals.
    private val _cashReceived =
        MutableStateFlow(0.0)

    val cashReceived: StateFlow<Double> =
        _cashReceived.asStateFlow()

    private val _receipts =
        MutableStateFlow<List<Receipt>>(emptyList())

    val receipts: StateFlow<List<Receipt>> =
        _receipts.asStateFlow()

    // Set after a successful save and cleared by dismissCompletedReceipt or restoreSales.
    private val _completedReceipt =
        MutableStateFlow<Receipt?>(null)

    val completedReceipt: StateFlow<Receipt?> =
        _completedReceipt.asStateFlow()

    // Holds a millisecond timestamp anywhere inside the wanted day. It starts at construction
    // time, and salesRepository.forDay is what maps it to that day's receipts.
    private val _selectedDay =
        MutableStateFlow(now())

    val selectedDay: StateFlow<Long> =
        _selectedDay.asStateFlow()

    // Set true by refreshSales. loadSales clears it only if the selected day did not change while
    // it was loading.
    private val _isLoadingSales =
        MutableStateFlow(false)

    val isLoadingSales: StateFlow<Boolean> =
        _isLoadingSales.asStateFlow()

    private val _salesLoadFailed =
        MutableStateFlow(false)

    val salesLoadFailed: StateFlow<Boolean> =
        _salesLoadFailed.asStateFlow()

    // Set true before a sale, receipt change or sales restore begins and reset in its finally
    // block. Most cart and cash events check it first and return early.
    private val _isSaving =
        MutableStateFlow(false)

    val isSaving: StateFlow<Boolean> =
        _isSaving.asStateFlow()

    private val _error =
        MutableStateFlow<String?>(null)

    val error: StateFlow<String?> =
        _error.asStateFlow()

    private val _isVoiceEnabled =
        MutableStateFlow(true)

    val isVoiceEnabled: StateFlow<Boolean> =
        _isVoiceEnabled.asStateFlow()

    // Without a voice helper these flows are constants: not unavailable, no locale, and Malay as
    // the language.
    val voiceUnavailable: StateFlow<Boolean> =
        voice?.unavailable ?: MutableStateFlow(false).asStateFlow()

    val voiceLocale: StateFlow<Locale?> =
        voice?.voiceLocale ?: MutableStateFlow<Locale?>(null).asStateFlow()

    val voiceLanguage: StateFlow<VoiceLanguage> =
        voice?.voiceLanguage ?: MutableStateFlow(VoiceLanguage.MALAY).asStateFlow()

    // Serialises every salesRepository call together with the reload that follows it, so a reload
    // cannot run between a write and its refresh.
    private val salesMutex = Mutex()
    // The starting catalogue depends on the repository. With no repository it is the built-in
    // sample list; otherwise it stays empty until init loads and validates the stored menu.
    internal val _menu = MutableStateFlow(if (menuRepository == null) sampleMenuList else emptyList())
    val menu: StateFlow<List<MenuItem>> = _menu.asStateFlow()
    internal val _categories = MutableStateFlow(
        if (menuRepository == null) defaultCategories else emptyList()
    )
    val categories: StateFlow<List<MenuCategory>> = _categories.asStateFlow()
    internal val _selectedCategoryId = MutableStateFlow("SEMUA")
    val selectedCategoryId: StateFlow<String> = _selectedCategoryId.asStateFlow()
    // Starts true when a repository exists, so addItem and menu edits are refused until the init
    // load finishes, whether it succeeds or fails.
    internal val _menuBusy = MutableStateFlow(menuRepository != null)
    val menuBusy: StateFlow<Boolean> = _menuBusy.asStateFlow()
    internal val _menuError = MutableStateFlow<String?>(null)
    val menuError: StateFlow<String?> = _menuError.asStateFlow()
    // Stays false if the init load fails. Every edit method checks it, so a menu that was never
    // loaded cannot be overwritten.
    internal val _menuAvailable = MutableStateFlow(menuRepository == null)
    val menuAvailable: StateFlow<Boolean> = _menuAvailable.asStateFlow()

    // The sales reload is launched first; the menu load runs in its own coroutine and does not
    // wait for it.
    init {
        refreshSales()
        menuRepository?.let { repository ->
            viewModelScope.launch {
                try {
                    val categories = repository.loadCategories()
                    val menu = repository.load()
                    // Every item must point at a loaded category id. Otherwise require throws
                    // IllegalArgumentException, the RuntimeException branch below catches it, and
                    // neither list is published.
                    require(menu.all { item -> categories.any { it.id == item.categoryId } }) { "Menu category missing" }
                    _categories.value = categories
                    _menu.value = menu
                    _menuAvailable.value = true
                } catch (e: CancellationException) {
                    throw e
                } catch (e: RuntimeException) {
                    Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to load menu", e)
                    _menuError.value = "Menu tidak dapat dimuatkan. Tutup dan buka semula aplikasi."
                } finally { _menuBusy.value = false }
            }
        }
    }

    fun dismissCompletedReceipt() {
        _completedReceipt.value = null
    }

    // Waits for any in-flight save or reload before reading the month.
    suspend fun receiptsForMonth(month: Long): List<Receipt> =
        salesMutex.withLock { salesRepository.forMonth(month) }

    suspend fun salesForBackup(): List<Receipt> =
        salesMutex.withLock { salesRepository.allReceipts() }

    // Throws IllegalStateException while a save is running or the cart has items. Holding
    // _isSaving for the whole replacement blocks cart and cash events, and the selected day is
    // reloaded under the same lock so the list matches the replaced data.
    suspend fun restoreSales(receipts: List<Receipt>) {
        check(!isSaving.value && cartItems.value.isEmpty()) { "Finish or clear the current order first" }
        _isSaving.value = true
        try {
            salesMutex.withLock {
                salesRepository.replaceAll(receipts)
                _completedReceipt.value = null
                loadSales()
            }
        } finally { _isSaving.value = false }
    }

    // Throws if there is no menu repository, or if the menu is unavailable, busy or a sale is
    // saving. _menuBusy is held during the export so edits cannot change the menu mid-export.
    suspend fun menuForBackup(): ByteArray {
        val repository = requireNotNull(menuRepository)
        check(_menuAvailable.value && !_menuBusy.value && !_isSaving.value)
        _menuBusy.value = true
        try { return repository.exportBackup() } finally { _menuBusy.value = false }
    }

    // Same preconditions as restoreSales, with the menu-busy check added. Categories and menu are
    // reloaded from the repository after the restore and validated against each other before they
    // are published.
    suspend fun restoreMenu(bytes: ByteArray) {
        val repository = requireNotNull(menuRepository)
        check(!_menuBusy.value && !_isSaving.value && _cartItems.value.isEmpty()) {
            "Finish or clear the current order first"
        }
        _menuBusy.value = true
        try {
            // Finish the restore even if the calling coroutine is cancelled.
            withContext(NonCancellable) {
                repository.restoreBackup(bytes)
                val categories = repository.loadCategories(); val menu = repository.load()
                require(menu.all { item -> categories.any { it.id == item.categoryId } })
                _categories.value = categories; _menu.value = menu; _menuAvailable.value = true
                // The restored categories may not contain the previously selected id, so the
                // filter returns to the all-items id.
                _selectedCategoryId.value = "SEMUA"
            }
        } catch (e: CancellationException) { throw e } catch (e: Exception) {
            // After a failed restore, the stored menu's state is unknown. Marking it unavailable
            // blocks every edit method, and the exception still reaches the caller.
            _menuAvailable.value = false
            _menuError.value = "Menu tidak dapat dipastikan. Tutup dan buka semula aplikasi sebelum mengubah menu."
            throw e
        } finally { _menuBusy.value = false }
    }

    // =========================
    // DERIVED VALUES
    // =========================

    val todayTotalSales: Double
        get() = _receipts.value
            .filterNot { it.sale.isVoided }
            .sumOf { it.sale.totalSen }
            .div(100.0)

    val todayOrderCount: Int
        get() = _receipts.value.count { !it.sale.isVoided }

    val totalAmount: Double
        get() = _cartItems.value.totalAmount()

    // Recomputed from the live cart total and cash on every read; nothing is cached.
    val changeAmount: Double
        get() = PaymentCalculation(totalAmount, _cashReceived.value).changeAmount

    val isCashSufficient: Boolean
        get() = PaymentCalculation(totalAmount, _cashReceived.value)
            .isCashSufficient

    val menuCatalog: List<MenuItem>
        get() = _menu.value
    // The all-items id is always accepted. Any other id is ignored unless a loaded category has
    // it.
    fun selectMenuCategory(id: String) { if (id == "SEMUA" || _categories.value.any { it.id == id }) _selectedCategoryId.value = id }
    // Returns silently when there is no repository, the menu is unavailable or busy, or the cart
    // is not empty. A valid category has a non-blank id other than the all-items id and a trimmed
    // name of 1 to 40 characters that is not "Semua" in any case. Names must be unique, ignoring
    // case, among categories with other ids. An existing id is replaced in place, keeping its
    // position; a new id is appended.
    fun saveCategory(category: MenuCategory, onSuccess: () -> Unit) {
        val repository = menuRepository ?: return
        if (!_menuAvailable.value || _menuBusy.value || _cartItems.value.isNotEmpty()) return
        val name = category.name.trim()
        val valid = category.id.isNotBlank() && category.id != "SEMUA" && name.isNotBlank() && name.length <= 40 && !name.equals("Semua", ignoreCase = true)
        val duplicate = valid && _categories.value.any { it.id != category.id && it.name.equals(name, ignoreCase = true) }
        if (!valid || duplicate) { _menuError.value = "Nama kategori tidak sah atau sudah digunakan."; return }
        val updated = category.copy(name = name)
        val current = _categories.value
        val next = if (current.any { it.id == category.id }) current.map { if (it.id == category.id) updated else it } else current + updated
        updateCategories(repository, next, onSuccess)
    }
    // A category that any menu item still uses is refused. After the save succeeds, the selected
    // filter is reset if it pointed at the deleted category, and only then is the caller's
    // onSuccess run.
    fun deleteCategory(id: String, onSuccess: () -> Unit) {
        val repository = menuRepository ?: return
        if (!_menuAvailable.value || _menuBusy.value || _cartItems.value.isNotEmpty()) return
        if (_categories.value.none { it.id == id }) { _menuError.value = "Kategori tidak dijumpai."; return }
        if (_menu.value.any { it.categoryId == id }) { _menuError.value = "Pindahkan semua item ke kategori lain sebelum memadam kategori ini."; return }
        updateCategories(repository, _categories.value.filterNot { it.id == id }) { if (_selectedCategoryId.value == id) _selectedCategoryId.value = "SEMUA"; onSuccess() }
    }
    // _categories changes only after saveCategories succeeds, so a failed save leaves the
    // on-screen list matching what was stored before. onSuccess runs only on success.
    private fun updateCategories(repository: MenuRepository, categories: List<MenuCategory>, onSuccess: () -> Unit) {
        _menuBusy.value = true; _menuError.value = null
        viewModelScope.launch { try { repository.saveCategories(categories); _categories.value = categories; onSuccess() } catch (e: CancellationException) { throw e }
            catch (e: Exception) { _menuError.value = "Kategori tidak dapat disimpan. Sila cuba lagi." } finally { _menuBusy.value = false } }
    }
    // The repository receives the current list and returns the new one, which replaces _menu
    // wholesale. Reading _menu.value inside the coroutine is safe from other edits because
    // _menuBusy was already set synchronously.
    fun saveMenuItem(item: MenuItem, imageUri: Uri?, onSuccess: () -> Unit) {
        val repository = menuRepository ?: return
        if (!_menuAvailable.value || _menuBusy.value || _cartItems.value.isNotEmpty()) return
        if (_categories.value.none { it.id == item.categoryId }) { _menuError.value = "Pilih kategori yang sah."; return }
        _menuBusy.value = true
        _menuError.value = null
        viewModelScope.launch {
            try {
                _menu.value = repository.save(_menu.value, item, imageUri)
                onSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to save menu", e)
                _menuError.value = "Menu atau gambar tidak dapat disimpan. Sila cuba lagi."
            } finally {
                _menuBusy.value = false
            }
        }
    }

    // Same guards and busy handling as saveMenuItem, but with no category check; the repository
    // computes the list without the given id.
    fun deleteMenuItem(id: String, onSuccess: () -> Unit) {
        val repository = menuRepository ?: return
        if (!_menuAvailable.value || _menuBusy.value || _cartItems.value.isNotEmpty()) return
        _menuBusy.value = true
        _menuError.value = null
        viewModelScope.launch {
            try {
                _menu.value = repository.delete(_menu.value, id)
                onSuccess()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to delete menu item", e)
                _menuError.value = "Item tidak dapat dipadam. Sila cuba lagi."
            } finally {
                _menuBusy.value = false
            }
        }
    }

    // =========================
    // EVENTS FROM UI
    // =========================

    fun selectCategory(
        category: Category
    ) {
        _selectedCategory.value = category
        // Updates both the enum flow and the id flow. The id flow changes only if the enum's name
        // is the all-items id or matches a loaded category id.
        selectMenuCategory(category.name)
    }

    fun clearMenuError() {
        _menuError.value = null
    }

    // Refused while saving or while the menu is busy. If the item is already in the cart, the
    // price of the cart's stored copy is used, so later menu price edits do not change a running
    // line. The price must be finite and in (0, 999999.99], and each line is capped at 999.
    fun addItem(
        menuItem: MenuItem
    ) {
        if (_isSaving.value || _menuBusy.value) return
        val existing = _cartItems.value
            .firstOrNull { it.menuItem.id == menuItem.id }
        val price = existing?.menuItem?.price ?: menuItem.price
        if (!price.isFinite() || price <= 0.0 || price > 999_999.99) {
            _error.value = "Harga item tidak sah. Sila semak menu."; return
        }
        // Rounding rather than truncating keeps prices such as 2.35, whose product is just under
        // 235, at 235 sen.
        val priceSen = (price * 100).roundToLong()
        if (existing != null && existing.quantity >= 999) {
            _error.value = "Kuantiti maksimum ialah 999 bagi setiap item."; return
        }
        // Written as a subtraction so the comparison itself cannot overflow Long. The item is
        // rejected when the current cart sen plus priceSen would go above CashAmount.MAX_SEN.
        if (priceSen <= 0L || _cartItems.value.sumOf { it.totalSen } > CashAmount.MAX_SEN - priceSen) {
            _error.value = "Jumlah pesanan melebihi RM 999999.99. Sila asingkan pesanan.";return
        }
        _cartItems.update { items ->
            val index = items.indexOfFirst {
                it.menuItem.id == menuItem.id
            }

            // An existing line keeps its position with quantity + 1; a new item is appended with
            // quantity 1.
            if (index >= 0) {
                items.mapIndexed { i, cartItem ->
                    if (i == index) {
                        cartItem.copy(quantity = cartItem.quantity + 1)
                    } else {
                        cartItem
                    }
                }
            } else {
                items + CartItem(menuItem, 1)
            }
        }
        // Announces the passed item's name and price after the cart has been updated.
        voice?.speakItemAdded(menuItem.name, menuItem.price)
    }

    // Unknown items leave the cart unchanged. A line with a quantity above one is decremented, and
    // a line at one is removed. This is not blocked by _menuBusy.
    fun removeItem(
        menuItem: MenuItem
    ) {
        if (_isSaving.value) return
        _cartItems.update { items ->
            val index = items.indexOfFirst {
                it.menuItem.id == menuItem.id
            }

            when {
                index < 0 -> {
                    items
                }

                items[index].quantity > 1 -> {
                    items.mapIndexed { i, cartItem ->
                        if (i == index) {
                            cartItem.copy(quantity = cartItem.quantity - 1)
                        } else {
                            cartItem
                        }
                    }
                }

                else -> {
                    items.filterIndexed { i, _ -> i != index }
                }
            }
        }
    }

    fun removeCartItemCompletely(menuItem: MenuItem) {
        if (_isSaving.value) return
        _cartItems.update { items -> items.filterNot { it.menuItem.id == menuItem.id } }
    }

    // Also resets the cash and closes the confirm dialog, so no stale payment remains for the next
    // order.
    fun clearCart() {
        if (_isSaving.value) return
        _cartItems.value = emptyList()
        _cashReceived.value = 0.0
        _showClearConfirmDialog.value = false
    }

    // Works in sen, so 12.34 plus 0.10 becomes 1234 + 10 = 1244 sen, stored as 12.44. Negative,
    // non-finite or oversized amounts set the error and leave the cash unchanged.
    fun addCash(amount: Double) {
        if (_isSaving.value) return
        val current = (_cashReceived.value * 100).roundToLong()
        if (!amount.isFinite() || amount < 0 || amount > 999_999.99) {
            _error.value = "Jumlah tunai terlalu besar."
            return
        }
        val adding = (amount * 100).roundToLong()
        // Same overflow-safe form as in addItem, with the running cash in place of the cart total.
        if (adding > CashAmount.MAX_SEN - current) { _error.value = "Jumlah tunai terlalu besar."; return }
        _cashReceived.value = (current + adding) / 100.0
        announceChange()
    }

    fun setManualCash(sen: Long) {
        // Out-of-range sen throw IllegalArgumentException even while saving, because this check
        // runs before the saving guard.
        require(sen in 0..CashAmount.MAX_SEN)
        if (_isSaving.value) return
        _cashReceived.value = sen / 100.0
        announceChange()
    }

    fun setExactCash() {
        if (_isSaving.value) return
        // Sets the cash equal to the cart total, so the payment is exactly sufficient.
        _cashReceived.value = totalAmount
        announceChange()
    }

    fun resetCash() {
        if (_isSaving.value) return
        _cashReceived.value = 0.0
    }

    // Returns without effect while saving or when the cash does not cover the total. The cart is
    // snapshotted and converted to sen before the coroutine starts. For example, a 12.50 total
    // with 20.00 cash gives totalSen 1250 and cashSen 2000.
    fun completeOrder() {
        val currentCart = _cartItems.value
        val total = currentCart.totalAmount()
        val payment = PaymentCalculation(total, _cashReceived.value)

        if (_isSaving.value || !payment.isCashSufficient) return

        val sale = Sale(
            timestamp = now(),
            totalSen = (total * 100).roundToLong(),
            cashSen = (payment.cashReceived * 100).roundToLong(),
            changeSen = (payment.changeAmount * 100).roundToLong()
        )
        val items = currentCart.map {
            SaleItem(
                name = it.menuItem.name,
                unitPriceSen = (it.menuItem.price * 100).roundToLong(),
                quantity = it.quantity
            )
        }

        // Set synchronously before launching, so a second tap returns at the guard above instead
        // of saving the order twice.
        _isSaving.value = true
        _error.value = null

        viewModelScope.launch {
            try {
                salesMutex.withLock {
                    val saleId = salesRepository.save(sale, items)
                    // The cart and cash are cleared only after save returns an id. On failure they
                    // stay in place so the order can be retried.
                    _cartItems.value = emptyList()
                    _cashReceived.value = 0.0
                    _showChangeDialog.value = false
                    _completedReceipt.value = Receipt(sale.copy(id = saleId), items.map { it.copy(saleId = saleId) })
                    // Caught separately so that a voice failure after the save is not reported as
                    // an unsaved sale.
                    try {
                        voice?.speakPaymentComplete()
                    } catch (e: Exception) {
                        Logger.getLogger("PosViewModel").log(Level.WARNING, "Sale was saved but voice announcement failed", e)
                    }
                    loadSales()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to save sale", e)
                _error.value = "Tidak dapat menyimpan jualan. Sila cuba lagi."
            } finally {
                _isSaving.value = false
            }
        }
    }

    fun setShowClearConfirmDialog(
        show: Boolean
    ) {
        _showClearConfirmDialog.value = show
    }

    fun setShowChangeDialog(
        show: Boolean
    ) {
        if (_isSaving.value) return
        // Closing the payment dialog discards the cash entered; opening it announces the total.
        if (!show) {
            resetCash()
        } else {
            voice?.speakTotal(totalAmount)
        }
        _showChangeDialog.value = show
    }

    fun setShowDailySummaryDialog(
        show: Boolean
    ) {
        _showDailySummaryDialog.value = show

        if (show) {
            // Opening the summary always returns to the current day before reloading.
            _selectedDay.value = now()
            refreshSales()
        }
    }

    fun refreshSales() {
        // Set before the launch so the UI shows loading even while the coroutine waits for the
        // mutex.
        _isLoadingSales.value = true

        viewModelScope.launch {
            salesMutex.withLock {
                loadSales()
            }
        }
    }

    fun editReceipt(id: Long, items: List<SaleItem>, onSuccess: () -> Unit) = changeReceipt(onSuccess) { salesRepository.edit(id, items) }
    fun voidReceipt(id: Long, onSuccess: () -> Unit) = changeReceipt(onSuccess) { salesRepository.void(id) }
    // Refused while another save runs. onSuccess is called inside the lock, before the reload, and
    // only if the operation did not throw.
    private fun changeReceipt(onSuccess: () -> Unit, operation: suspend () -> Unit) {
        if (_isSaving.value) return
        _isSaving.value = true; _error.value = null
        viewModelScope.launch { try { salesMutex.withLock { operation(); onSuccess(); loadSales() } }
            catch (e: CancellationException) { throw e }
            catch (e: Exception) { Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to update receipt", e)
                _error.value = "Tidak dapat mengubah resit. Pastikan jumlah tidak melebihi tunai diterima dan cuba lagi." }
            finally { _isSaving.value = false } }
    }
    // Uses the default Calendar time zone. The cutoff is midnight at the start of tomorrow. With
    // today at 15:00 selected, an offset of +1 gives tomorrow 15:00, which is at or past the
    // cutoff and is ignored; -1 gives yesterday 15:00 and is accepted.
    fun changeSalesDay(offset: Int) {
        val newDay = Calendar.getInstance().apply {
            timeInMillis = _selectedDay.value
            add(Calendar.DAY_OF_MONTH, offset)
        }.timeInMillis
        val tomorrow = Calendar.getInstance().apply {
            timeInMillis = now()
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, 1)
        }.timeInMillis
        if (newDay >= tomorrow) return
        _selectedDay.value = newDay
        // Empties the list right away so the previous day's receipts are not shown under the new
        // date while its reload waits.
        _receipts.value = emptyList()
        refreshSales()
    }

    // Must be called while holding salesMutex; every caller in this class does so. The day is
    // captured before the query. If the user switched days while the query ran, the result and
    // both status flags are left for the reload that the switch queued.
    private suspend fun loadSales() {
        val requestedDay = _selectedDay.value
        try {
            val loadedReceipts = salesRepository.forDay(requestedDay)
            if (_selectedDay.value == requestedDay) {
                _receipts.value = loadedReceipts
                _salesLoadFailed.value = false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.getLogger("PosViewModel").log(Level.SEVERE, "Failed to load sales", e)
            if (_selectedDay.value == requestedDay) _salesLoadFailed.value = true
            // The error is shown even for a superseded day, unlike the failed flag above.
            _error.value = "Tidak dapat memuatkan jualan. Sila cuba lagi."
        } finally {
            if (_selectedDay.value == requestedDay) _isLoadingSales.value = false
        }
    }
    fun clearError() {
        _error.value = null
    }

    fun toggleVoice() {
        _isVoiceEnabled.value = !_isVoiceEnabled.value
        // The helper is told the new toggled value after the flow changes.
        voice?.setVoiceEnabled(_isVoiceEnabled.value)
    }

    fun refreshVoice() {
        voice?.refresh()
    }

    fun setVoiceLanguage(language: VoiceLanguage) {
        // The error is set unless the helper returns true. With no voice helper the safe call
        // yields null, so the error is always set.
        if (voice?.setLanguage(language) != true) {
            _error.value = "Bahasa suara tidak dapat disimpan. Sila cuba lagi."
        }
    }

    private fun announceChange() {
        // Speaks only once the cash covers the total, so partial cash entries stay silent.
        if (isCashSufficient) {
            voice?.speakChange(changeAmount)
        }
    }

    override fun onCleared() {
        // Releases the voice helper before the ViewModel goes away.
        voice?.shutdown()
        super.onCleared()
    }

    // Builds the production graph: a Room-backed sales repository, the voice helper and the local
    // menu repository, each given the application context rather than the context passed in. It
    // uses the default clock.
    class Factory(
        private val context: Context
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>
        ): T {
            // Any other ViewModel class throws IllegalArgumentException, so the unchecked cast
            // below only ever returns a PosViewModel.
            require(modelClass.isAssignableFrom(PosViewModel::class.java))
            val applicationContext = context.applicationContext
            val repository = RoomSalesRepository(
                SalesDatabase.get(applicationContext).salesDao()
            )
            return PosViewModel(
                salesRepository = repository,
                voice = VoiceHelper(applicationContext),
                menuRepository = LocalMenuRepository(applicationContext)
            ) as T
        }
    }
}
