/*
 * A RequestBuilder whose overrides only call the parent and cast the result, so a chain such as
 * placeholder(...).load(...) keeps its GlideRequest type. The unchecked casts rely on the parent
 * returning a builder of this class.
 */
package com.peldavel.bluetooth.glide;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * A {@link RequestBuilder} whose chained calls keep the GlideRequest type.
 */
@SuppressWarnings("unchecked")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so only code in this package creates requests; transcodeClass is the type the
   * loaded result is converted to.
   */
  GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
    // The resource is shown while the load runs.
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @NonNull
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    // A String model goes through the loaders AppModule prepends before Glide's default ones.
    return (GlideRequest<TranscodeType>) super.load(string);
  }
}
