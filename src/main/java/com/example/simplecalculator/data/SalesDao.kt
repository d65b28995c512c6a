package com.example.simplecalculator.data

/**
 * Room DAO for sales. SalesDao_Impl holds the queries; the receipt operations below run inside one
 * transaction each (the Impl wraps them), so a sale and its lines always change together.
 */
abstract class SalesDao {
    abstract suspend fun insertSale(sale: Sale): Long
    abstract suspend fun insertItems(items: List<SaleItem>)
    abstract suspend fun saleById(id: Long): Sale?
    abstract suspend fun receiptsBetween(start: Long, end: Long): List<Receipt>
    abstract suspend fun allReceipts(): List<Receipt>
    abstract suspend fun deleteItems(id: Long)
    abstract suspend fun updateAmounts(id: Long, total: Long, change: Long): Int
    abstract suspend fun markVoided(id: Long): Int
    abstract suspend fun deleteAllSales()

    /** Saves the sale and its lines under the new sale id, which it returns. */
    open suspend fun saveReceipt(sale: Sale, items: List<SaleItem>): Long {
        val id = insertSale(sale)
        insertItems(items.map { it.copy(saleId = id) })
        return id
    }

    /**
     * Replaces the lines of a sale that is not voided, recomputing its total and change. A total
     * above the cash received is refused, as is an empty receipt.
     */
    open suspend fun editReceipt(id: Long, items: List<SaleItem>) {
        val sale = checkNotNull(saleById(id)) { "Sale not found" }
        check(!sale.isVoided) { "Sale is voided" }
        require(items.isNotEmpty() && items.all { it.quantity > 0 && it.unitPriceSen > 0 })
        val total = items.sumOf { Math.multiplyExact(it.unitPriceSen, it.quantity.toLong()) }
        require(total <= sale.cashSen) { "Total exceeds cash received" }
        check(updateAmounts(id, total, sale.cashSen - total) == 1) { "Sale not updated" }
        deleteItems(id)
        insertItems(items.map { it.copy(id = 0, saleId = id) })
    }

    /** Marks a sale voided; fails when no sale changed (missing or already voided). */
    open suspend fun voidReceipt(id: Long) {
        check(markVoided(id) == 1) { "Sale not voided" }
    }

    /** Deletes every sale (their lines cascade) and inserts the given receipts as they are. */
    open suspend fun replaceAll(receipts: List<Receipt>) {
        deleteAllSales()
        receipts.forEach { receipt ->
            insertSale(receipt.sale)
            insertItems(receipt.items)
        }
    }
}
