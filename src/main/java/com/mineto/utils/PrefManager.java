package com.mineto.utils;

/**
 * Held as a field by LoginActivity. Nothing calls into it.
 */
public class PrefManager {
}
