/*
 * Dialog that picks an Iranian year and month with two number pickers and reports the first day of
 * that month to a DateSetListener. The starting year and month come from the arguments set by
 * newInstance, or from today's Iranian date when there are none. onViewCreated bounds the pickers
 * and wires the buttons. Confirm converts the chosen month's first day to a Gregorian Calendar,
 * calls the listener and dismisses; back only dismisses.
 */
package ir.elnonor.pishkhan.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.elnonor.pishkhan.R;

import java.util.Calendar;

public class DateDialogFragment extends DialogFragment {

    public static final String EXTRA_CURRENT_YEAR = "EXTRA_CURRENT_YEAR";
    public static final String EXTRA_CURRENT_MONTH = "EXTRA_CURRENT_MONTH";

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private TextView mConfirmBtn;
    private TextView mBackBtn;

    private int mCurrentYear;
    private int mCurrentMonth;

    private com.alirezaafkar.sundatepicker.interfaces.DateSetListener dateSetListener;

    /**
     * Must be called before confirm is pressed, because the click handler calls the listener
     * without a null check.
     */
    public void setDateListener(com.alirezaafkar.sundatepicker.interfaces.DateSetListener listener) {
        dateSetListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCurrentYear = getArguments().getInt(EXTRA_CURRENT_YEAR);
            mCurrentMonth = getArguments().getInt(EXTRA_CURRENT_MONTH);
        } else {
            com.alirezaafkar.sundatepicker.components.JDF currentDate = new com.alirezaafkar.sundatepicker.components.JDF();
            mCurrentYear = currentDate.getIranianYear();
            mCurrentMonth = currentDate.getIranianMonth();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called here because the dialog's content is set after onCreateView returns, and a window
        // feature must be requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_date, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mYearPicker = view.findViewById(R.id.year);
        mMonthPicker = view.findViewById(R.id.month);
        mConfirmBtn = view.findViewById(R.id.confirm_btn);
        mBackBtn = view.findViewById(R.id.return_btn);

        com.alirezaafkar.sundatepicker.components.JDF currentDate = new com.alirezaafkar.sundatepicker.components.JDF();

        //set year
        mYearPicker.setMinValue(1390);
        // Years run from 1390 up to currentDate.getIranianYear(), the same value onCreate uses as the current
        // year.
        mYearPicker.setMaxValue(currentDate.getIranianYear());
        mYearPicker.setValue(mCurrentYear);

        //set month
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mMonthPicker.setValue(mCurrentMonth);
        // The array gives one label per value from 1 to 12, so it needs at least twelve entries;
        // getValue still returns the numeric month.
        String[] monthLabels = getResources().getStringArray(R.array.persian_months);
        mMonthPicker.setDisplayedValues(monthLabels);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.alirezaafkar.sundatepicker.components.JDF date = new com.alirezaafkar.sundatepicker.components.JDF();
                // The day is fixed to 1, so the result is always the first day of the chosen
                // Iranian month.
                date.setIranianDate(mYearPicker.getValue(), mMonthPicker.getValue(), 1);
                // Only year, month and day are set below, so the Calendar keeps the current time
                // of day.
                Calendar selectedDate = Calendar.getInstance();
                // Calendar months are zero-based, so the month from date.getGregorianMonth() is lowered by one.
                selectedDate.set(date.getGregorianYear(), date.getGregorianMonth() - 1, date.getGregorianDay());
                // The listener gets 0 as its first argument, the converted Calendar, then day 1
                // and the Iranian month and year as picked.
                dateSetListener.onDateSet(0, selectedDate, 1, mMonthPicker.getValue(), mYearPicker.getValue());
                DateDialogFragment.this.dismiss();
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateDialogFragment.this.dismiss();
            }
        });
    }

    public static DateDialogFragment newInstance(int currentYear, int currentMonth) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_CURRENT_YEAR, currentYear);
        args.putInt(EXTRA_CURRENT_MONTH, currentMonth);

        DateDialogFragment fragment = new DateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
