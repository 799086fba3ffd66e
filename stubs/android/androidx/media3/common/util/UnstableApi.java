// Stand-in for androidx.media3.common.util.UnstableApi (media3 is not served here): the marker of media3 API
// that may change between releases.
package androidx.media3.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UnstableApi {}
