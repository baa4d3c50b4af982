// Stand-in for youth Banner 1.x (com.youth.banner), written for this project.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
