/*
 * No fields: Gson writes it as {} and ignores incoming keys.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

@SuppressWarnings("unused")
public class Empty {
}
