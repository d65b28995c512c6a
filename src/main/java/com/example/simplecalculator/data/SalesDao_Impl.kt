package com.example.simplecalculator.data

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SalesDao_Impl(
  __db: RoomDatabase,
) : SalesDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfSale: EntityInsertAdapter<Sale>

  private val __insertAdapterOfSaleItem: EntityInsertAdapter<SaleItem>
  init {
    this.__db = __db
    this.__insertAdapterOfSale = object : EntityInsertAdapter<Sale>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sales` (`id`,`timestamp`,`totalSen`,`cashSen`,`changeSen`,`isVoided`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Sale) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindLong(3, entity.totalSen)
        statement.bindLong(4, entity.cashSen)
        statement.bindLong(5, entity.changeSen)
        val _tmp: Int = if (entity.isVoided) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
    this.__insertAdapterOfSaleItem = object : EntityInsertAdapter<SaleItem>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sale_items` (`id`,`saleId`,`name`,`unitPriceSen`,`quantity`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SaleItem) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.saleId)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.unitPriceSen)
        statement.bindLong(5, entity.quantity.toLong())
      }
    }
  }

  public override suspend fun insertSale(sale: Sale): Long = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfSale.insertAndReturnId(_connection, sale)
  }

  public override suspend fun insertItems(items: List<SaleItem>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSaleItem.insert(_connection, items)
  }

  public override suspend fun saveReceipt(sale: Sale, items: List<SaleItem>): Long {
    return performInTransactionSuspending(__db, {
      super@SalesDao_Impl.saveReceipt(sale, 
          items)
    })
  }

  public override suspend fun editReceipt(id: Long, items: List<SaleItem>): Unit {
    return performInTransactionSuspending(__db, {
      super@SalesDao_Impl.editReceipt(id, 
          items)
    })
  }

  public override suspend fun voidReceipt(id: Long): Unit {
    return performInTransactionSuspending(__db, {
      super@SalesDao_Impl.voidReceipt(id)
    })
  }

  public override suspend fun replaceAll(receipts: List<Receipt>): Unit {
    return performInTransactionSuspending(__db, {
      super@SalesDao_Impl.replaceAll(receipts)
    })
  }

  public override suspend fun saleById(id: Long): Sale? {
    val _sql: String = "SELECT * FROM sales WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTotalSen: Int = getColumnIndexOrThrow(_stmt, "totalSen")
        val _columnIndexOfCashSen: Int = getColumnIndexOrThrow(_stmt, "cashSen")
        val _columnIndexOfChangeSen: Int = getColumnIndexOrThrow(_stmt, "changeSen")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _result: Sale?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTotalSen: Long
          _tmpTotalSen = _stmt.getLong(_columnIndexOfTotalSen)
          val _tmpCashSen: Long
          _tmpCashSen = _stmt.getLong(_columnIndexOfCashSen)
          val _tmpChangeSen: Long
          _tmpChangeSen = _stmt.getLong(_columnIndexOfChangeSen)
          val _tmpIsVoided: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp != 0
          _result = Sale(_tmpId,_tmpTimestamp,_tmpTotalSen,_tmpCashSen,_tmpChangeSen,_tmpIsVoided)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun receiptsBetween(start: Long, end: Long): List<Receipt> {
    val _sql: String = "SELECT * FROM sales WHERE timestamp >= ? AND timestamp < ? ORDER BY timestamp DESC, id DESC"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, start)
        _argIndex = 2
        _stmt.bindLong(_argIndex, end)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTotalSen: Int = getColumnIndexOrThrow(_stmt, "totalSen")
        val _columnIndexOfCashSen: Int = getColumnIndexOrThrow(_stmt, "cashSen")
        val _columnIndexOfChangeSen: Int = getColumnIndexOrThrow(_stmt, "changeSen")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _collectionSaleItems: LongSparseArray<MutableList<SaleItem>> = LongSparseArray<MutableList<SaleItem>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionSaleItems.containsKey(_tmpKey)) {
            _collectionSaleItems.put(_tmpKey, ArrayList<SaleItem>())
          }
        }
        _stmt.reset()
        __fetchRelationshipsaleItemsAscomExampleSimplecalculatorDataSaleItem(_connection,
            _collectionSaleItems)
        val _result: MutableList<Receipt> = ArrayList<Receipt>()
        while (_stmt.step()) {
          val _item: Receipt
          val _tmpSale: Sale
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTotalSen: Long
          _tmpTotalSen = _stmt.getLong(_columnIndexOfTotalSen)
          val _tmpCashSen: Long
          _tmpCashSen = _stmt.getLong(_columnIndexOfCashSen)
          val _tmpChangeSen: Long
          _tmpChangeSen = _stmt.getLong(_columnIndexOfChangeSen)
          val _tmpIsVoided: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp != 0
          _tmpSale = Sale(_tmpId,_tmpTimestamp,_tmpTotalSen,_tmpCashSen,_tmpChangeSen,_tmpIsVoided)
          val _tmpItemsCollection: MutableList<SaleItem>?
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpItemsCollection = _collectionSaleItems.get(_tmpKey_1)
          if (_tmpItemsCollection == null) {
            error("Required value was null.")
          }
          _item = Receipt(_tmpSale,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun allReceipts(): List<Receipt> {
    val _sql: String = "SELECT * FROM sales ORDER BY id"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTotalSen: Int = getColumnIndexOrThrow(_stmt, "totalSen")
        val _columnIndexOfCashSen: Int = getColumnIndexOrThrow(_stmt, "cashSen")
        val _columnIndexOfChangeSen: Int = getColumnIndexOrThrow(_stmt, "changeSen")
        val _columnIndexOfIsVoided: Int = getColumnIndexOrThrow(_stmt, "isVoided")
        val _collectionSaleItems: LongSparseArray<MutableList<SaleItem>> = LongSparseArray<MutableList<SaleItem>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfId)
          if (!_collectionSaleItems.containsKey(_tmpKey)) {
            _collectionSaleItems.put(_tmpKey, ArrayList<SaleItem>())
          }
        }
        _stmt.reset()
        __fetchRelationshipsaleItemsAscomExampleSimplecalculatorDataSaleItem(_connection,
            _collectionSaleItems)
        val _result: MutableList<Receipt> = ArrayList<Receipt>()
        while (_stmt.step()) {
          val _item: Receipt
          val _tmpSale: Sale
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpTotalSen: Long
          _tmpTotalSen = _stmt.getLong(_columnIndexOfTotalSen)
          val _tmpCashSen: Long
          _tmpCashSen = _stmt.getLong(_columnIndexOfCashSen)
          val _tmpChangeSen: Long
          _tmpChangeSen = _stmt.getLong(_columnIndexOfChangeSen)
          val _tmpIsVoided: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsVoided).toInt()
          _tmpIsVoided = _tmp != 0
          _tmpSale = Sale(_tmpId,_tmpTimestamp,_tmpTotalSen,_tmpCashSen,_tmpChangeSen,_tmpIsVoided)
          val _tmpItemsCollection: MutableList<SaleItem>?
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpItemsCollection = _collectionSaleItems.get(_tmpKey_1)
          if (_tmpItemsCollection == null) {
            error("Required value was null.")
          }
          _item = Receipt(_tmpSale,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteItems(id: Long): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM sale_items WHERE saleId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun updateAmounts(
    id: Long,
    total: Long,
    change: Long,
  ): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE sales SET totalSen = ?, changeSen = ? WHERE id = ? AND isVoided = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, total)
      _argIndex = 2
      _stmt.bindLong(_argIndex, change)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markVoided(id: Long): Int = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE sales SET isVoided = 1 WHERE id = ? AND isVoided = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAllSales(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM sales"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __fetchRelationshipsaleItemsAscomExampleSimplecalculatorDataSaleItem(_connection:
      SQLiteConnection, _map: LongSparseArray<MutableList<SaleItem>>): Unit {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true, {
            _tmpMap: LongSparseArray<MutableList<SaleItem>> ->
        __fetchRelationshipsaleItemsAscomExampleSimplecalculatorDataSaleItem(_connection, _tmpMap)
      })
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`saleId`,`name`,`unitPriceSen`,`quantity` FROM `sale_items` WHERE `saleId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "saleId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _columnIndexOfId: Int = 0
      val _columnIndexOfSaleId: Int = 1
      val _columnIndexOfName: Int = 2
      val _columnIndexOfUnitPriceSen: Int = 3
      val _columnIndexOfQuantity: Int = 4
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<SaleItem>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: SaleItem
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSaleId: Long
          _tmpSaleId = _stmt.getLong(_columnIndexOfSaleId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnitPriceSen: Long
          _tmpUnitPriceSen = _stmt.getLong(_columnIndexOfUnitPriceSen)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          _item_1 = SaleItem(_tmpId,_tmpSaleId,_tmpName,_tmpUnitPriceSen,_tmpQuantity)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
