/*
 * Launches MainActivity through AppTestBase.launch(), then draws its decor view into an ARGB_8888
 * bitmap of the view's laid-out size and saves it as PNG; the NATIVE graphics mode makes
 * Robolectric draw real pixels.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): the hospital server stand-in, then the launcher under Robolectric as the host.
 * Prints the texts the screen shows and writes its picture to target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        System.out.println(texts(main));
        View root = main.getWindow().getDecorView();
        // At xhdpi, which is 2 pixels per dp, the 360x640 dp screen is 720x1280 pixels; a zero
        // width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/launcher.png");
    }
}
