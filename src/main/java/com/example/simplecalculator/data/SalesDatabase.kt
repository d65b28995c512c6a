/*
 * Room database holding the sale and sale-item tables, with one process-wide instance built lazily
 * under double-checked locking. Schema version 2 adds the isVoided column, and existing rows
 * default to 0.
 */
package com.example.simplecalculator.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [Sale::class, SaleItem::class], version = 2, exportSchema = false)
abstract class SalesDatabase : RoomDatabase() {
    abstract fun salesDao(): SalesDao

    companion object {
        @Volatile
        private var instance: SalesDatabase? = null

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE sales ADD COLUMN isVoided INTEGER NOT NULL DEFAULT 0")
            }
        }

        fun get(context: Context): SalesDatabase = instance ?: synchronized(this) {
            // Uses the application context so the cached instance keeps no reference to a
            // short-lived caller context.
            instance ?: Room.databaseBuilder(context.applicationContext, SalesDatabase::class.java, "sales.db")
                .addMigrations(MIGRATION_1_2).build().also { instance = it }
        }
    }
}
