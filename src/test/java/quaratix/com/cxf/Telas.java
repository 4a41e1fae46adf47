package quaratix.com.cxf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the job tests do as a user would: open a screen, let it run, answer its dialogs. */
final class Telas {

    private Telas() {
    }

    /** Runs what the main thread has queued (dialogs, handlers, fragment work). */
    static void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a screen as the app would with this intent (its extras), through onResume; a screen
     * that finishes in onCreate stops there, as on Android (no onStart, onResume, no layout).
     */
    static <T extends Activity> T abre(Class<T> tela, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(tela, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), tela)).create();
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        espera();
        return c.get();
    }

    /** The screen the activity started last, or null. */
    static Intent proxima(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Hands a started screen's result back to the activity that asked for it. */
    static void devolve(Activity a, Intent pedido, int resultado, Intent dados) {
        shadowOf(a).receiveResult(pedido, resultado, dados);
        espera();
    }

    /** The message of the dialog shown last (android.app.AlertDialog, as util.showMessage uses). */
    static String mensagem() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of the QR code that an ImageView shows, read back with zxing. */
    static String qr(android.widget.ImageView v) throws Exception {
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, px)))).getText();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    static void responde(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        espera();
    }
}
