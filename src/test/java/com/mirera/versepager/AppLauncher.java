package com.mirera.versepager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here (not part of the test run):
 * mvn -B test -Dtest=AppLauncher [-Dactivity=com.mirera.versepager.new_main.DevotionActivity -Dextras=YEAR:int=2021,MONTH:int=1,DATE:int=2]
 * builds the manifest's launcher activity (or the one named, with its extras)
 * through its real lifecycle, prints the texts the screen shows and saves target/screen.png; extras are
 * strings, or whole numbers where the key ends in ":int".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Runs the androidx startup initializers as the app would on a device.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.mirera.versepager.androidx-startup");
        String name = System.getProperty("activity", "com.mirera.versepager.new_nav.MaterialActivity");
        Intent intent = new Intent();
        // An empty property splits to one "" with no "=", so it is skipped; each pair splits at
        // its first "=", so a value may itself hold "=".
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                if (key.endsWith(":int")) {
                    // Removes the four characters of ":int"; a value that is not a whole number
                    // makes parseInt throw.
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setClassName puts the app's package on the intent; setup() runs create, start, resume
        // and makes the window visible.
        Activity activity = Robolectric.buildActivity(type, intent.setClassName("com.mirera.versepager", name)).setup().get();
        // Runs work posted to the main thread so the screen is complete before it is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap rejects a zero size, so an unmeasured view still gets a 1-by-1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view) {
        // Only visible views with text are printed, so hidden and empty ones stay out of the
        // output.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
