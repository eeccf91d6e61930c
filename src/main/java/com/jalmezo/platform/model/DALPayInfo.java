/*
 * Payment information type; it declares no fields.
 */
package com.jalmezo.platform.model;

public class DALPayInfo {
}
