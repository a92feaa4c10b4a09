/*
 * No fields, so Gson discards every key read into it.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

@SuppressWarnings("unused")
public class Emb3DJobJobInput {
}
