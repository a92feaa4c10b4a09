/*
 * Registers an app-level Glide module that adds no custom options.
 */
package com.cyvirix.emb3d;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule { }
