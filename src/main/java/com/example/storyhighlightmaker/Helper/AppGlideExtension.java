/*
 * Marks the app's Glide module, letting Glide generate the GlideApp entry point.
 */
package com.example.storyhighlightmaker.Helper;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class AppGlideExtension extends AppGlideModule {

}
