/*
 * Payment listener type; it declares no callbacks.
 */
package com.jalmezo.platform.listener;

public interface DALPayListener {
}
