package com.example.simplecalculator.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sales")
data class Sale(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val timestamp: Long,
    val totalSen: Long,
    val cashSen: Long,
    val changeSen: Long,
    val isVoided: Boolean = false
)
