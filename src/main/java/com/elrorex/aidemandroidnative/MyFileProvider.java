package com.elrorex.aidemandroidnative;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider behind the ".myfileprovider" authority that shareTextAndFile uses. A subclass so
 * the manifest can declare it beside the plain FileProvider of ".provider": the support
 * FileProvider reads its paths for a single authority only.
 */
public class MyFileProvider extends FileProvider {
}
