/*
 * Declares a final class with no fields or methods of its own.
 */
package me.talvevia.native_.data;

public final class SiteCopyKt {}
