/*
 * Shows the signed-in user's uid encoded as a QR code image, built once when the screen is
 * created.
 */
package com.teldaren.circlebuy.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.util.QrCodeUtils;

public class CodePayActivity extends BaseActivity {

    private ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_pay);
        initViews();
    }

    private void initViews() {
        initTitle("二唯码付款", true);
        qrCodeView = findViewById(R.id.iv_qrCode);
        String uid = MyApplication.getUid();
        // The QR content is exactly the uid string from MyApplication, with nothing added to it.
        Bitmap qrCode = QrCodeUtils.createQrCode(this, uid);
        qrCodeView.setImageBitmap(qrCode);
    }
}
