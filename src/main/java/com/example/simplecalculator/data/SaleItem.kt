/*
 * Room row for one sale line, holding name, unit price in sen and quantity; deleting the parent
 * sale row also deletes its lines through the cascade.
 */
package com.example.simplecalculator.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "sale_items",
    foreignKeys = [ForeignKey(Sale::class, ["id"], ["saleId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("saleId")],
)
data class SaleItem(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val saleId: Long = 0,
    val name: String,
    val unitPriceSen: Long,
    val quantity: Int,
)
