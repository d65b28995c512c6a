/*
 * Supplies the built-in menu data: a category list derived from the Category enum, a fixed list of
 * sample items, and a cart total helper. Each sample item points at a bundled drawable through
 * photoRes and at a shared MenuIcons vector. Categories and items are linked only by string id,
 * not by object reference. totalAmount adds each cart item's totalSen and divides by 100.0, so
 * entries of 180 and 250 sen give 4.3. Both values are read-only lists built once when the file's
 * top-level properties are first used.
 */
package com.example.simplecalculator.data

import com.example.simplecalculator.R

/**
 * Keeps every Category except SEMUA, in enum declaration order, and uses the constant name as the
 * id. MenuItem.categoryId defaults to category.name, so each sample item matches its category here
 * by id. Renaming an enum constant changes that id and breaks the match for anything already
 * stored under the old name.
 */
val defaultCategories: List<MenuCategory> = Category.entries
    .filter { it != Category.SEMUA }
    .map { cat -> MenuCategory(id = cat.name, name = cat.displayName) }

/**
 * Item ids are unique and prefixed by section, and prices are ringgit amounts such as 1.8 rather
 * than sen. Only MINUMAN items set a temperature; the rest keep the NONE default. Icons are set
 * per item rather than through iconFor, so Tomyam Campur and Ayam Goreng Kunyit do not get the egg
 * icon iconFor gives ADD_ON, and Air Kosong uses water rather than coldDrink. Hot and iced
 * versions of a drink are separate items with their own ids and prices, and the two sirap entries
 * share one drawable.
 */
val sampleMenuList = listOf(
    // ── Nasi ──────────────────────────────────────────
    MenuItem("nasi_1", "Nasi Goreng Biasa", 7.0, Category.NASI, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_nasi_biasa),
    MenuItem("nasi_2", "Nasi Goreng Kampung", 7.0, Category.NASI, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_nasi_goreng_kampung),
    MenuItem("nasi_3", "Nasi Goreng Cina", 7.0, Category.NASI, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_nasi_cina),
    MenuItem("nasi_4", "Nasi Goreng Udang", 12.0, Category.NASI, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_nasi_udang),

    // ── Mee ───────────────────────────────────────────
    MenuItem("mee_1", "Mee Goreng Biasa", 6.5, Category.MEE, icon = MenuIcons.mee,
             photoRes = R.drawable.menu_mee_goreng),
    MenuItem("mee_2", "Bihun Goreng Biasa", 6.5, Category.MEE, icon = MenuIcons.mee,
             photoRes = R.drawable.menu_bihun),
    MenuItem("mee_3", "Kuey Teow Goreng", 6.5, Category.MEE, icon = MenuIcons.mee,
             photoRes = R.drawable.menu_kuey_teow),
    MenuItem("mee_4", "Mee Sup", 8.0, Category.MEE, icon = MenuIcons.mee,
             photoRes = R.drawable.menu_mee_sup),

    // ── Add On ────────────────────────────────────────
    MenuItem("addon_1", "Telur Dadar", 2.0, Category.ADD_ON, icon = MenuIcons.egg,
             photoRes = R.drawable.menu_telur_dadar),
    MenuItem("addon_2", "Telur Mata", 1.5, Category.ADD_ON, icon = MenuIcons.egg,
             photoRes = R.drawable.menu_telur_mata),
    MenuItem("addon_3", "Tomyam Campur", 10.0, Category.ADD_ON, icon = MenuIcons.mee,
             photoRes = R.drawable.menu_tomyam),
    MenuItem("addon_4", "Ayam Goreng Kunyit", 6.0, Category.ADD_ON, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_ayam_kunyit),
    MenuItem("addon_5", "Nasi Putih", 2.0, Category.ADD_ON, icon = MenuIcons.nasi,
             photoRes = R.drawable.menu_nasi_putih),

    // ── Ringan / Snack ────────────────────────────────
    MenuItem("ringan_1", "Kentang Goreng", 5.0, Category.RINGAN, icon = MenuIcons.snack,
             photoRes = R.drawable.menu_fries),
    MenuItem("ringan_2", "Cekodok (10 pcs)", 5.0, Category.RINGAN, icon = MenuIcons.snack,
             photoRes = R.drawable.menu_cekodok),
    MenuItem("ringan_3", "Lempeng Kelapa", 3.0, Category.RINGAN, icon = MenuIcons.snack,
             photoRes = R.drawable.menu_lempeng),
    MenuItem("ringan_4", "Roti Jala (1 Set)", 6.0, Category.RINGAN, icon = MenuIcons.snack,
             photoRes = R.drawable.menu_roti_jala),
    MenuItem("ringan_5", "Roti Bakar (1 Set)", 2.5, Category.RINGAN, icon = MenuIcons.snack,
             photoRes = R.drawable.menu_roti_bakar),

    // ── Minuman Panas ─────────────────────────────────
    MenuItem("minuman_p1", "Teh O Panas", 1.8, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_teh_o),
    MenuItem("minuman_p2", "Kopi O Panas", 1.8, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_kopi_o),
    MenuItem("minuman_p3", "Sirap Limau Panas", 2.0, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_sirap),
    MenuItem("minuman_p4", "Teh O Limau Panas", 2.0, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_lemon_tea_hot),
    MenuItem("minuman_p5", "Teh Tarik Panas", 2.5, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_teh_tarik),
    MenuItem("minuman_p6", "Nescafe Panas", 3.0, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_nescafe),
    MenuItem("minuman_p7", "Milo Panas", 3.0, Category.MINUMAN,
             temperature = DrinkTemperature.PANAS, icon = MenuIcons.hotDrink,
             photoRes = R.drawable.menu_milo_panas),

    // ── Minuman Sejuk ─────────────────────────────────
    MenuItem("minuman_s1", "Teh O Ais", 2.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_teh_ais),
    MenuItem("minuman_s2", "Kopi O Ais", 2.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_kopi_ais),
    MenuItem("minuman_s3", "Sirap Limau Ais", 2.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_sirap),
    MenuItem("minuman_s4", "Teh O Limau Ais", 2.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_lemon_tea),
    MenuItem("minuman_s5", "Teh Tarik Ais", 3.0, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_teh_tarik_ais),
    MenuItem("minuman_s6", "Nescafe Ais", 3.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_nescafe_ais),
    MenuItem("minuman_s7", "Milo Ais", 3.5, Category.MINUMAN,
             temperature = DrinkTemperature.SEJUK, icon = MenuIcons.coldDrink,
             photoRes = R.drawable.menu_milo_ais),

    // ── Minuman Biasa ─────────────────────────────────
    MenuItem("minuman_b1", "Air Kosong", 0.5, Category.MINUMAN,
             temperature = DrinkTemperature.BIASA, icon = MenuIcons.water,
             photoRes = R.drawable.menu_water)
)

// Sums in sen to avoid floating-point drift, then converts to ringgit.
fun List<CartItem>.totalAmount(): Double =
    sumOf { it.totalSen } / 100.0
