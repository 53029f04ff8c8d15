/*
 * Collects five package search filters and returns them to the calling screen as string extras
 * under result code 106. The time field is filled by a date picker that opens when the field is
 * touched, and it gets the date as year, then month, then day with zero-padded digits. The other
 * fields are sent as typed, and an empty field is sent as an empty string.
 */
package com.norlafen.logistical.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.norlafen.logistical.R;
import com.norlafen.logistical.listeners.TitleBarClickListener;
import com.norlafen.logistical.views.TitleBar;

import java.util.Calendar;

public class SearchPackageActivity extends BaseActivity {

    private TitleBar titleView;

    private EditText searchTimeEt;
    private EditText searchLineEt;
    private EditText searchQRcodeEt;
    private EditText searchOperatorEt;
    private EditText searchAgencyNameEt;
    private Button searchConfirmBt;

    private CalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_package);
        findViews();
        getTitleView();
        // The listeners are attached after findViews, because both of them use fields that
        // findViews sets.
        setListener();
    }

    private void findViews() {
        searchTimeEt = (EditText) findViewById(R.id.et_search_package_time);
        searchLineEt = (EditText) findViewById(R.id.et_search_package_line);
        searchQRcodeEt = (EditText) findViewById(R.id.et_search_package_qrcode);
        searchOperatorEt = (EditText) findViewById(R.id.et_search_package_operator);
        searchAgencyNameEt = (EditText) findViewById(R.id.et_search_package_agency);

        searchConfirmBt = (Button) findViewById(R.id.bt_search_package_confirm);

    }

    private void getTitleView() {
        titleView = (TitleBar) findViewById(R.id.view_titleBar);

        titleView.setTitle(getString(R.string.search_package));
        titleView.setRightButtonState(View.GONE);
        // Index 0 closes the screen without a result. Other indexes do nothing.
        titleView.setOnTitleListener(new TitleBarClickListener() {
            @Override
            public boolean onClick(int index) {
                switch (index) {
                    case 0:
                        finish();
                        break;

                }
                return false;
            }
        });
    }

    private void setListener() {
        searchConfirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra holds the field's current text, even when it is empty, so the caller
                // always finds all five keys.
                Intent intent = new Intent();
                intent.putExtra("search_package_time",
                        searchTimeEt.getText().toString());
                intent.putExtra("search_package_line",
                        searchLineEt.getText().toString());
                intent.putExtra("search_package_qrcode",
                        searchQRcodeEt.getText().toString());
                intent.putExtra("search_package_operator",
                        searchOperatorEt.getText().toString());
                intent.putExtra("search_package_agencyName",
                        searchAgencyNameEt.getText().toString());
                // Result code 106 is used instead of RESULT_OK, so the caller must compare against
                // that value.
                setResult(106, intent);
                finish();
            }

        });

        searchTimeEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on the press consumes it, so the field's own touch handling does
                // not run for it. Other actions return false and fall through to the default
                // handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickDlg();
                    return true;
                }
                return false;
            }
        });
    }

    protected void showDatePickDlg() {
        // The picker opens on the current date, not on any date already in the field.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(SearchPackageActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        String monthStr = "";
                        String dayStr = "";
                        // DatePicker months are zero-based, so 1 is added first. Single digits are
                        // padded: monthOfYear 2 becomes "03", and dayOfMonth 5 becomes "05".
                        if (("" + (monthOfYear + 1)).length() == 1) {
                            monthStr = "0" + (monthOfYear + 1);
                        } else {
                            monthStr = (monthOfYear + 1) + "";
                        }
                        if (("" + dayOfMonth).length() == 1) {
                            dayStr = "0" + dayOfMonth;
                        } else {
                            dayStr = "" + dayOfMonth;
                        }
                        // The year, month and day are joined with no separators, e.g. the year
                        // followed by "0305".
                        searchTimeEt.setText(year + monthStr + dayStr);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

}
