package me.talvevia.native_.update;

import androidx.core.content.FileProvider;

/**
 * No-op subclass of `androidx.core.content.FileProvider`; all provider logic is inherited
 * unchanged.
 */
public final class UpdateFileProvider extends FileProvider {
    /**
     * Declares no state or overrides, so it behaves exactly like FileProvider.
     */
    public static final int $stable = 0;
}
