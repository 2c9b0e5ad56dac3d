/*
 * Robolectric test that starts the launcher activity and follows the intent it fires to the
 * install wizard. It then draws the wizard's window into a 1280x800 PNG at target/start.png and
 * prints every visible text. The looper runs paused, so queued main-thread work runs only when the
 * test idles it. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package cz.pelraren.pexeso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallStepperActivity;

/**
 * The start: the manifest's launcher under the real App. Without a licence key it opens the install
 * wizard, whose first screen is saved to target/start.png and whose texts are printed (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void withoutLicenceKeyTheLauncherOpensTheInstallWizard() throws Exception {
        InstallActivity launcher = Robolectric.buildActivity(InstallActivity.class).setup().get();
        // The intent InstallActivity started during setup; null if it started none, which makes
        // the next line throw.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(InstallStepperActivity.class.getName(), next.getComponent().getClassName());

        // Built from that same intent, so the wizard gets any extras the launcher put on it.
        Activity wizard = Robolectric.buildActivity(InstallStepperActivity.class, next).setup().get();
        // Runs messages already posted to the paused main looper, so work queued during setup is
        // done before drawing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View decor = wizard.getWindow().getDecorView();
        // Measured and laid out by hand at exactly 1280x800, so the picture size does not depend
        // on the emulated display.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist; otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("On screen: " + texts);
        // Passes if at least one visible, non-empty text was found.
        assertTrue(texts.size() > 0);
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, since its children are not shown
        // either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
