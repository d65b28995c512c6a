package com.example.simplecalculator.data

/**
 * Pilihan suhu untuk menu minuman.
 */
enum class DrinkTemperature(val displayName: String) {
    PANAS("Panas"),
    SEJUK("Sejuk / Ais"),
    BIASA("Biasa"),
    /**
     * NONE is a constant, so "no temperature" is an enum value rather than null.
     */
    NONE("None")
}
