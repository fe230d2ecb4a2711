/*
 * Empty final class that declares no members and holds no state.
 */
package com.calterix.app.data;

public final class MoneyKt {}
