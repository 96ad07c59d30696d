/*
 * Defines a ClassCastException subclass whose fixed message reports a null cast to non-null type
 * VH.
 */
package app.errors

class NullCastException : ClassCastException("null cannot be cast to non-null type VH")
