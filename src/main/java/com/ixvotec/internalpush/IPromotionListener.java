/*
 * Single callback through which a promotion reports that it closed.
 */
package com.ixvotec.internalpush;

/**
 * 推广位回调: told when the promotion closes (after a click on it).
 */
public interface IPromotionListener {
    void onClose();
}
