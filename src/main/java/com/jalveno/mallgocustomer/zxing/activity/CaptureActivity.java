package com.jalveno.mallgocustomer.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalveno.mallgocustomer.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * QR scanner: shows the camera preview and decodes preview frames (NV21, of the camera's preview
 * size) one at a time until a QR code is read; the text then goes to ResultActivity as "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface = false;
    private QRCodeReader qrCodeReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.imagebtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        camera = Camera.open();
        // The preview is drawn for a portrait screen.
        camera.setDisplayOrientation(90);
        // Only one frame is delivered per arming. onPreviewFrame re-arms it after a failed decode,
        // so frames never queue up behind a slow decode.
        camera.setOneShotPreviewCallback(this);
        // The surface may be created before or after onResume. Whichever comes second starts the
        // preview: here, or surfaceCreated when the camera is open.
        if (hasSurface) {
            startPreview();
        }
    }

    /**
     * The camera is released whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        // The camera is closed first so it is free for other apps once this screen pauses.
        closeCamera();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback also drops a pending one-shot, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one frame; without a QR code in it, the callback is armed again for the next frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // setDisplayOrientation does not rotate the bytes handed here, so the frame keeps the
        // camera's own width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The first width*height bytes of an NV21 frame are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result = null;
        try {
            result = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no QR code in this frame
        } finally {
            // The reader is reset after every attempt, found or not, before it decodes the next
            // frame.
            qrCodeReader.reset();
        }
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // The camera is released before the next screen starts, so no more frames are decoded.
        closeCamera();
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result", result.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; the preview restarts from surfaceCreated when a new surface
        // comes.
        hasSurface = false;
    }
}
