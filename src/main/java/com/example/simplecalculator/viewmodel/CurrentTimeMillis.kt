/*
 * Holds a file-private clock that returns wall-clock milliseconds since the epoch.
 */
package com.example.simplecalculator.viewmodel

private val CurrentTimeMillis: () -> Long = { System.currentTimeMillis() }
