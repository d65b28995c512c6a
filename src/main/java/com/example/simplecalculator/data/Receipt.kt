package com.example.simplecalculator.data

/**
 * Groups one sale with its line items so they can be rendered or replaced together.
 */
data class Receipt(val sale: Sale, val items: List<SaleItem>)
