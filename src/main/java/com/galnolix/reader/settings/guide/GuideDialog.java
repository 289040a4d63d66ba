/*
 * Shows a full-screen dialog that cannot be cancelled and displays guide images loaded from the
 * app's assets. Images are shown from the last path to the first, and remaining holds the index
 * currently on screen. Each tap on the image moves one index down, and a tap while index 0 is
 * showing dismisses the dialog. With the single path listed here, the first tap closes it.
 */
package com.galnolix.reader.settings.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galnolix.sugeng.R;

import java.io.IOException;
import java.io.InputStream;

public class GuideDialog extends Dialog implements View.OnClickListener {

    private String[] imagePaths = new String[]{
            "guide/guide.png"
    };
    private ImageView imageView;
    private AssetManager assets;
    // 当前展示图片的下标，首张为最后一张
    private int        remaining = imagePaths.length - 1;

    public GuideDialog(@NonNull Context context) {
        super(context);

        Window window = this.getWindow();
        if (window!= null){
            // Must run before setContentView, because Android rejects window features requested
            // after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.dialog_reader_guide);
            // Clearing the decor padding and using MATCH_PARENT makes the guide cover the whole
            // screen. A dimAmount of 0 leaves what is behind the dialog undimmed.
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = -1;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0f;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.read_guide_bg);
        }

        // Back presses and outside touches cannot close the dialog, so tapping the image through
        // onClick is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 初始化ImageView
        imageView = (ImageView) findViewById(R.id.iv);
        imageView.setOnClickListener(this);
        assets = getContext().getResources().getAssets();

        // Starts at the same last index that remaining is initialised to, so onClick steps down
        // from there.
        showImage(imagePaths.length - 1);
    }


    @Override
    public void onClick(View v) {
        if (remaining > 0) {
            remaining--;
            showImage(remaining);
        } else {
            this.dismiss();
        }
    }

    private void showImage(int index) {
        try {

            // If the asset cannot be opened, the exception is only logged and the view keeps
            // whatever image it already showed.
            InputStream in = assets.open(imagePaths[index]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
