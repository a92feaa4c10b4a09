/*
 * No fields, so any JSON object read into it loses all content.
 */
package com.amazonaws.mobile.api.eg94uwotp7.model;

@SuppressWarnings("unused")
public class Emb3DJobJobOutput {
}
