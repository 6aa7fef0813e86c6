/*
 * Generated once by Glide's annotation processor (com.github.bumptech.glide:compiler:4.12.0) from
 * com.calnero.basemodule.glide.BaseAppGlideModule; kept as source because no processor runs in the build.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;
import androidx.annotation.NonNull;
import com.calnero.basemodule.glide.BaseAppGlideModule;
import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * The app's own module, to which the options, components and manifest-parsing choice below are
   * all handed.
   */
  private final BaseAppGlideModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new BaseAppGlideModule();
    // The discovery message is written only when Log.isLoggable reports DEBUG for the Glide tag.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.calnero.basemodule.glide.BaseAppGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set keeps every library Glide module registered, so none is left out.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // Glide builds its request managers with this factory, so each one is the module's
    // GlideRequests type, as GeneratedRequestManagerFactory.build shows.
    return new GeneratedRequestManagerFactory();
  }
}
