package com.teldaren.circlebuy.view;

public interface OnIndexChangeListener {
    public void onIndexChange(int index, int selectPos);
}
