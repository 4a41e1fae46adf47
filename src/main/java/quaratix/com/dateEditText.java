/*
 * Date field that cannot be typed into: it shows a calendar icon at its start, and lifting a
 * finger on it opens a date picker seeded from the current "dd/MM/yyyy" text. Choosing a date
 * writes it back through util.formataData. setNow fills today in the same way, with the same day,
 * zero-based month and year argument order that the picker callback uses.
 */
package quaratix.com;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import java.util.Calendar;

import quaratix.com.cxf.R;
import quaratix.com.cxf.util;

/**
 * Date field of the reports: its text is always "dd/MM/yyyy". It cannot be typed into; a tap
 * opens a date picker on the date shown (today when the text is not a date), as decimalEditText
 * opens its keypad.
 */
public class dateEditText extends AppCompatEditText {
    private Drawable mCalendarImage;

    public dateEditText(Context context) {
        super(context);
        setupComponente();
    }

    public dateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupComponente();
    }

    public dateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupComponente();
    }

    /**
     * Writes today's date, e.g. "05/01/2025".
     */
    public void setNow() {
        Calendar cal = Calendar.getInstance();
        this.setText(util.formataData(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)));
    }

    private void setupComponente() {
        // Without focus no soft keyboard comes up, so the text changes only through the picker or
        // setNow.
        this.setFocusable(false);
        mCalendarImage = ResourcesCompat.getDrawable(getResources(), R.drawable.p26, null);
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(mCalendarImage, null, null, null);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    calendario();
                }
                // Returning false lets the view's normal touch handling run as well, so the picker
                // is the only extra effect of a tap.
                return false;
            }
        });
    }

    public void calendario() {
        Calendar cal = Calendar.getInstance();
        String data = getText() == null ? "" : getText().toString();
        try {
            // Reads the fixed positions of "dd/MM/yyyy" and subtracts 1 because Calendar months
            // are zero-based: "05/01/2025" gives year 2025, month 0, day 5. Calendar is lenient by
            // default, so "31/02/2025" rolls over into March instead of failing.
            cal.set(Integer.parseInt(data.substring(6)), Integer.parseInt(data.substring(3, 5)) - 1,
                    Integer.parseInt(data.substring(0, 2)));
        } catch (Exception e) {
            // Text shorter than six characters or with non-digits ends up here, and the picker
            // opens on today.
            cal = Calendar.getInstance();
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                setText(util.formataData(dia, mes, ano));
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
