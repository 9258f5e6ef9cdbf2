package com.youth.banner.listener;

/** Replacement for youth banner's listener (not served): the page at that position was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
