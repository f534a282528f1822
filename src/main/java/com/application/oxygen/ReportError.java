/*
 * Shows a fault-report form for the ventilation device, fills in the device's serial, build, year
 * and month, checks the user's contact fields when the report button is pressed, and passes a
 * plain-text message to an email app. onCreateView wires the views and copies shared data from
 * HomeFragment and MainActivity. If any of the four device values is empty, it starts four
 * asynchronous requests whose callbacks write the volatile fields on OkHttp threads. sendEmail
 * reads those fields when it is called, so a report sent before the replies arrive carries
 * whatever values the fields held at that moment.
 */
package com.application.oxygen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportError extends Fragment {


    private MainActivity activity;

    private EditText address, name, surname, number;
    private CheckBox privacy;
    private Button report;
    private TextView privacyLabel, privacyE, addressE, nameE, surnameE, numberE;
    private String[] visosReiksmes = new String[40];
    private String errors;
    /**
     * Device identity placed in the report. They are volatile because the OkHttp callbacks assign
     * them on background threads while sendEmail reads them on the main thread. An empty string
     * marks a value that is not yet known.
     */
    private volatile String snUnical = "", build = "", snY = "", snM = "";
    /**
     * Only element 0 is placed in the report.
     */
    private String[] macAddress = new String[3];
    /**
     * link[0] is the base URL that each device command string is appended to.
     */
    private String[] link = new String[5];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) getActivity();
        View reportError = inflater.inflate(R.layout.error_report, container, false);
        privacy = reportError.findViewById(R.id.privacy_confirm);
        report = reportError.findViewById(R.id.reportError);
        name = reportError.findViewById(R.id.name);
        surname = reportError.findViewById(R.id.surname);
        address = reportError.findViewById(R.id.address);
        number = reportError.findViewById(R.id.tphone);
        errors = HomeFragment.getErrors();
        visosReiksmes = HomeFragment.getAllData();
        macAddress = MainActivity.macAddress();
        privacyLabel = reportError.findViewById(R.id.privacy_policy);
        privacyE = reportError.findViewById(R.id.privacyError);
        nameE = reportError.findViewById(R.id.nameError);
        surnameE = reportError.findViewById(R.id.surnameError);
        addressE = reportError.findViewById(R.id.addressError);
        numberE = reportError.findViewById(R.id.telephoneError);
        privacyLabel.setMovementMethod(LinkMovementMethod.getInstance());
        // One client serves every request below. enqueue runs each call asynchronously, so
        // onCreateView returns without waiting for any reply.
        OkHttpClient client = new OkHttpClient();
        link = MainActivity.getMyData();
        snM = HomeFragment.snm();
        snY=HomeFragment.sny();
        snUnical = HomeFragment.SnAutomatic();
        build=HomeFragment.build();
        //tikriname ar jau yra informacija
        if (snM.equals("") || snY.equals("") || snUnical.equals("") || build.equals("")) {
            //gauname serijini numeri
            Request serialRequest = new Request.Builder().url(link[0]+"cmd?GR98").build();
            // The four requests run in parallel and complete in no fixed order. Each callback
            // writes only its own field.
            client.newCall(serialRequest).enqueue(new Callback() {
                // A failure leaves snUnical unchanged.
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-successful reply is ignored, and the field keeps its previous value.
                    if (response.isSuccessful()){
                        snUnical = response.body().string();
                        // Keeps the text before the first '.', or the whole body when it has none.
                        snUnical = snUnical.split("\\.", 2)[0];
                    }
                }
            });
            //gauname buildo informacija
            Request buildRequest = new Request.Builder().url(link[0]+"cmd?GI55").build();
            client.newCall(buildRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        build = response.body().string();
                        // The body is cut at its first '.' and then divided by 100. For example,
                        // "215.0" becomes "215", then 2.15, stored as "2.15".
                        build = build.split("\\.", 2)[0];
                        build = String.valueOf(Double.parseDouble(build)/100);
                    }
                }
            });
            //gauname metus
            Request yearRequest = new Request.Builder().url(link[0]+"cmd?GI53").build();
            client.newCall(yearRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()){
                        snY = response.body().string();
                        snY = snY.split("\\.", 2)[0];
                    }
                }
            });
            //gauname menesi
            Request monthRequest = new Request.Builder().url(link[0]+"cmd?GI54").build();
            client.newCall(monthRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Year and month keep only the text before the first '.'. The report joins
                    // them as year/month.
                    if (response.isSuccessful()){
                        snM = response.body().string();
                        snM = snM.split("\\.", 2)[0];
                    }
                }
            });
        }//cia baigiasi informacijos tikrinimas

        // The box starts unchecked each time the view is created, so the privacy policy must be
        // confirmed again.
        privacy.setChecked(false);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String n = name.getText().toString();
                String sn = surname.getText().toString();
                String addr = address.getText().toString();
                String tel = number.getText().toString();

                // Every check below runs even after an earlier one fails, so each error label is
                // set or cleared on every click. failedChecks counts the failures.
                int failedChecks = 0;
                if (privacy.isChecked()) {
                    privacyE.setText("");
                } else {
                    privacyE.setText("Confirm privacy policy!");
                    privacyE.setTextColor(Color.parseColor("#DC143C"));
                    failedChecks = failedChecks+ 1;
                }

                // The address needs at least two characters, so a single character is reported as
                // empty.
                if (addr.length()>1){
                    addressE.setText("");
                } else {
                    addressE.setText("Address can not be empty!");
                    addressE.setTextColor(Color.parseColor("#DC143C"));
                    failedChecks = failedChecks+ 1;
                }

                // Only the length is checked, and exactly nine characters are required. Eight or
                // ten characters both fail.
                if (tel.length() == 9) {
                    numberE.setText("");
                } else {
                    numberE.setText("Incorrect telephone number!");
                    numberE.setTextColor(Color.parseColor("#DC143C"));
                    failedChecks = failedChecks + 1;
                }

                if (n.length()==0){
                    nameE.setText("Name can not be empty!");
                    nameE.setTextColor(Color.parseColor("#DC143C"));
                    failedChecks = failedChecks+ 1;
                } else {
                    nameE.setText("");
                }

                if (sn.length()==0){
                    surnameE.setText("Surname can not be empty!");
                    surnameE.setTextColor(Color.parseColor("#DC143C"));
                    failedChecks = failedChecks+ 1;
                } else {
                    surnameE.setText("");
                }

                // The email is built only when no check failed. errors is the text taken from
                // HomeFragment when the view was created.
                if (failedChecks == 0) {
                    sendEmail(n, sn, tel, errors, addr);
                }
            }
        });

        return reportError;
    }

    /**
     * Builds a plain-text message from the given contact details and the device fields as they
     * stand at call time, then asks the user to pick an app through a chooser.
     */
    public void sendEmail(String name, String surname, String number, String errors, String address){
        String[] TO = {"support@company.example"};

        //send an intent to the email app
        Intent email = new Intent(Intent.ACTION_SEND);

        //nurodome duomenu intencija
        email.setData(Uri.parse("mailto:"));


        //nurodom laisko formata
        email.setType("text/plain");

        //nurodom gavejus ir laisko turini

        email.putExtra(Intent.EXTRA_EMAIL, TO);
        email.putExtra(Intent.EXTRA_SUBJECT, "OXYGEN - device failure");
        // Fields still empty show as blanks in the message. For example, with no replies yet the
        // serial line reads "S/n , /".
        String messageBuild = "Dears,\n\n" +
                "This is to inform about OXYGEN ventilation device failure:" +
                "\nS/n " + snUnical + ", " + snY + "/" + snM +
                "\nBuild " + build +
                "\nMAC " + macAddress[0] +
                "\nError coil:\n" + errors +
                "\nContact details:\n" + name + ", " + surname + "\n" + number + "\n" + address +
                "\n\nThank You for getting in touch ASAP.\n\nSincerely";
        email.putExtra(Intent.EXTRA_TEXT, messageBuild);

        // If no activity can handle the chooser, ActivityNotFoundException is caught and a short
        // toast is shown instead.
        try{
            startActivity(Intent.createChooser(email, "Send mail..."));
        }catch (ActivityNotFoundException exc){
            Toast.makeText(getContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
