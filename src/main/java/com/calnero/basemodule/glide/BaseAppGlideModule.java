/*
 * The app's Glide module. Its @GlideModule annotation is what Glide's annotation processor reads to
 * generate GlideApp, GlideRequests, GlideRequest, GlideOptions and GeneratedAppGlideModuleImpl in
 * this package (generated once with glide compiler 4.12.0 and kept as source). It keeps Glide's
 * defaults and turns off manifest parsing, since no module is declared in the manifest.
 */
package com.calnero.basemodule.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class BaseAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
