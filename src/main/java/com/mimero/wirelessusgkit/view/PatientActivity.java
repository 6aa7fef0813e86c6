/*
 * Edits the model.PatientInfo2 passed in the launching intent under "Patient". onCreate binds the
 * views and loads the object into them. The gender radio group writes into the object at once,
 * while the name, id and date are copied back only when confirming; the object is then returned in
 * the same intent with RESULT_OK. Reset swaps in a fresh object, and the report button opens
 * ReportActivity and closes this screen without a result.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnero.senz.R;

import java.util.Calendar;
import java.util.Date;

public class PatientActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public EditText idInput;
    public EditText nameInput;
    public TextView cancelButton;
    public TextView sureButton;
    public TextView resetButton;
    public TextView reportButton;
    public DatePicker datePicker;
    /**
     * Shared by all handlers. It is null if the intent carries no "Patient" extra, and then
     * populateViews throws.
     */
    public model.PatientInfo2 patient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient);

        idInput = findViewById(R.id.patient_id);
        nameInput = findViewById(R.id.patient_name);
        datePicker = findViewById(R.id.patient_datepicker);
        datePicker.setCalendarViewShown(false);
        datePicker.setBackgroundColor(Color.BLACK);
        datePicker.setDrawingCacheBackgroundColor(Color.BLACK);

        cancelButton = findViewById(R.id.patient_cancel);
        cancelButton.setOnClickListener(this);
        sureButton = findViewById(R.id.patient_sure);
        sureButton.setOnClickListener(this);
        resetButton = findViewById(R.id.patient_reset);
        resetButton.setOnClickListener(this);
        reportButton = findViewById(R.id.patient_report);
        reportButton.setOnClickListener(this);

        RadioGroup radioGroup = findViewById(R.id.patient_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        loadPatient();
    }

    /**
     * Calendar months and DatePicker months are both 0-based, so the month passes through
     * unchanged. Gender 0 checks the first radio button and any other value checks the second.
     */
    public void populateViews() {
        idInput.setText(this.patient.getId());
        nameInput.setText(this.patient.getName());
        Date liveDate = this.patient.getBirthDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(liveDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.updateDate(year, month, day);

        RadioButton radioButtonm = findViewById(R.id.patient_radiom);
        RadioButton radioButtonw = findViewById(R.id.patient_radiow);
        // Checking a button fires onCheckedChanged, which writes the same gender back into
        // patient.
        if (this.patient.getGender() == 0) {
            radioButtonm.setChecked(true);
            radioButtonw.setChecked(false);
        } else {
            radioButtonm.setChecked(false);
            radioButtonw.setChecked(true);
        }
    }

    public void loadPatient() {
        Intent intent = getIntent();
        patient = (model.PatientInfo2) intent.getSerializableExtra("Patient");
        populateViews();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any checked id other than the second button stores gender 0.
        if (i == R.id.patient_radiow) {
            patient.setGender(1);
        } else {
            patient.setGender(0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.patient_cancel) {
            finish();
        } else if (id == R.id.patient_sure) {
            // Reuses the launching intent, so the caller's other extras travel back with the
            // edited patient.
            Intent intent = getIntent();
            patient.setName(nameInput.getText().toString());
            patient.setId(idInput.getText().toString());
            Date dateSelected = new Date();
            Calendar calendar = Calendar.getInstance();
            int year = this.datePicker.getYear();
            int month = this.datePicker.getMonth();
            int day = this.datePicker.getDayOfMonth();
            // Only the date fields are set, so the stored Date keeps the current time of day.
            calendar.set(year, month, day);
            dateSelected = calendar.getTime();
            patient.setBirthDate(dateSelected);
            intent.putExtra("Patient", patient);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (id == R.id.patient_reset) {
            // The fresh object replaces the loaded one. Confirming afterwards returns the defaults
            // plus whatever is entered next.
            patient = new model.PatientInfo2();
            populateViews();
        } else if (id == R.id.patient_report) {
            Intent intent = new Intent(this, ReportActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
