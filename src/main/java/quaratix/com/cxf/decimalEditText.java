/*
 * An edit field that shows an icon on its start side and, instead of taking typed input, opens a
 * calculator through util.calculadora each time a touch is released on it. All three constructors
 * run setupComponente, so the icon, input type and touch handling are the same however the view is
 * created. setNow separately fills the field with the current date.
 */
package quaratix.com.cxf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import java.util.Calendar;

public class decimalEditText extends AppCompatEditText {
    private Drawable mClearButtonImage;
    private String current = "";
    private String ddmmyyyy = "DDMMYYYY";
    /**
     * Replaced with a fresh instance on every setNow call, so the date written is that of the
     * call, not of construction.
     */
    private Calendar cal = Calendar.getInstance();
    private Rect lBounds;

    int actionX;
    int actionY;

    public decimalEditText(Context context) {
        super(context);
        setupComponente();
    }

    public decimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponente();
    }

    public decimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupComponente();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Writes the date of the call. Calendar.MONTH counts from zero, hence the +1. Day and month
     * are padded to width 2, and the year is left as is.
     */
    public void setNow(){
        cal = Calendar.getInstance();
        int day  = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        String sdia = String.valueOf(day);
        String smes = String.valueOf(month + 1);
        String sano = String.valueOf(year);

        sdia = util.FormatacomZeros(sdia,2);
        smes = util.FormatacomZeros(smes,2);

        String data = sdia + '/' + smes + '/' + sano;
        this.setText(data);
    }

    private void setupComponente() {

        this.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Not focusable, so a touch raises no soft keyboard; the text is set from code, by the
        // calculator or by setNow.
        this.setFocusable(false);
        mClearButtonImage = ResourcesCompat.getDrawable(getResources(),
                R.drawable.p26, null);
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                mClearButtonImage, null, null, null);

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    calculadora();
                }
                // Returning false leaves the event unconsumed, so the normal EditText touch
                // handling still runs after the calculator is opened.
                return false;
            }
        });
    }

    public void calculadora(){
        util.calculadora(this, getContext());
    }
}
