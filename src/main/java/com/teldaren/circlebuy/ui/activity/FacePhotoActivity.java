/*
 * Shows a front-camera preview with live face boxes and, when the shutter is tapped, saves one
 * photo to FileUtils.avatarFile() and finishes with result code 4. The Fotoapparat instance is
 * built once in onCreate and wrapped in a switcher that onStart and onStop turn on and off, so the
 * camera runs only while the screen is visible. Each preview frame goes through the face detector,
 * whose listener mirrors the boxes and hands them to rectanglesView, which is drawn over
 * cameraView.
 */
package com.teldaren.circlebuy.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.util.FileUtils;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.FotoapparatSwitcher;
import io.fotoapparat.facedetector.Rectangle;
import io.fotoapparat.facedetector.processor.FaceDetectorProcessor;
import io.fotoapparat.facedetector.view.RectanglesView;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.selector.LensPositionSelectors;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

import java.util.List;

/**
 * 摄像头页面
 */

public class FacePhotoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Preview surface; it must be found in initViews before createFotoapparat runs, because the
     * builder renders into it.
     */
    private CameraView cameraView;
    /**
     * Holds the single front-lens camera; its start and stop follow onStart and onStop.
     */
    private FotoapparatSwitcher switcher;
    private RectanglesView rectanglesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_photo);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // switcher is created in onCreate, which always runs before onStart, so it is set here.
        switcher.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        switcher.stop();
    }

    private void initViews(){
        initTitleBar("人脸识别", true);
        ImageView takePhoto = findViewById(R.id.iv_take_photo);
        takePhoto.setOnClickListener(this);
        cameraView = findViewById(R.id.cameraView);
        cameraView.setVisibility(View.VISIBLE);
        // Must follow the cameraView lookup, as the builder binds the preview to that view.
        switcher = FotoapparatSwitcher.withDefault(createFotoapparat(LensPosition.FRONT));
        // Looked up after the camera is built; the detector listener reads this field only when
        // frames arrive, which is after onStart.
        rectanglesView = findViewById(R.id.rectanglesView);
    }

    private Fotoapparat createFotoapparat(LensPosition position) {
        return Fotoapparat.with(this)
                .into(cameraView)
                .lensPosition(LensPositionSelectors.lensPosition(position))
                .frameProcessor(
                        FaceDetectorProcessor.with(this)
                                .listener(new FaceDetectorProcessor.OnFacesDetectedListener() {
                                    @Override
                                    public void onFacesDetected(List<Rectangle> faces) {
                                        Log.d("&&&", "Detected faces: " + faces.size());

                                        // 前置摄像头画面镜像，水平翻转人脸框
                                        for(int i = 0; i < faces.size(); i++){
                                            // With the frame width taken as 1, a box at x 0.2 with
                                            // width 0.3 moves to x 1 - 0.2 - 0.3 = 0.5, while y,
                                            // width and height stay. Replacing at the same index
                                            // keeps the list size, so the loop visits each box
                                            // once.
                                            Rectangle r = faces.get(i);
                                            float width = r.getWidth();
                                            Rectangle newR = new Rectangle(1 - r.getX() - width, r.getY(), width, r.getHeight());
                                            faces.remove(i);
                                            faces.add(i, newR);
                                        }
                                        // Hands the mirrored list to the overlay that sits on top
                                        // of the preview.
                                        rectanglesView.setRectangles(faces);
                                    }
                                })
                                .build()
                )
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_take_photo:
                PhotoResult photoResult = switcher.getCurrentFotoapparat().takePicture();
                // The photo goes to the same file that FaceRecognitionActivity reads when it gets
                // result 4. Once saving is done, the callback sets result 4 and closes the screen.
                photoResult.saveToFile(FileUtils.avatarFile()).whenDone(new PendingResult.Callback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((Void)result);
                    }

                    public void handleResult(Void aVoid){
                        setResult(4);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }
}
