/*
 * Starts a ServidorNfcf on port 1472 and a ServidorNtp on port 1123, then builds formvenda through
 * Robolectric at the screen size set by @Config and drains the main looper. It then prints every
 * non-empty visible text of the window and draws the decor view into target/formvenda.png. Both
 * servers are stopped in the finally block, whether or not the screen opens.
 */
package quaratix.com.cxf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorNfcf;
import servidor.ServidorNtp;

/**
 * The start command (see README): starts the stand-in servers of stubs/servidor on this machine,
 * opens the launcher screen formvenda under Robolectric, prints the text it shows and saves a
 * screenshot in target/formvenda.png. Not part of the test suite (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w411dp-h731dp-xhdpi")
public class Iniciar {

    @Test
    public void formvenda() throws Exception {
        ServidorNfcf ws = new ServidorNfcf(1472);
        ServidorNtp ntp = new ServidorNtp(1123);
        ws.start();
        ntp.start();
        try {
            formvenda tela = Robolectric.buildActivity(formvenda.class).setup().get();
            // Runs the work formvenda posted to the main thread during setup, so the printed texts
            // and the drawing show the screen after that work.
            shadowOf(Looper.getMainLooper()).idle();
            View raiz = tela.getWindow().getDecorView();
            imprimeTextos(raiz);
            // The bitmap takes the size of the laid-out decor view; a width or height of 0 would
            // make createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(bmp));
            // A relative path, resolved against the working directory; FileOutputStream throws if
            // the target directory does not exist.
            File png = new File("target/formvenda.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("tela salva em " + png.getAbsolutePath());
        } finally {
            ws.stop();
            ntp.stop();
        }
    }

    /**
     * Walks the view tree depth first, in child order. An invisible or gone view is skipped with
     * its whole subtree. TextView subclasses such as buttons and edit fields print too.
     */
    private static void imprimeTextos(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimeTextos(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
