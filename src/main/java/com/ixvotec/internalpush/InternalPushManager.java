/*
 * Static holder for a context. It stays null until assigned, so readers must run after that.
 */
package com.ixvotec.internalpush;

import android.content.Context;

/**
 * 内推管理: holds the context the internal push's static helpers use (set when the banner's parser
 * is created), e.g. to name the icon files the downloader writes.
 */
public class InternalPushManager {
    public static Context mContext;
}
